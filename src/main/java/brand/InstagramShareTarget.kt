/*
 * Hands a share's image file to StickerShareHelper.shareImageToInstagram and logs any exception
 * under the "INS" tag; the other overrides return fixed display values.
 */
package brand

import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import app.sticker6.ShareHelper as StickerShareHelper
import com.wastickerkit.stickerkit.R

class InstagramShareTarget : MineSource {
    override fun getChannelId(): String {
        return "com.instagram.android"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_ins
    }

    override fun shortName(): String {
        return "INS"
    }

    override fun group(): String {
        return "Instagram"
    }

    override fun onMessage(shareData: ShareData) {
        try {
            // The first argument is always null, and the file is null when the share has no image;
            // isImage is not checked.
            StickerShareHelper.shareImageToInstagram(null, shareData.shareImage()?.file())
        } catch (e: java.lang.Exception) {
            Logger.error("INS", e)
        }
    }

}
