/*
 * Shares to WhatsApp in one of three ways: image assets go to the app as a file; other shares
 * become a WhatsApp link with sticker stats when text and sticker are both present; otherwise the
 * link is built from fallback text.
 */
package brand

import android.util.Pair
import core.AppContext
import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper
import com.wastickerkit.stickerkit.R

class WhatsAppShareTarget : MineSource {
    override fun getChannelId(): String {
        // The package name is read from StickerWhitelistChecker rather than written here.
        return StickerWhitelistChecker.whatsAppPackage
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_wa
    }

    override fun shortName(): String {
        return "WA"
    }

    override fun group(): String {
        return "WhatsApp"
    }

    override fun onMessage(shareData: ShareData) {
        val imageAsset = shareData.shareImage()
        if (imageAsset?.isImage == true) {
            shareData.shareImage()?.file()?.let { file ->
                ShareHelper.shareImageToApp(getChannelId(), file)
            }
        } else {
            val text = shareData.text()
            // The stats link needs both text and sticker to be non-blank; otherwise control drops
            // to the fallback text.
            if (text != null && !text.isBlank()) {
                val sticker = shareData.sticker()
                if (sticker != null && !sticker.isBlank()) {
                    // The sticker value is passed under the key "sticker" in an android.util.Pair.
                    WhatsAppHelper.shareWhatsAppLinkWithStats(
                            AppContext.context,
                            shareData.text(),
                            Pair("sticker", shareData.sticker()))
                    return
                }
            }
            val fallbackText = shareData.fallbackText()
            // When the fallback text is null or blank, nothing is shared.
            if (fallbackText != null && !fallbackText.isBlank()) {
                WhatsAppHelper.shareWhatsAppLink(AppContext.context, shareData.fallbackText())
            }
        }
    }

}
