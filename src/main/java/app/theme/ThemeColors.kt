package app.theme

import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat

import com.bratelio.sticker.lib_renrizo.R

import core.AppContext

/**
 * Colors are built once, when the class loads. Changes made later to ColorHolder are not reflected
 * here.
 */
object ThemeColors {
    // ARGB color values
    private val primaryLight = Color(4291869951L)
    private val primaryDark = Color(4291609308L)
    private val surfaceTint = Color(4293900488L)
    private val accentBlue = Color(4284895396L)
    private val accentGreen = Color(4284636017L)
    private val accentOrange = Color(4286403168L)
    private val purple200 = Color(4290479868L)
    private val purple500 = Color(4284612846L)
    private val purple700 = Color(4281794739L)
    private val teal200 = Color(4278442693L)
    private val grayDark = Color(4281545523L)
    private val grayMedium = Color(4284900966L)
    private val grayLight = Color(4288256409L)

    // When ColorHolder returns null, R.color.a is resolved through AppContext. In that case
    // the context must be available the first time this class is touched.
    @JvmStatic
    val defaultContent: Color = ColorHolder.INSTANCE.currentColor ?: Color(ContextCompat.getColor(AppContext.get(), R.color.a))
    private val onDark = Color(4288256409L)
    private val black = Color(4278190080L)

    @JvmStatic
    fun getBlack(): Color = black

    @JvmStatic
    fun getAccentOrange(): Color = accentOrange

    @JvmStatic
    fun getSurfaceTint(): Color = surfaceTint

    @JvmStatic
    fun getAccentBlue(): Color = accentBlue

    @JvmStatic
    fun getPrimaryLight(): Color = primaryLight

    @JvmStatic
    fun getAccentGreen(): Color = accentGreen

    @JvmStatic
    fun getPrimaryDark(): Color = primaryDark
}
