/*
 * Opens a messaging app through an smsto: ACTION_VIEW intent and sends either text or an image
 * copied into MediaStore images; every step runs inside one try block that logs failures under
 * "SMS".
 */
package brand

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import core.AppContext
import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import com.wastickerkit.stickerkit.R
import java.io.FileInputStream
import java.util.Calendar

class SmsShareTarget : MineSource {
    override fun getChannelId(): String {
        return ""
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_message
    }

    override fun shortName(): String {
        return "MSG"
    }

    override fun group(): String {
        return "Meseege"
    }

    override fun onMessage(shareData: ShareData) {
        try {
            // When there is no share image at all, nothing is sent, not even text.
            shareData.shareImage()?.let {
                // A missing file or a non-image asset takes the text path.
                if (it.file() == null || !it.isImage) {
                    val sendIntent = Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"))
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val sub = shareData.text() ?: shareData.fallbackText() ?: ""
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Tap to download stickers" + "\n" + sub)
                    // The intent is started only when some activity resolves it, which avoids
                    // ActivityNotFoundException.
                    if (sendIntent.resolveActivity(AppContext.context.packageManager) != null) {
                        AppContext.context.startActivity(sendIntent)
                    }
                } else {
                    // use closes the stream once the whole file has been decoded into a Bitmap.
                    val bmp = FileInputStream(it.file()).use { fis -> BitmapFactory.decodeStream(fis) }
                    // The image is inserted into MediaStore so that it has a content URI; the
                    // title is "IMG" followed by the current Date's toString.
                    val path = MediaStore.Images.Media.insertImage(AppContext.context.contentResolver,
                            bmp, "IMG" + Calendar.getInstance().time, null)
                    val sharedUri = Uri.parse(path)
                    // The image URI goes in EXTRA_STREAM, and no text is attached on this path.
                    val share = Intent(Intent.ACTION_VIEW, Uri.parse("smsto:")).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra(Intent.EXTRA_STREAM, sharedUri)
                    }
                    if (share.resolveActivity(AppContext.context.packageManager) != null) {
                        AppContext.context.startActivity(share)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.error("SMS", e)
        }
    }

}
