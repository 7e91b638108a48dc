/*
 * Holds one meme template entry: the source sticker, editable text, the chosen text material, an
 * optional rendered bitmap and an optional following entry, so entries can form a chain. Equality
 * and hashing cover every field, so comparing or hashing an entry also walks its whole chain
 * through next.
 */
package app.meme.source

import android.graphics.Bitmap
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker

class MemeEntry(val onlineSticker: OnlineSticker, var text: String,
                val material: Material,var bitmap: Bitmap?,var next: MemeEntry?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MemeEntry) return false

        if (onlineSticker != other.onlineSticker) return false
        if (text != other.text) return false
        if (material != other.material) return false
        if (bitmap != other.bitmap) return false
        if (next != other.next) return false

        return true
    }

    override fun hashCode(): Int {
        var result = onlineSticker.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + material.hashCode()
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        result = 31 * result + (next?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Reports only whether a next entry exists, not its contents, so printing an entry never
        // walks the chain.
        return "text -> $text, another -> ${next != null}"
    }
}
