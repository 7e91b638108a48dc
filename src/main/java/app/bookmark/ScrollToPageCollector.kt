/*
 * Flow collector that jumps the lazy list, without animation, to each emitted index.
 */
package app.bookmark

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

private class ScrollToPageCollector(val listState: LazyListState) :
    FlowCollector<@ParameterName("it") Int> {
    override suspend fun emit(
        value: Int,
    ) {
        listState.scrollToItem(value)

    }

}
