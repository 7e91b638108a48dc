/*
 * One sticker entry: its file Uri and whether that file is an animated WebP.
 */
package talnovan

import android.net.Uri

data class TalnoVanCreateData(
    val uri: Uri,
    val anim: Boolean,
)
