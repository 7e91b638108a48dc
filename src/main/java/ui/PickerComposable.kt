@file:JvmName("PickerComposable")

package ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/** The theme the picker / gallery screens' Compose content is drawn in (light unless dark). */
@Composable
fun PickerComposable(dark: Boolean = false, content: @Composable () -> Unit) {
    MaterialTheme(colors = if (dark) darkColors() else lightColors()) {
        content()
    }
}

/** Same theme, under the names the screens' compiled lambdas call. */
@Composable
fun pickerContent(dark: Boolean = false, content: @Composable () -> Unit) = PickerComposable(dark, content)

@Composable
fun Container(dark: Boolean = false, content: @Composable () -> Unit) = PickerComposable(dark, content)

@Composable
fun Theme(dark: Boolean = false, content: @Composable () -> Unit) = PickerComposable(dark, content)

@Composable
fun render(dark: Boolean = false, content: @Composable () -> Unit) = PickerComposable(dark, content)
