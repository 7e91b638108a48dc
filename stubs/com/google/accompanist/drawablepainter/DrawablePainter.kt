// Stand-in for Accompanist's drawablepainter (not served): draws an Android Drawable in Compose.
// The drawable is drawn by Android into a bitmap at the size Compose draws it; an animated drawable
// is started and each of its frames is drawn again.
@file:JvmName("DrawablePainterKt")

package com.google.accompanist.drawablepainter

import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import java.nio.ByteBuffer
import java.nio.ByteOrder

class DrawablePainter(val drawable: Drawable) : Painter(), RememberObserver {
    private var alpha = 1f
    private var colorFilter: ColorFilter? = null
    private var frame by mutableIntStateOf(0)
    private var cached: ImageBitmap? = null
    private var cachedSize = IntSize.Zero
    private var cachedFrame = -1
    private val handler = Handler(Looper.getMainLooper())

    private val callback = object : Drawable.Callback {
        override fun invalidateDrawable(d: Drawable) {
            frame++
        }

        override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
            handler.postAtTime(what, `when`)
        }

        override fun unscheduleDrawable(d: Drawable, what: Runnable) {
            handler.removeCallbacks(what)
        }
    }

    init {
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        drawable.callback = callback
        drawable.setVisible(true, true)
        if (drawable is Animatable) drawable.start()
    }

    override fun onForgotten() = onAbandoned()

    override fun onAbandoned() {
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0)
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat()) else Size.Unspecified

    /**
     * Alpha and the colour filter are stored and applied when the cached image is drawn, not set
     * on the drawable itself as Accompanist's painter does.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Accompanist draws the drawable straight onto the Compose canvas, but this stub draws it into
     * a bitmap at the floored draw size and copies that into a Skia image. It reuses the image
     * until the size or the invalidation count changes.
     */
    override fun DrawScope.onDraw() {
        val w = size.width.toInt()
        val h = size.height.toInt()
        if (w <= 0 || h <= 0) return
        val current = frame
        val target = IntSize(w, h)
        val image = cached.takeIf { cachedSize == target && cachedFrame == current } ?: render(w, h).also {
            cached = it
            cachedSize = target
            cachedFrame = current
        }
        drawImage(image, IntOffset.Zero, target, IntOffset.Zero, target, alpha = alpha, colorFilter = colorFilter)
    }

    private fun render(w: Int, h: Int): ImageBitmap {
        val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(android.graphics.Canvas(bitmap))
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        bitmap.recycle()
        val bytes = ByteBuffer.allocate(w * h * 4).order(ByteOrder.LITTLE_ENDIAN)
        bytes.asIntBuffer().put(pixels)
        val info = org.jetbrains.skia.ImageInfo(w, h, org.jetbrains.skia.ColorType.BGRA_8888, org.jetbrains.skia.ColorAlphaType.UNPREMUL)
        return org.jetbrains.skia.Image.makeRaster(info, bytes.array(), w * 4).toComposeImageBitmap()
    }
}

@Composable
fun rememberDrawablePainter(drawable: Drawable?): Painter = remember(drawable) {
    when (drawable) {
        null -> ColorPainter(Color.Transparent)
        is ColorDrawable -> ColorPainter(Color(drawable.color))
        else -> DrawablePainter(drawable.mutate())
    }
}
