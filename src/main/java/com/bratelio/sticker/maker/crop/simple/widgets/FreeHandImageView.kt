/*
 * Draws a bitmap scaled to fit the view and centred, and maps paths from view to bitmap
 * coordinates. drawMatrix is rebuilt when the bitmap or the view size changes, and both onDraw and
 * toImagePath use it, so drawing and mapping agree.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * Shows the bitmap being cut, fitted and centred in the view.
 */
class FreeHandImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * How a view as large as the bitmap, scaled about its centre, is placed over the shown image.
     */
    data class ImageMatrixInfo(
        val scale: Float,
        val translationX: Float,
        val translationY: Float,
        val rotation: Float,
    )

    var bitmap: Bitmap? = null
        private set
    private val drawMatrix = Matrix()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG)

    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        updateMatrix()
        invalidate()
    }

    private fun scale(): Float {
        val b = bitmap ?: return 1f
        if (width == 0 || height == 0) return 1f
        // The smaller ratio fits the whole bitmap: a 1000 by 500 bitmap in a 500 by 500 view gives
        // 0.5 and is drawn 500 by 250.
        return min(width.toFloat() / b.width, height.toFloat() / b.height)
    }

    private fun updateMatrix() {
        val b = bitmap ?: return
        val s = scale()
        drawMatrix.setScale(s, s)
        // The space left over is split evenly on both sides; in that example x gets 0 and y gets
        // (500 - 250) / 2 = 125.
        drawMatrix.postTranslate((width - b.width * s) / 2f, (height - b.height * s) / 2f)
    }

    fun getImageMatrixInfo(): ImageMatrixInfo {
        val b = bitmap ?: return ImageMatrixInfo(1f, 0f, 0f, 0f)
        // The offsets are for a view of the bitmap's size, not the drawn size: in the example, x
        // is (500 - 1000) / 2 = -250 and y is 0.
        return ImageMatrixInfo(scale(), (width - b.width) / 2f, (height - b.height) / 2f, 0f)
    }

    /** The path drawn over this view, in the bitmap's pixels. */
    fun toImagePath(path: Path): Path {
        val inverse = Matrix()
        // The inverse takes a view point back to bitmap pixels: in the example, view (125, 125)
        // maps to bitmap (250, 0).
        drawMatrix.invert(inverse)
        val out = Path(path)
        out.transform(inverse)
        return out
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, drawMatrix, paint) }
    }
}
