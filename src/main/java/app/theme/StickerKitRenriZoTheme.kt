@file:JvmName("StickerKitRenriZoTheme")

package app.theme

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.z0_2
import j0.p_2
import k0.h_2
import k0.y_2
import m0.v_2
import q.m_2

private val lightColors = h_2.i(
    primary = ThemeColors.getAccentBlue(),
    secondary = ThemeColors.getAccentGreen(),
    tertiary = ThemeColors.getLightTertiary(),
)

private val darkColors = h_2.e(
    primary = ThemeColors.getPrimaryLight(),
    secondary = ThemeColors.getPrimaryDark(),
    tertiary = ThemeColors.getSurfaceTint(),
)


/**
 * @param dynamicColor 是否使用次时代动态色彩，仅仅在 andriod 12+ 版本下才可用
 */
@Composable
fun applyTheme(
    darkTheme: Boolean = m_2.a(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Device colors are read only when dynamicColor is true and the device runs Android 12 (API
    // 31) or newer; otherwise the fixed palettes below apply.
    val colors = if (dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val context = z0_2.g().current
        if (darkTheme) k0.m_2.b(context) else k0.m_2.e(context)
    } else {
        // Fixed palettes keep dark and light mode working on older versions.
        if (darkTheme) darkColors else lightColors
    }

    y_2.a(
        colors,
        typography = AppTextStyles.getDefaultTextStyle()
    ) {
        v_2.a(
            p_2.d().c(CustomRippleTheme.instance),
            content
        )
    }
}
