package callback

import android.graphics.Bitmap
import com.bratelio.sticker.moudle.maker.Material

/** Renders a label on a template material and hands the result back: (label, material, onRendered). */
typealias StickerClickCallback = (String, Material, (Material, Bitmap) -> Unit) -> Unit
