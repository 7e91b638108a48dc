package app.bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import sticker.widgets.StickerImageContent

/**
 * One cell of the sheet's sticker row. Each row's click handler captures that row's index, and
 * the label is marked selected only when the pager's current page equals the index.
 */
@OptIn(ExperimentalFoundationApi::class)
class ItemContent(
    private val items: List<String>,
    private val scope: CoroutineScope,
    private val pagerState: PagerState,
    private val onClick: (String) -> Unit,
    private val descriptions: Map<String, String>,
    private val fraction: Float
) {

    @Composable
    fun drawItem(itemScope: LazyItemScope, index: Int) {
        // Throws if index is not below items.size.
        val item = items[index]
        val clickAction = remember(scope, pagerState, index) { ScrollToItemClick(scope, pagerState, index) }
        Box(
            modifier = Modifier
                .size(100.dp)
                .padding(4.dp)
                .clickable(onClick = clickAction)
        ) {
            // Each item asks for its file once when it is first shown.
            LaunchedEffect(item) { NotifySelectedSuspend(onClick, item) }
            BookmarkItemLabel(descriptions[item], pagerState.currentPage == index, fraction)
        }
    }
}

/**
 * The sticker's picture (its local path or address); the selected one is framed and opaque, the
 * others fade with [fraction] (0 gives 40 %, 1 full opacity).
 */
@Composable
private fun BookmarkItemLabel(path: String?, selected: Boolean, fraction: Float) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF5F5F5))
            .border(2.dp, if (selected) Color(0xFF5451FF) else Color.Transparent, RoundedCornerShape(8.dp))
            .alpha(if (selected) 1f else 0.4f + 0.6f * fraction.coerceIn(0f, 1f))
    ) {
        StickerImageContent(url = path, modifier = Modifier.fillMaxSize().padding(6.dp))
    }
}
