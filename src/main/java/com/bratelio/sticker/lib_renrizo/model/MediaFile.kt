/*
 * Immutable media item record: Uri, name, id, path, dimensions, size, MIME type, optional
 * duration.
 */
package com.bratelio.sticker.lib_renrizo.model

import android.net.Uri
import androidx.annotation.Keep

@Keep
data class MediaFile(
    val uri: Uri,
    val name: String,
    val id: Long,
    val path: String,
    val width: Int,
    val height: Int,
    val size: Long,
    val mimeType: String,
    val duration: Long? = null
)
