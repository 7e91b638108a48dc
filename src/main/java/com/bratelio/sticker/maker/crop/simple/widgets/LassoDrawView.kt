/*
 * Lets the user draw a freehand lasso with one finger and reports the closed outline. Touch
 * samples build up in points, and after each non-final event the path is rebuilt from them and
 * redrawn with two dashed strokes. On finger up, a trace with more than 25 points is closed back
 * to its first point if needed, and the path plus an integer bounding rectangle go to
 * onFingerUpCallback. Shorter traces and cancels are cleared.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import com.bratelio.sticker.maker.crop.simple.R
import com.bratelio.sticker.utils.extensions.dpToPxFloat
import kotlin.math.abs
import kotlin.math.min

class LassoDrawView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attributeSet, defStyleAttr) {

    /**
     * Called only from ACTION_UP. It receives the view's own Path instance, which the next rebuild
     * or reset changes.
     */
    var onFingerUpCallback: ((Path, Rect) -> Unit)? = null

    /**
     * Raw touch samples in view pixels, truncated to Int.
     */
    private val points = mutableListOf<Point>()
    private val path = Path()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isDrawingCacheEnabled = true
        initPaints()
    }

    /**
     * Left and top come from the smallest sampled coordinates, but width and height come from the
     * path's exact bounds, which quad curves can widen. Example: a sample minimum of (10,20) and
     * path bounds of 100 by 50 give Rect(10,20,110,70). The points list must not be empty, and
     * ACTION_UP only calls this with more than 25 points.
     */
    private fun notifyFingerUp() {
        var minX = points.first().x
        var minY = points.first().y
        points.forEach { point ->
            minX = min(minX, point.x)
            minY = min(minY, point.y)
        }
        val rectF = RectF()
        path.computeBounds(rectF, true)
        onFingerUpCallback?.invoke(
            path,
            Rect(minX, minY, (minX + rectF.width()).toInt(), rectF.height().toInt() + minY)
        )
    }

    /**
     * Example: (100,100) and (102,98) count as closed, provided at least 10 points exist.
     */
    private fun isClosed(start: Point, end: Point) =
        (abs(start.x - end.x) < 3) && (abs(start.y - end.y) < 3) && points.size >= 10

    private fun rebuildPath() {
        path.reset()
        var startPointSet = false
        // Walks the even indices. Index 0 starts the path. Each later even index is a quad control
        // point, with the next sample as its end point. A trailing even index with no partner
        // becomes a straight line. For 5 points this gives moveTo p0, quadTo(p2,p3), lineTo p4,
        // and p1 is not used. An empty list leaves the path empty.
        for (i in 0..(points.size - 1) step 2) {
            val point = points[i]
            if (!startPointSet) {
                path.moveTo(point.x.toFloat(), point.y.toFloat())
                startPointSet = true
            } else {
                if (i < points.size - 1) {
                    val pointNext = points[i + 1]
                    path.quadTo(
                        point.x.toFloat(),
                        point.y.toFloat(),
                        pointNext.x.toFloat(),
                        pointNext.y.toFloat()
                    )
                } else {
                    path.lineTo(point.x.toFloat(), point.y.toFloat())
                }
            }
        }
    }

    private fun addEventPoints(event: MotionEvent) {
        val historySize = event.historySize
        // Historical samples are added in order, and the current position is appended after the
        // last one. An event with no history therefore adds no points.
        for (i in 0 until historySize) {
            val point = Point()
            point.x = event.getHistoricalX(i).toInt()
            point.y = event.getHistoricalY(i).toInt()
            points.add(point)
            if (i == event.historySize - 1) {
                val currentPoint = Point()
                currentPoint.x = event.x.toInt()
                currentPoint.y = event.y.toInt()
                points.add(currentPoint)
            }
        }

    }

    /**
     * A wider white dashed border is drawn under a narrower colored dash, and their patterns and
     * phases are offset from each other.
     */
    private fun initPaints() {
        borderPaint.pathEffect =
            DashPathEffect(floatArrayOf(dpToPxFloat(13f), dpToPxFloat(12f)), 0f)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = dpToPxFloat(6f)
        borderPaint.color = Color.WHITE
        borderPaint.strokeJoin = Paint.Join.ROUND;
        borderPaint.strokeCap = Paint.Cap.ROUND

        strokePaint.pathEffect =
            DashPathEffect(floatArrayOf(dpToPxFloat(12f), dpToPxFloat(13f)), -dpToPxFloat(0.5f))
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = dpToPxFloat(4f)
        strokePaint.color = resources.getColor(R.color.lasso_stroke)
        strokePaint.strokeJoin = Paint.Join.ROUND;
        strokePaint.strokeCap = Paint.Cap.ROUND
    }

    fun restartLasso() {
        points.clear()
        rebuildPath()
        invalidate()
    }

    /**
     * Unlike restartLasso, this does not invalidate, so the old lasso stays on screen until the
     * next redraw.
     */
    fun clearLasso() {
        points.clear()
        path.reset()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, borderPaint)
        canvas.drawPath(path, strokePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        Log.w("LassoDrawView", "action = $action")
        return when (event.action) {
            MotionEvent.ACTION_CANCEL -> {
                restartLasso()
                return true
            }
            MotionEvent.ACTION_UP -> {
                // If the end of the trace is not near its start, the first point is appended so
                // the rebuilt path returns to where it began.
                if (points.size > 25) {
                    if (!isClosed(points[0], points[points.size - 1])) {
                        points.add(points[0])
                        rebuildPath()
                        notifyFingerUp()
                        invalidate()
                    } else {
                        rebuildPath()
                        notifyFingerUp()
                        invalidate()
                    }
                } else {
                    restartLasso()
                }
                return true
            }
            else -> {
                // Down, move and any other action append samples and redraw.
                addEventPoints(event)
                rebuildPath()
                invalidate()
                return true
            }
        }
    }
}
