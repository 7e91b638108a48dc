/*
 * Builds a view background: a ColorDrawable for a non-transparent color, otherwise a
 * GradientDrawable parsed from a comma-separated color string, or null when neither is given.
 * withRipple then wraps any non-null base in a RippleDrawable when a nonzero ripple color is
 * supplied.
 */
package app.roundcorner

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.StateSet
import androidx.core.graphics.ColorUtils

object BackgroundDrawableFactory {
    fun createDrawable(
        color: Int?,
        gradientColors: String?,
        gradientOrientation: Int,
        rippleColor: Int?
    ): Drawable? {
        // Color.TRANSPARENT counts as no color, so a 0 read from attributes falls through to the
        // gradient branch; a solid color wins when both are set.
        val hasColor = color != null && color != Color.TRANSPARENT
        val hasGradient = !gradientColors.isNullOrEmpty()
        val base = when {
            !hasColor && !hasGradient -> null
            hasColor -> ColorDrawable(color!!)
            else -> {
                try {
                    val colors = requireNotNull(gradientColors)
                        .split(",")
                        .map {
                            // Each piece must be text Color.parseColor accepts, for example
                            // "#FF0000,#0000FF" gives two stops; one malformed piece throws and
                            // the catch makes the whole base null.
                            Color.parseColor(it)
                        }
                        .toIntArray()
                    GradientDrawable(
                        GradientHelper.toOrientation(gradientOrientation),
                        colors
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        return withRipple(base, rippleColor)
    }

    private fun withRipple(
        base: Drawable?,
        rippleColor: Int?
    ): Drawable? {
        if (base == null || rippleColor == null || rippleColor == 0) {
            return base
        }
        // Doubles the ripple alpha, capped at 255: alpha 64 gives 128, alpha 200 gives 255.
        val pressedAlpha = minOf(Color.alpha(rippleColor) * 2, 255)
        val mask = ColorDrawable(Color.WHITE)
        return RippleDrawable(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    StateSet.NOTHING
                ),
                intArrayOf(
                    ColorUtils.setAlphaComponent(rippleColor, pressedAlpha),
                    ColorUtils.setAlphaComponent(rippleColor, pressedAlpha)
                )
            ),
            base,
            mask
        )
    }

}
