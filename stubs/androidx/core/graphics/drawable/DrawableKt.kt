// Stand-in for androidx.core:core-ktx's Drawable.toBitmap (not served): draws the drawable into a new bitmap.
@file:JvmName("DrawableKt")

package androidx.core.graphics.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

@JvmOverloads
fun Drawable.toBitmap(
    width: Int = intrinsicWidth,
    height: Int = intrinsicHeight,
    config: Bitmap.Config? = null,
): Bitmap {
    // A BitmapDrawable with a null bitmap is drawn into a new bitmap in this stub, unlike
    // core-ktx, which throws IllegalArgumentException.
    if (this is BitmapDrawable && bitmap != null) {
        val bmp = bitmap
        if (config == null || bmp.config == config) {
            if (width == bmp.width && height == bmp.height) return bmp
            return Bitmap.createScaledBitmap(bmp, width, height, true)
        }
    }
    val old = copyBounds()
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    setBounds(old.left, old.top, old.right, old.bottom)
    return bitmap
}
