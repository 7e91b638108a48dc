package app.bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
internal class ScrollToItemCoroutine(
    private val state: ModalBottomSheetState,
    private val listState: PagerState,
    private val index: Int,
) {

    /**
     * show suspends until the sheet is shown, so the pager scrolls only after the sheet is up.
     */
    suspend fun launchScroll() {
        // Only opens the sheet on the tapped item when it isn't shown yet
        if (state.isVisible) return
        state.show()
        listState.animateScrollToPage(index)
    }
}
