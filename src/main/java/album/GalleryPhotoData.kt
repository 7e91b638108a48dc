package album

import android.net.Uri

/** One image of a gallery album (MediaStore bucket): its id, content Uri, size and album name. */
data class GalleryPhotoData(
    val id: Long,
    val uri: Uri,
    val width: Int,
    val height: Int,
    val albumName: String?,
)
