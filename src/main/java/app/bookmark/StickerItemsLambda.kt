/*
 * Draws one cell of the sticker grid: it reads the sticker at the given index, whether its id is
 * in the shared selection and whether select mode is on, then passes these and two click handlers
 * to StickerItemContent. The selection list and the mode flag are Compose state, so changing
 * either recomposes the cells that read them.
 */
package app.bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
class StickerItemsLambda(
    private val stickers: List<OnlineBookmarkSticker>,
    private val selectedIds: SnapshotStateList<String>,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val listState: PagerState,
    private val sheetState: MutableState<Boolean>,
) {
    @Composable
    fun drawItem(
        itemScope: LazyGridItemScope,
        index: Int,
    ) {
        // index must lie within stickers; an out-of-range index throws.
        val sticker = stickers[index]
        val isSelected = selectedIds.contains(sticker.id)
        val selectMode = sheetState.value
        // Keyed on the sticker alone, so the same toggle object is reused across recompositions of
        // that cell.
        val toggle = remember(sticker) {
            ToggleSelectAction(
                selectedIds = selectedIds,
                sticker = sticker,
            )
        }
        // Rebuilt when the index or any of the scope, sheet or pager objects change, so a tap
        // pages to this cell's current index.
        val scrollToItem = remember(scope, state, listState, index) {
            ItemTapAction(
                scope = scope,
                state = state,
                listState = listState,
                index = index,
            )
        }

        StickerItemContent(
            isSelected = isSelected,
            selectMode = selectMode,
            sticker = sticker,
            onShortClick = toggle,
            onTap = scrollToItem,
        )
    }
}
