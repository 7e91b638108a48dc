package share

import android.net.Uri
import java.io.File

/** The image of a share: a file (or content uri) plus whether an ad is shown with it. */
class ShareImage @JvmOverloads constructor(
    val adShow: Boolean = false,
    val text: String? = null,
    file: File? = null,
    val uri: String? = null,
) {
    private var imageFile: File? = file

    val file: File?
        get() = imageFile

    fun file(): File? = imageFile

    fun setFile(file: File?) {
        imageFile = file
    }

    /** Something to share as an image: a file or a uri. */
    val imgShare: Boolean
        get() = imageFile != null || !uri.isNullOrEmpty()

    /** The file (or uri) is a still or animated image rather than a video. */
    val isImage: Boolean
        get() {
            val name = imageFile?.name ?: uri?.let { Uri.parse(it).lastPathSegment } ?: return false
            val ext = name.substringAfterLast('.', "").lowercase()
            return ext.isEmpty() || ext in setOf("webp", "png", "jpg", "jpeg", "gif", "bmp")
        }
}
