// Stand-in for material3's Android dynamic colour schemes (not served): there is no wallpaper
// palette to read here, so they answer the static dark and light schemes.
@file:JvmName("DynamicTonalPaletteKt")

package androidx.compose.material3

import android.content.Context

fun dynamicDarkColorScheme(context: Context): ColorScheme = darkColorScheme()

fun dynamicLightColorScheme(context: Context): ColorScheme = lightColorScheme()
