/*
 * Handles a tap on a sticker item: it logs an analytics event, then starts a coroutine in the
 * given scope that opens the bottom sheet and pages to the tapped index.
 */
package app.bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import events.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
internal class ItemTapAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val listState: PagerState,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("Bookmark_Sticker_Detail_Item_Tap")
        // The launch returns at once; if the sheet is already visible, ScrollToItemCoroutine
        // returns early and the page does not change.
        scope.launch { ScrollToItemCoroutine(state, listState, index).launchScroll() }
    }
}
