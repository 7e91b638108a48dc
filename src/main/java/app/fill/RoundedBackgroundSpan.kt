/*
 * Draws a rounded, filled box behind each line of a TextView's text. The constructor picks either
 * a gradient shader or a solid colour from the SolidFill for both the box and the text. It also
 * turns the gravity into left, right or centred placement within the fixed width.
 * drawLeadingMargin is called line by line: the first line (start 0) gets a plain rounded
 * rectangle. Each later line gets one path that merges its box with the previous line's box, using
 * the last* fields saved at the end of the previous call.
 */
package app.fill

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.view.GravityCompat
import logging.Logger

/**
 * width and height bound the area the boxes are placed in and size the shaders. cornerRadius is
 * both the corner radius and, doubled, each box's horizontal padding and the leading margin.
 */
class RoundedBackgroundSpan(
    inputText: TextView,
    gravity: Int,
    layoutDirection: Int,
    backgroundColor: SolidFill,
    private val width: Int,
    private val height: Int,
    private val cornerRadius: Float,
) : LeadingMarginSpan.LeadingMarginSpan2 {

    private val TAG = "Rounded_3"
    private val rect = RectF()
    private val paint = Paint()
    private val path = Path()
    /**
     * These hold the previous line's box and are saved at the end of every draw. They are -1 until
     * a line is drawn and read only when start is not 0, so lines must be drawn top to bottom,
     * starting with the first, for the joins to line up.
     */
    private var lastMeasuredWidth = -1f
    private var lastLeft = -1f
    private var lastRight = -1f
    private var lastBottom = -1f
    private var lastTop = -1f

    private val alignLeft = 1
    private val alignRight = 2

    /**
     * 0 matches neither alignLeft nor alignRight, so centred gravity reaches the centred branch of
     * drawLeadingMargin.
     */
    private var defaultGravity = 0

    private var alignment = alignRight

    init {
        // With a gradient, the box paint and the text paint each get their own shader sized width
        // x height. Otherwise the text gets the same first colour as the box.
        if (backgroundColor.isGradient) {
            paint.color = Color.BLACK
            paint.shader = backgroundColor.createShader(width, height)

            inputText.setTextColor(Color.TRANSPARENT)
            inputText.paint.shader = backgroundColor.createShader(width, height)
        } else {
            val color = backgroundColor.firstColor
            paint.color = color
            paint.shader = null

            inputText.setTextColor(color)
            inputText.paint.shader = null
        }
        // START and END become LEFT and RIGHT for the layout direction, so END in a right-to-left
        // layout is drawn left-aligned.
        val absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, layoutDirection)
        // Centered text follows defaultGravity; anything neither centered nor right-aligned is drawn from the left.
        when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> {
                alignment = defaultGravity
            }
            Gravity.RIGHT -> {
                alignment = alignRight
            }
            else -> {
                alignment = alignLeft
            }
        }
    }

    override fun drawLeadingMargin(
        c: Canvas,
        p: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout
    ) {
        Logger.debug(TAG, "drawLeadingMargin : $text, ($start-$end) -> $first : ${width}x$height")
        Logger.debug(TAG, "drawLeadingMargin : x:$x, dir:$dir, top:$top, bottom:$bottom, layout:$layout")
        // Text width plus one radius of padding per side. For example, 200 px of text with radius
        // 10 gives 220; with width 500 a centred box spans 140..360, a right-aligned one 280..500
        // and a left-aligned one 0..220.
        val measuredWidth = p.measureText(text, start, end) + (cornerRadius * 2)

        var left = (width - measuredWidth) / 2f
        val right: Float
        if (alignment == alignLeft) {
            left = 0.0F
            right = measuredWidth
        } else if (alignment == alignRight) {
            left = (width - measuredWidth)
            right = width.toFloat()
        } else {
            right = left + measuredWidth
        }
        rect.set(left, top.toFloat(), right, bottom.toFloat())
        if (start == 0) {
            c.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            path.reset()
            // diff is positive when this box is wider than the previous one, giving a negative
            // shift capped at one radius. With r 10, widths 220 then 260 give shift -10, 260 then
            // 220 give +10, and equal widths give 0.
            val diff = measuredWidth - lastMeasuredWidth
            // Horizontal offset of the curves joining this line's box to the previous line's box
            val shift = -Math.signum(diff) * (cornerRadius * 2.0f).coerceAtMost(Math.abs(diff / 2.0f)) / 2.0f
            path.moveTo(lastLeft, lastBottom - cornerRadius)

            // Left-aligned boxes share the edge at x 0, so the path runs straight down; otherwise
            // a curve bends from the previous left edge to this box's top.
            if (alignment != alignLeft) {
                path.cubicTo(
                    lastLeft,
                    lastBottom - cornerRadius,
                    lastLeft,
                    rect.top,
                    lastLeft + shift,
                    rect.top
                )
            } else {
                path.lineTo(lastLeft, lastBottom + cornerRadius)
            }

            path.lineTo(rect.left - shift, rect.top)
            path.cubicTo(
                rect.left - shift,
                rect.top,
                rect.left,
                rect.top,
                rect.left,
                rect.top + cornerRadius
            )

            path.lineTo(rect.left, rect.bottom - cornerRadius)
            path.cubicTo(
                rect.left,
                rect.bottom - cornerRadius,
                rect.left,
                rect.bottom,
                rect.left + cornerRadius,
                rect.bottom
            )

            path.lineTo(rect.right - cornerRadius, rect.bottom)
            path.cubicTo(
                rect.right - cornerRadius,
                rect.bottom,
                rect.right,
                rect.bottom,
                rect.right,
                rect.bottom - cornerRadius
            )

            path.lineTo(rect.right, rect.top + cornerRadius)

            // Mirror of the left join: right-aligned boxes share the edge at width, so the path
            // goes straight up.
            if (alignment != alignRight) {
                path.cubicTo(
                    rect.right,
                    rect.top + cornerRadius,
                    rect.right,
                    rect.top,
                    rect.right + shift,
                    rect.top
                )
                path.lineTo(
                    lastRight - shift,
                    rect.top
                )
                path.cubicTo(
                    lastRight - shift,
                    rect.top,
                    lastRight,
                    rect.top,
                    lastRight,
                    lastBottom - cornerRadius
                )
            } else {
                path.lineTo(lastRight, lastBottom - cornerRadius)
            }

            // The outline closes along the previous box's bottom with rounded corners before
            // drawPath fills it.
            path.cubicTo(
                lastRight,
                lastBottom - cornerRadius,
                lastRight,
                lastBottom,
                lastRight - cornerRadius,
                lastBottom
            )
            path.lineTo(
                lastLeft + cornerRadius,
                lastBottom
            )
            path.cubicTo(
                lastLeft + cornerRadius,
                lastBottom,
                lastLeft,
                lastBottom,
                lastLeft,
                rect.top - cornerRadius
            )
            c.drawPath(path, paint)
        }

        lastMeasuredWidth = measuredWidth
        lastLeft = rect.left
        lastRight = rect.right
        lastBottom = rect.bottom
        lastTop = rect.top

    }

    override fun getLeadingMargin(first: Boolean): Int {
        return (cornerRadius * 2).toInt()
    }

    override fun getLeadingMarginLineCount(): Int {
        // Int.MAX_VALUE makes every line of the paragraph count as a first line, so all lines get
        // the same indent.
        return Int.MAX_VALUE
    }
}
