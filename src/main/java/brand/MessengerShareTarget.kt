/*
 * Shares only image files to Messenger, sending them to a named activity inside the getChannelId
 * package through ShareHelper.shareImageToActivity.
 */
package brand

import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R

class MessengerShareTarget : MineSource {
    override fun getChannelId(): String {
        return "com.facebook.orca"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_messenger
    }

    override fun shortName(): String {
        return "FM"
    }

    override fun group(): String {
        return "Messenger"
    }

    override fun onMessage(shareData: ShareData) {
        // Non-image assets, missing files and text-only shares are dropped with no fallback.
        shareData.shareImage()?.takeIf { it.isImage }?.file()?.let {
            ShareHelper.shareImageToActivity(getChannelId(),
                    it, "com.facebook.messenger.intents.ShareIntentHandler")
        }
    }

}
