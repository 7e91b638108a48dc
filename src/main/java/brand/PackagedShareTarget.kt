/*
 * Inherits the channel and display values from TwitterBrand and replaces its sending with a single
 * image-with-caption call to ShareHelper.shareImageWithText.
 */
package brand

import share.ShareData
import app.share.ShareHelper

class PackagedShareTarget : TwitterBrand(){
    override fun onMessage(shareData: ShareData) {
        // Non-image shares are ignored; the caption is text, or fallbackText when text is null,
        // and the activity may be null.
        shareData.shareImage()
                ?.takeIf { it.isImage }
                ?.file()
                ?.let { file ->
                    ShareHelper.shareImageWithText(
                            shareData.activityRef()?.get(),
                            getChannelId(),
                            file,
                            shareData.text() ?: shareData.fallbackText())
                }
    }
}
