/*
 * Draws the contents of the detail top bar: a clickable back area with icon and title on the left,
 * and a Select/Cancel button on the right. The back area logs an event and calls onBack. The
 * button flips the shared select-mode flag in sheetState and clears selectedIds when the mode
 * turns off. Both handlers are wrapped in remember, so the lambdas given to Compose are kept
 * across recompositions.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.bookmark

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import events.Analytics

internal class TopBarContent(
    private val onBack: (() -> Unit)?,
    private val stickers: List<OnlineBookmarkSticker>,
    private val title: String,
    private val selectedIds: SnapshotStateList<String>,
    private val sheetState: MutableState<Boolean>,
) {

    /**
     * Logs the back event before calling onBack; with a null onBack only the event is logged.
     */
    private fun onBackClick(onBack: (() -> Unit)?) {
        Analytics.logEvent("Bookmark_Sticker_Detail_Back")
        onBack?.invoke()
    }

    /**
     * Turning select mode off also empties the selection, so re-entering the mode starts with
     * nothing chosen. Example: mode on with two ids selected, and after one call the flag is
     * false, the list is empty and the logged event ends in "Disable".
     */
    private fun onSelectToggle(
        selectedIds: SnapshotStateList<String>,
        sheetState: MutableState<Boolean>,
    ) {
        sheetState.value = !sheetState.value
        if (!sheetState.value) selectedIds.clear()
        // The flag is read after the flip, so the suffix names the new mode.
        Analytics.logEvent("Bookmark_Sticker_Detail_Select_" + (if (sheetState.value) "Enable" else "Disable"))
    }

    @Composable
    internal fun drawTopBar(
        columnScope: RowScope,
    ) {
        // Top bar
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = rememberRipple(bounded = false),
                        onClick = remember(onBack) { { onBackClick(onBack) } },
                    )
                    .padding(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    painter = painterResource(id = R.drawable.thin_back),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp),
                )

                Spacer(modifier = Modifier.width(7.dp))

                // Puts the count right after the title, e.g. title "Cats" with 5 stickers gives
                // "Cats(5)".
                val titleText = "$title(${stickers.size})"
                Text(
                    text = titleText,
                    color = Color(0xFF333333),
                    fontSize = 18.sp,
                    maxLines = 1,
                )
            }

            // Right-side button (Select) – show only when >= 3 items
            if (stickers.size >= 3) {
                // With fewer than three stickers no button is drawn, so this bar offers no way to
                // switch select mode.
                TextButton(
                    onClick = remember { { onSelectToggle(selectedIds, sheetState) } },
                ) {
                    SelectLabelContent(
                        selected = sheetState,
                    ).drawLabel(
                        rowScope = this,
                    )
                }
            }
        }
    }
}
