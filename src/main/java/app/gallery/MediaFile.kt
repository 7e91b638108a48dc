/*
 * Holds one gallery entry read from MediaStore; as a data class, its equality compares every
 * field, duration included.
 */
package app.gallery

import android.net.Uri

data class MediaFile(
    val uri: Uri,
    val name: String,
    val id: Long,
    val path: String,
    val width: Int,
    val height: Int,
    val size: Long,
    val mimeType: String,
    val duration: Long? = null,
)
