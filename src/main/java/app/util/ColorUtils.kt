/*
 * Prefixes alpha as two hex digits to a color string and parses it: alpha 5 with "FF0000" gives
 * #05FF0000.
 */
package app.util

import android.graphics.Color
import java.util.Locale

object ColorUtils {
    fun parseAlphaColor(alpha: Int, color: String): Int {
        val sSelectAlpha = Integer.toHexString(alpha).uppercase(Locale.getDefault())
        val sSelectAlphaFixed = if (sSelectAlpha.length == 1) "0$sSelectAlpha" else sSelectAlpha
        return Color.parseColor("#$sSelectAlphaFixed$color")
    }
}
