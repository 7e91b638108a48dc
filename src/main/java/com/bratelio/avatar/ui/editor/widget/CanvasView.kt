/*
 * Draws CanvasImage bitmaps onto the view, mapping their 512-unit coordinates onto the view's
 * shorter side and painting them in ascending z order so higher layers land on top.
 */
package com.bratelio.avatar.ui.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.canvas.CanvasImage
import kotlin.math.min

/**
 * CanvasView 专门用来绘制 Canvas 缩略图
 */
class CanvasView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        const val MAX_SIZE = 8
    }

    private val images: MutableList<CanvasImage> = mutableListOf()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val matrix = Matrix()


    private fun drawImages(canvas: Canvas) {
        val canvasSize = 512.0f
        // A 256 by 300 view gives scale 256 / 512 = 0.5, so an image at x = 100 is halved and
        // placed at 50.
        val scale = min(canvas.width, canvas.height) / canvasSize

        // Sorting yields a new list and leaves images untouched; entries without a bitmap are
        // skipped.
        images.sortedWith(LayerOrderComparator()).forEach {
            val bitmap = it.bitmap ?: return@forEach
            // The shared matrix is reset for each image so transforms do not accumulate.
            matrix.reset()
            matrix.postScale(scale, scale)
            matrix.postTranslate(it.x * scale, it.y * scale)
            canvas.drawBitmap(bitmap, matrix, paint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawImages(canvas)
    }

    class LayerOrderComparator : Comparator<CanvasImage> {
        override fun compare(o1: CanvasImage, o2: CanvasImage): Int {
            return compareValues(o1.z, o2.z)
        }

    }

    fun setImages(images: List<CanvasImage>) {
        this.images.clear()
        this.images.addAll(images)
    }
}
