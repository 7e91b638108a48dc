package emojipicker

import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle

/** The built-in text styles: the default style once in each bundled font. */
object DefaultTextStyles {
    @JvmStatic
    fun getAll(): List<Material> {
        return TextStyle.getAssetsFont().values.map { font ->
            Material.createDefault().apply { textStyle?.fontFamily = font.displayName }
        }
    }
}
