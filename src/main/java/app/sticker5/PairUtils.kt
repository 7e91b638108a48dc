package app.sticker5

import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.StickerTemplate

object PairUtils {
    /**
     * Splits a made sticker's template for the background upload: the number of text layers, and
     * the template without them (null when no other layer is left or the template is null).
     */
    @JvmStatic
    fun splitStyles(template: StickerTemplate?): Pair<Int, StickerTemplate?> {
        val materials = template?.materials ?: return Pair(0, null)
        val others = materials.filter { it.material != Material.TYPE_TEXT }
        return Pair(materials.size - others.size, if (others.isEmpty()) null else StickerTemplate(others))
    }
}
