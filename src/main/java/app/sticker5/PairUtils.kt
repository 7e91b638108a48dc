package app.sticker5

import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.StickerTemplate

/** Splits a made sticker's template for the background upload. */
object PairUtils {

    /** The number of text layers, and the template without them (null when nothing else is left). */
    @JvmStatic
    fun splitStyles(template: StickerTemplate?): Pair<Int, StickerTemplate?> {
        val materials = template?.materials ?: return Pair(0, null)
        val (texts, others) = materials.partition { it.material == Material.TYPE_TEXT }
        return Pair(texts.size, if (others.isEmpty()) null else StickerTemplate(others))
    }
}
