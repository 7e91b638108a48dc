/*
 * Paints the stops of a ToningColor as a horizontal linear gradient filling the view as a rounded
 * rectangle. Assigning toningColor triggers a redraw, and each draw rebuilds the shader from the
 * current stops and width.
 */
package com.bratelio.avatar.ui.editor.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import com.calrolin.common.utils.DensityUtils
import com.bratelio.avatar.data.ToningColor

class ColorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var toningColor: ToningColor? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    class ColorStopComparator : Comparator<ToningColor.Color> {
        override fun compare(o1: ToningColor.Color, o2: ToningColor.Color): Int {
            return compareValues(o1.offset, o2.offset)
        }
    }

    private fun drawGradient(canvas: Canvas) {
        val colors = toningColor?.colors ?: return

        // Stops are sorted by offset because LinearGradient expects increasing positions; an empty
        // list ends the draw, since that return leaves drawGradient itself.
        val colorStops =
            colors.sortedWith(ColorStopComparator()).toMutableList().apply {
                if (isEmpty()) return
                val firstColor = get(0)
                val lastColor = get(lastIndex)
                // The outer colors are stretched to the edges: red at 0.2 and blue at 0.8 become
                // red at 0 and 0.2, then blue at 0.8 and 1. This padding also gives a single stop
                // at least two entries.
                if (firstColor.offset > 0) {
                    add(0, firstColor.copy(offset = 0f))
                }
                if (lastColor.offset < 1) {
                    add(lastColor.copy(offset = 1f))
                }
            }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        val colorIntArray = colorStops.map { Color.parseColor(it.color) }.toIntArray()
        val colorFloatArray = colorStops.map { it.offset }.toFloatArray()

        val gradient = LinearGradient(
            0f,
            0f,
            width.toFloat(),
            0f,
            colorIntArray,
            colorFloatArray,
            Shader.TileMode.CLAMP
        )
        paint.shader = gradient

        // The corner radius is 6dp converted to pixels.
        val radius = DensityUtils.dp2px(6f).toFloat()
        canvas.drawRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            radius,
            radius,
            paint
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGradient(canvas)
    }
}
