package viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import java.io.File

/** ReceiveShareImgActivity's work: the image another app shared, copied into the app's own files. */
class ShareImgViewModel : ViewModel() {

    /** Copies the shared image to cacheDir/share_img/ and returns the copy, or null when it can't be read. */
    fun copySharedImage(context: Context, uri: Uri): File? {
        return try {
            val dir = File(context.cacheDir, "share_img")
            dir.mkdirs()
            val name = uri.lastPathSegment?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "shared"
            val target = File(dir, "${System.currentTimeMillis()}_$name")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target
        } catch (e: Exception) {
            null
        }
    }
}
