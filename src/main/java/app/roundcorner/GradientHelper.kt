/*
 * Maps integer orientation codes to gradient directions, as a GradientDrawable orientation for
 * backgrounds or as start and end points for a LinearGradient stroke shader.
 */
package app.roundcorner

import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.View

object GradientHelper {

    private val orientations: List<GradientDrawable.Orientation> = listOf(
        GradientDrawable.Orientation.TOP_BOTTOM,
        GradientDrawable.Orientation.TR_BL,
        GradientDrawable.Orientation.RIGHT_LEFT,
        GradientDrawable.Orientation.BR_TL,
        GradientDrawable.Orientation.BOTTOM_TOP,
        GradientDrawable.Orientation.BL_TR,
        GradientDrawable.Orientation.LEFT_RIGHT,
        GradientDrawable.Orientation.TL_BR
    )

    // Start/end points of the gradient line, indexed like [orientations].
    fun createGradientRect(
        orientation: Int,
        view: View
    ): RectF {
        // Reads the view's current size, so before layout both are 0 and every line collapses to a
        // point.
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        // The RectF holds a start point in left/top and an end point in right/bottom, not a
        // rectangle's edges; code 6 on a 200-wide view runs from (0,0) to (200,0).
        return when (orientation) {
            0 ->
                RectF(0f, 0f, 0f, h)

            1 ->
                RectF(w, 0f, 0f, w)

            2 ->
                RectF(w, 0f, 0f, 0f)

            3 ->
                RectF(w, w, 0f, 0f)

            4 ->
                RectF(0f, w, 0f, 0f)

            5 ->
                RectF(0f, w, w, 0f)

            6 ->
                RectF(0f, 0f, w, 0f)

            7 ->
                RectF(0f, 0f, w, w)
            else ->
                RectF(0f, 0f, 0f, w)
        }
    }

    fun toOrientation(value: Int): GradientDrawable.Orientation {
        // Codes outside 0 to 7, such as -1 or 8, fall back to TOP_BOTTOM; 6, the default the
        // attribute readers use, gives LEFT_RIGHT.
        return orientations.getOrNull(value)
            ?: GradientDrawable.Orientation.TOP_BOTTOM
    }
}
