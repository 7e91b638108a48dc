/*
 * Sends a share's file to the app named by getChannelId through ShareHelper.shareImageViaIntent,
 * logging each attempt first.
 */
package brand

import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R

class TelegramShareTarget : MineSource {
    override fun getChannelId(): String {
        return "org.telegram.messenger"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_tele
    }

    override fun shortName(): String {
        return "TLG"
    }

    override fun group(): String {
        return "Telegram"
    }

    override fun onMessage(shareData: ShareData) {
        Logger.debug("Telegram", "imgShare")
        // Any file is passed on without an isImage check; a share with no image or file does
        // nothing beyond the log line.
        shareData.shareImage()?.file()?.let {
            ShareHelper.shareImageViaIntent(getChannelId(), it)
        }
    }

}
