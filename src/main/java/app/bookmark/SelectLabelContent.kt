/*
 * Labels the select-mode button from the shared flag: "Cancel" while select mode is on, "Select"
 * while it is off.
 */
package app.bookmark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class SelectLabelContent(
    private val selected: MutableState<Boolean>,
) {

    @Composable
    internal fun drawLabel(rowScope: RowScope) {
        Text(text = if (selected.value) "Cancel" else "Select")
    }
}
