// Stand-in for Accompanist's systemuicontroller (not served): sets the colour and icon tone of the
// status bar of the window that hosts the composition.
@file:JvmName("SystemUiControllerKt")

package com.google.accompanist.systemuicontroller

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Window
import android.view.WindowInsetsController
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

class SystemUiController internal constructor(private val window: Window?) {
    /**
     * There is no transformColorForLightContent parameter, so the colour is set as given. No scrim
     * is applied when dark icons are wanted but unsupported.
     */
    fun setStatusBarColor(color: Color, darkIcons: Boolean = color.luminance() > 0.5f) {
        val w = window ?: return
        w.statusBarColor = color.toArgb()
        w.insetsController?.setSystemBarsAppearance(
            if (darkIcons) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0,
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
        )
    }
}

@Composable
fun rememberSystemUiController(): SystemUiController {
    val context = LocalContext.current
    return remember(context) { SystemUiController(findWindow(context)) }
}

private fun findWindow(context: Context): Window? {
    var c: Context? = context
    while (c != null) {
        if (c is Activity) return c.window
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}
