/*
 * Sends a share's image file to the app named by getChannelId through ShareHelper.shareImageToApp;
 * the other overrides return fixed display values.
 */
package brand

import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R

class DiscordShareTarget : MineSource {
    override fun getChannelId(): String {
        return "com.discord"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_discord
    }

    override fun shortName(): String {
        return "DSC"
    }

    override fun group(): String {
        return "Discord"
    }

    /**
     * isImage is not checked and text is ignored, so a share without a file does nothing.
     */
    override fun onMessage(shareData: ShareData) {
        shareData.shareImage()?.file()?.let {
            ShareHelper.shareImageToApp(getChannelId(), it)
        }
    }


}
