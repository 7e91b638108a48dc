package album

import app.ugc.UgcPackHelper
import com.bratelio.sticker.pojo.OnlineStickerPack
import events.Analytics
import logging.Logger

/**
 * Reacts only to success, with a log line and an analytics event; a failure is ignored.
 */
class UploadPackCallback : UgcPackHelper.UploadListener {

    override fun onFailed(errCode: Int) {
    }

    override fun onSuccess(stickerPack: OnlineStickerPack?) {
        Logger.d("AlbumPack", "onSuccess: $stickerPack")
        Analytics.logEvent("Pack_Upload_Succ", mapOf("portal" to "FromGallery"))
    }
}
