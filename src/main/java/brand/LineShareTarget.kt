/*
 * Shares to LINE in one of two ways: an image file goes to a named activity inside the LINE
 * package through ShareHelper, and otherwise the text is sent through a web share link opened with
 * ACTION_VIEW.
 */
package brand

import android.content.Context
import android.content.Intent
import android.net.Uri
import core.AppContext
import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R
import java.io.File

class LineShareTarget : MineSource {
    override fun getChannelId(): String {
        return "jp.naver.line.android"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_line
    }

    override fun shortName(): String {
        return "LINE"
    }

    override fun group(): String {
        return "Line"
    }

    private fun shareImage(file: File) {
        val tag = "LINE"
        Logger.debug(tag, "imgShare")
        ShareHelper.shareImageToActivity("jp.naver.line.android", file, "com.linecorp.line.share.common.view.FullPickerLaunchActivity")
    }

    override fun onMessage(shareData: ShareData) {
        // The file is taken only when the asset is flagged as an image, so a non-image asset falls
        // through to the text path.
        val imageFile: File? = shareData.shareImage()?.takeIf { it.isImage }?.file()
        imageFile?.let {
            shareImage(it)
            return
        }
        // Uses fallbackText when text is null, and stops silently when both are null.
        val text = shareData.text() ?: shareData.fallbackText() ?: return
        try {
            val packageContext: Context = AppContext.context
            // The whole message is percent-encoded, so text "abc" becomes
            // "Tap%20to%20download%20stickers%20abc" after share?text=.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/share?text=" + Uri.encode("Tap to download stickers $text")))
            // The application context is not an Activity, so it needs FLAG_ACTIVITY_NEW_TASK to
            // start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            packageContext.startActivity(intent)
        } catch (ignored: java.lang.Exception) {
            Logger.error("Line", ignored)
        }
    }

}
