package album

import app.ugc.UgcPackHelper
import com.bratelio.sticker.pojo.OnlineStickerPack
import events.Analytics
import logging.Logger

/**
 * Reacts only to success, with a log line and an analytics event; progress is ignored.
 */
class UploadPackCallback : UgcPackHelper.UploadListener {

    override fun onUploadProgress(progress: Int) {
    }

    override fun onUploadSuccess(stickerPack: OnlineStickerPack?) {
        Logger.d("AlbumPack", "onSuccess: $stickerPack")
        Analytics.logEvent("Pack_Upload_Succ", mapOf("portal" to "FromGallery"))
    }
}
