// Stand-in for androidx.compose.ui:ui's Android resource readers (not served): painterResource,
// stringResource, colorResource and dimensionResource read the app's Android resources through
// LocalContext. A drawable is drawn by Android into a bitmap at the size Compose draws it.
@file:JvmName("AndroidResourcesKt")

package androidx.compose.ui.res

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import java.nio.ByteBuffer
import java.nio.ByteOrder

@Composable
fun painterResource(id: Int): Painter {
    val context = LocalContext.current
    LocalConfiguration.current
    return remember(id, context) { DrawablePainter(context.resources.getDrawable(id, context.theme)) }
}

@Composable
fun stringResource(id: Int): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id)
}

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id, *formatArgs)
}

@Composable
fun colorResource(id: Int): Color {
    val context = LocalContext.current
    return Color(context.resources.getColor(id, context.theme))
}

@Composable
fun dimensionResource(id: Int): Dp {
    val resources = LocalContext.current.resources
    return (resources.getDimension(id) / resources.displayMetrics.density).dp
}

/** Draws an Android drawable: rendered into a bitmap at the draw size, then drawn as an image. */
internal class DrawablePainter(private val drawable: Drawable) : Painter() {
    private var alpha = 1f
    private var colorFilter: ColorFilter? = null
    private var cached: ImageBitmap? = null
    private var cachedSize = IntSize.Zero

    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()) else Size.Unspecified

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        val w = size.width.toInt()
        val h = size.height.toInt()
        if (w <= 0 || h <= 0) return
        val target = IntSize(w, h)
        val image = cached.takeIf { cachedSize == target } ?: render(w, h).also {
            cached = it
            cachedSize = target
        }
        drawImage(image, IntOffset.Zero, target, IntOffset.Zero, target, alpha = alpha, colorFilter = colorFilter)
    }

    private fun render(w: Int, h: Int): ImageBitmap {
        val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(canvas)
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        bitmap.recycle()
        return imageBitmapOf(pixels, w, h)
    }

    companion object {
        /** An ImageBitmap of ARGB pixels. */
        fun imageBitmapOf(pixels: IntArray, w: Int, h: Int): ImageBitmap {
            val bytes = ByteBuffer.allocate(w * h * 4).order(ByteOrder.LITTLE_ENDIAN)
            bytes.asIntBuffer().put(pixels)
            val info = org.jetbrains.skia.ImageInfo(w, h, org.jetbrains.skia.ColorType.BGRA_8888, org.jetbrains.skia.ColorAlphaType.UNPREMUL)
            return org.jetbrains.skia.Image.makeRaster(info, bytes.array(), w * 4).toComposeImageBitmap()
        }
    }
}
