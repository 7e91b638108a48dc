/*
 * Holds a sticker's id, an anim integer and a mutable thumbnail string.
 */
package sticker

data class Sticker(
    val id: String,
    val anim: Int,
    var thumbnail: String
)
