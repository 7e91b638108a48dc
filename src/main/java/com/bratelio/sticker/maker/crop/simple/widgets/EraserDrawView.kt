/*
 * Records one finger stroke at a time as a smoothed Path and reports it to a listener while
 * drawing and once more when the finger lifts. Touch events drive startStroke, extendStroke and
 * clear, which all share the path and last-point fields. syncWithImage copies an image's scale,
 * translation and rotation onto this view so the two stay aligned.
 */
package com.bratelio.sticker.maker.crop.simple.widgets

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class EraserDrawView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * One Path is reused for every stroke, and the listener receives this same instance, whose
     * contents are reset on the next ACTION_DOWN.
     */
    private val path = Path()
    /**
     * Last accepted point, not the last raw event; skipped small moves leave it unchanged.
     */
    private var lastX = 0f
    private var lastY = 0f
    var onPathUpdateListener: ((path: Path, isFinish: Boolean) -> Unit)? = null

    private fun startStroke(x: Float, y: Float) {
        path.reset()
        path.moveTo(x, y)
        lastX = x
        lastY = y
    }

    private fun extendStroke(x: Float, y: Float) {
        val stepX = abs(x - lastX)
        // Example: last (10,10), touch at (12,11) gives steps 2 and 1, so it is ignored; a later
        // (20,14) passes.
        val stepY = abs(y - lastY)

        // Ignore movements smaller than 4px on both axes
        if (stepX >= 4 || stepY >= 4) {
            // Uses the previous point as control and the midpoint as end: from (10,10) to (20,14),
            // this curves to (15,12).
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            lastX = x
            lastY = y
            onPathUpdateListener?.invoke(path, false)
        }
    }

    fun clear() {
        path.reset()
        lastX = 0f
        lastY = 0f
        // Listeners get the empty path with isFinish false, the same as during a stroke.
        onPathUpdateListener?.invoke(path, false)
    }

    fun syncWithImage(imageMatrixInfo: FreeHandImageView.ImageMatrixInfo) {
        scaleX = imageMatrixInfo.scale
        scaleY = imageMatrixInfo.scale
        translationX = imageMatrixInfo.translationX
        translationY = imageMatrixInfo.translationY
        rotation = imageMatrixInfo.rotation
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        Log.w("EraserDrawView", "action = $action")
        val x = event.x
        val y = event.y
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                startStroke(x, y)
            }

            MotionEvent.ACTION_MOVE -> {
                extendStroke(x, y)
            }

            MotionEvent.ACTION_UP -> {
                // Closes the gap between the last midpoint and the release point; this is the only
                // place isFinish is true.
                path.lineTo(x, y)
                onPathUpdateListener?.invoke(path, true)
            }

            MotionEvent.ACTION_CANCEL -> {
                clear()
            }
        }
        // Every event is consumed, so this view gets the whole gesture after ACTION_DOWN.
        return true
    }


}
