/*
 * Holds an image bucket's Uri and name, with a count that can change after creation.
 */
package imagepicker

import android.net.Uri

data class ScannerImageBucket(
    val uri: Uri,
    val name: String,
    var count: Int,
)
