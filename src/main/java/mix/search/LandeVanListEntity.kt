/*
 * Holds one list item: a sticker, whether it came from a search, its editable text, its text
 * material and an optional bitmap. Equality and hashing use all five fields, including the mutable
 * text and bitmap, so changing either after the item goes into a hash-based collection changes its
 * hash.
 */
package mix.search

import android.graphics.Bitmap
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.OnlineSticker

class LandeVanListEntity(
    val onlineSticker: OnlineSticker,
    val fromSearch: Boolean,
    var text: String?,
    val material: Material?,
    var bitmap: Bitmap?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LandeVanListEntity) return false

        if (onlineSticker != other.onlineSticker) return false
        if (fromSearch != other.fromSearch) return false
        if (text != other.text) return false
        if (material != other.material) return false
        if (bitmap != other.bitmap) return false

        return true
    }

    /**
     * Fields are combined in the same order that equals checks them, using the multiplier 31; a
     * null text, material or bitmap adds 0.
     */
    override fun hashCode(): Int {
        var result = onlineSticker.hashCode()
        result = 31 * result + fromSearch.hashCode()
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (material?.hashCode() ?: 0)
        result = 31 * result + (bitmap?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LandeVanListEntity(onlineSticker=$onlineSticker, fromSearch=$fromSearch, text=$text, material=$material, bitmap=$bitmap)"
    }
}
