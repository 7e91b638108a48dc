/*
 * One image row; uniqueId defaults to creation nanoTime, so otherwise equal rows differ.
 */
package imagepicker

import android.net.Uri

data class ScannerImageData(
    val id: Long,
    val uri: Uri,
    val path: String,
    val width: Int,
    val height: Int,
    val uniqueId: Long = System.nanoTime(),
)
