/*
 * Builds the app's Material 3 theme and wraps composable content in it, with the app typography
 * and a custom ripple. The color scheme comes from the system wallpaper when dynamicColor is on
 * and the device runs Android 12 (API 31) or newer. Otherwise it is one of the two fixed schemes
 * below, chosen by darkTheme.
 */
@file:JvmName("StickerKitRenriZoTheme")
@file:Suppress("DEPRECATION_ERROR")

package app.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext

/**
 * The light fallback scheme maps the three accent colors to primary, secondary and tertiary; any
 * role not set keeps the Material 3 default.
 */
private val lightColors = lightColorScheme(
    primary = ThemeColors.getAccentBlue(),
    secondary = ThemeColors.getAccentGreen(),
    tertiary = ThemeColors.getAccentOrange(),
)

private val darkColors = darkColorScheme(
    primary = ThemeColors.getPrimaryLight(),
    secondary = ThemeColors.getPrimaryDark(),
    tertiary = ThemeColors.getSurfaceTint(),
)


/**
 * @param dynamicColor 是否使用次时代动态色彩，仅仅在 andriod 12+ 版本下才可用
 */
@Composable
fun applyTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Both conditions must hold: with dynamicColor true on API 30, this takes the else branch and
    // uses darkColors or lightColors.
    val colors = if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val context = LocalContext.current
        if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
    } else {
        if (darkTheme) darkColors else lightColors
    }

    MaterialTheme(
        colors,
        typography = AppTextStyles.getDefaultTextStyle()
    ) {
        // Everything inside content, and only that, gets CustomRippleTheme.instance as its ripple
        // theme in place of the Material default.
        CompositionLocalProvider(
            LocalRippleTheme provides CustomRippleTheme.instance,
            content = content
        )
    }
}
