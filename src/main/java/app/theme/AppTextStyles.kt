package app.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Typography is built once, when the class loads, and shared by all callers.
 */
object AppTextStyles {
    private val defaultTextStyle: Typography

    @JvmStatic
    fun getDefaultTextStyle(): Typography = defaultTextStyle

    init {
        val fontFamily = FontFamily.Default
        val fontWeight = FontWeight.Normal
        val baseTextStyle = TextStyle(fontSize = 16.sp, fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = 0.5.sp, lineHeight = 24.sp)
        // Only the tenth Typography argument receives baseTextStyle; every other style argument is
        // passed as null.
        defaultTextStyle = Typography(bodyLarge = baseTextStyle)
    }
}
