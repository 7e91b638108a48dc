@file:Suppress("DEPRECATION_ERROR")

package app.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Stateless ripple theme exposed as one shared instance.
 */
internal class CustomRippleTheme private constructor() : RippleTheme {

    @Composable
    override fun defaultColor(): Color = ThemeColors.getBlack()

    // All four ripple states use the same 0.05 alpha, drawn in ThemeColors black.
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(0.05f, 0.05f, 0.05f, 0.05f)

    companion object {
        @JvmField
        val instance = CustomRippleTheme()
    }
}
