/*
 * Draws the bookmark detail header: a transparent Material top app bar whose content is built by
 * TopBarContent from the back callback, sticker list, title, selected-id list and select-mode flag
 * given to this class. The class only forwards these values. The selection list and the flag are
 * shared Compose state, so changes made through the bar recompose any other reader of them.
 */
package app.bookmark

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bratelio.sticker.pojo.OnlineBookmarkSticker

internal class DetailSurfaceContent(
    private val onBack: (() -> Unit)?,
    private val stickers: List<OnlineBookmarkSticker>,
    private val title: String,
    private val selectedIds: SnapshotStateList<String>,
    private val sheetState: MutableState<Boolean>,
) {

    @Composable
    internal fun drawBody() {
        // Zero elevation with a transparent background leaves the bar with no shadow or fill of
        // its own.
        TopAppBar(
            backgroundColor = Color.Transparent,
            elevation = 0.dp,
            // Keep the bar clear of the system bars
            contentPadding = WindowInsets.systemBars
                .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
                .asPaddingValues(),
        ) {
            TopBarContent(
                onBack = onBack,
                stickers = stickers,
                title = title,
                selectedIds = selectedIds,
                sheetState = sheetState,
            ).drawTopBar(
                columnScope = this,
            )
        }
    }
}
