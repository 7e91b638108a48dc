/*
 * Lays out the bookmark sheet body as one column and sends its clicks to companion and top-level
 * handlers. drawSheet reads pendingState and loadingState on each composition, hands the values to
 * the action bar, and wraps each click handler in a remembered lambda keyed on what it captures.
 * The switch goes through onBookClick to onBookmarkToggle, which writes pendingState and shows or
 * hides the sheets. Open reaches openBookmark only with a non-blank link and sticker. OK launches
 * ApplyLoadedStateSuspend with loadingState. The pager and the bottom LazyRow share pagerState, so
 * the row's highlighted cell follows the pager's current page.
 */
package app.bookmark

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.activity.ContentOpener
import app.ui.banner.BannerAdViewModel
import app.ui.banner.ComposeAdBanner
import events.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The body of the bookmark edit sheet (BookmarkEditSheet), 0.9 of the screen high: the header with
 * its close button, the sticker pager, the spb1 banner, the action bar and a row of the stickers.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
internal class SheetContent(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val bannerViewModel: BannerAdViewModel,
    private val sticker: String?,
    private val showPreview: Boolean,
    private val showAction: Boolean,
    private val showExtra: Boolean,
    private val items: List<String>,
    private val onBook: (String) -> Unit,
    private val pagerState: PagerState,
    private val extraSheetState: ModalBottomSheetState,
    private val descriptions: Map<String, String>,
    private val activity: FragmentActivity,
    private val listState: LazyListState,
    private val onPreview: (String) -> Unit,
    private val fraction: Float,
    private val pendingState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) {

    @Composable
    internal fun drawSheet(sheetScope: ColumnScope) {
        // fillMaxHeight(0.9f) takes 90 % of the incoming maximum height, so an 800 maximum gives
        // 720. defaultMinSize only sets a 1.dp floor where the incoming constraints set no
        // minimum.
        Box(
            modifier = Modifier
                .defaultMinSize(minHeight = 1.dp)
                .fillMaxHeight(0.9f)
        ) {
            Column(modifier = Modifier.fillMaxWidth().align(Alignment.TopCenter)) {
                BookmarkSheetHeader(scope, sheetState)
                // weight(1f) gives the pager box whatever height is left after the header, banner,
                // spacers, action bar and row are measured.
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    HorizontalPager(state = pagerState) { page ->
                        BookmarkPagerPage(items, descriptions, onPreview, page)
                    }
                }
                ComposeAdBanner(pid = "spb1", viewModel = bannerViewModel, disableLifecycle = true)
                Box(modifier = Modifier.height(15.dp))
                // Both values are read on every pass; the handlers below read the state holders
                // when they run.
                val isPending = readPendingState(pendingState)
                val isLoading = readLoadingState(loadingState)
                // The lambda is rebuilt only when one of these keys changes. pendingState is
                // captured but is not a key, so the holder seen when the lambda was built is the
                // one the toggle writes.
                val onCheckedChange = remember(sticker, showExtra, scope, items, sheetState, onBook, pagerState, extraSheetState) {
                    { isChecked: Boolean ->
                        onBookClick(
                            sticker, showExtra, scope, pendingState, items, sheetState, onBook, pagerState, extraSheetState, isChecked
                        )
                    }
                }
                // Rebuilt only when descriptions, sticker or activity change, so link lookups
                // always use the current map.
                val onLink = remember(descriptions, sticker, activity) {
                    { key: String -> onLinkClick(descriptions, sticker, activity, key) }
                }
                // Keyed on scope and sticker only. loadingState is captured from the composition
                // in which those keys last changed.
                val onConfirm = remember(scope, sticker) {
                    { key: String -> onEditConfirm(scope, sticker, loadingState, key) }
                }
                // The bar gets snapshots of both flags. With isPending false, a tap calls
                // onCheckedChange(true).
                BookmarkActionBar(sticker, isPending, showPreview, isLoading, showAction, onCheckedChange, onLink, onConfirm)
                Box(modifier = Modifier.height(20.dp))
                // Scroll position lives in the caller's listState, so it survives recomposition of
                // this sheet.
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = listState,
                    contentPadding = PaddingValues(start = 8.dp, end = 8.dp),
                ) {
                    // All cells share one ItemContent over the same list.
                    val itemContent = ItemContent(items, scope, pagerState, onPreview, descriptions, fraction)
                    // There is one cell per entry of items, so an empty list shows an empty row.
                    items(count = items.size, contentType = IndexLookupLambda(items)) { index ->
                        itemContent.drawItem(this, index)
                    }
                }
            }
        }
    }

    /**
     * The handlers take every input as a parameter and hold no state of their own. The remembered
     * lambdas pass in exactly what they captured.
     */
    companion object {

        private fun onBookClick(
            sticker: String?,
            showExtra: Boolean,
            scope: CoroutineScope,
            pendingState: MutableState<Boolean>,
            items: List<String>,
            sheetState: ModalBottomSheetState,
            onBook: (String) -> Unit,
            pagerState: PagerState,
            extraSheetState: ModalBottomSheetState,
            isChecked: Boolean
        ) {
            // The event name embeds the flag, for example "Bookmark_Sheet_Book_true_Click". It is
            // logged even when onBookmarkToggle then returns early because the sticker is blank.
            Analytics.logEvent("Bookmark_Sheet_Book_" + isChecked + "_Click")
            onBookmarkToggle(sticker, showExtra, scope, pendingState, items, sheetState, onBook, pagerState, extraSheetState, isChecked)
        }

        private fun onLinkClick(
            descriptions: Map<String, String>,
            sticker: String?,
            activity: FragmentActivity,
            key: String
        ) {
            // A key missing from descriptions gives null and stops here, as does a blank link or a
            // null or blank sticker.
            val link = descriptions[key]
            if (link != null && !link.isBlank() && sticker != null && !sticker.isBlank()) {
                openBookmark(activity, sticker, link)
            }
        }

        private fun onEditConfirm(
            scope: CoroutineScope,
            sticker: String?,
            loadingState: MutableState<Boolean>,
            key: String
        ) {
            // Each confirm re-reads whether the sticker's file is in a pack.
            scope.launch {
                // With a null sticker the launched coroutine ends without touching loadingState.
                if (sticker != null) {
                    ApplyLoadedStateSuspend(sticker, loadingState)
                }
            }
        }
    }
}

/**
 * Reading value during composition subscribes drawSheet to the holder, so a write from
 * onBookmarkToggle recomposes the switch label.
 */
private fun readPendingState(pendingState: MutableState<Boolean>): Boolean = pendingState.value

/**
 * Read the same way, so changes to loadingState made by ApplyLoadedStateSuspend enable or disable
 * the buttons on the next pass.
 */
private fun readLoadingState(loadingState: MutableState<Boolean>): Boolean = loadingState.value

/**
 * The bookmark switch of the sheet: on bookmarks the sticker shown in the pager (onBook) and, with
 * showExtra, opens the second sheet; off leaves the sheet.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
private fun onBookmarkToggle(
    sticker: String?,
    showExtra: Boolean,
    scope: CoroutineScope,
    pendingState: MutableState<Boolean>,
    items: List<String>,
    sheetState: ModalBottomSheetState,
    onBook: (String) -> Unit,
    pagerState: PagerState,
    extraSheetState: ModalBottomSheetState,
    isChecked: Boolean
) {
    // A null or blank sticker changes nothing: no state write and no sheet movement.
    if (sticker.isNullOrBlank()) return
    // Written before any sheet moves, so the label switches at once, for example true shows
    // "Bookmarked".
    pendingState.value = isChecked
    if (isChecked) {
        // getOrNull skips onBook when the page is past the list's end, for example page 3 with two
        // items, rather than throwing.
        items.getOrNull(pagerState.currentPage)?.let(onBook)
        if (showExtra) {
            // show() runs in a new coroutine, so this function returns before the second sheet has
            // opened.
            scope.launch { extraSheetState.show() }
        }
    } else {
        // Turning the switch off only hides the main sheet; onBook is not called.
        scope.launch { sheetState.hide() }
    }
}

/** Opens the bookmark collection behind link, coming from the sticker's sheet. */
private fun openBookmark(activity: FragmentActivity, sticker: String, link: String) {
    // The sticker is the event's only parameter, and it is logged before the open call starts.
    Analytics.logEvent("Bookmark_Sheet_Open_Click", mapOf("sticker" to sticker))
    ContentOpener.openBookmarkAsync(activity, link, "BookmarkSheet")
}

/** The sheet's title row with its close button. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BookmarkSheetHeader(scope: CoroutineScope, sheetState: ModalBottomSheetState) {
    // Arrangement.End pushes the single close icon to the row's end.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each click launches a coroutine and passes that coroutine's scope to CloseSuspendLambda,
        // so hiding and logging run outside composition.
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = null,
            modifier = Modifier.clickable { scope.launch { CloseSuspendLambda(sheetState)(this) } },
        )
    }
}

/**
 * The bookmark switch, and with showAction the open and confirm buttons; both pass the sticker's
 * key. While loading, the buttons are disabled.
 */
@Composable
private fun BookmarkActionBar(
    sticker: String?,
    isPending: Boolean,
    showPreview: Boolean,
    isLoading: Boolean,
    showAction: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onLink: (String) -> Unit,
    onConfirm: (String) -> Unit,
) {
    // A null sticker becomes an empty key, which onLinkClick's blank check rejects.
    val key = sticker ?: ""
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A tap asks for the opposite of the current flag. It is disabled while loadingState is
        // true, so no toggle can start during a load.
        TextButton(onClick = { onCheckedChange(!isPending) }, enabled = !isLoading) {
            Text(
                text = if (isPending) "Bookmarked" else "Bookmark",
                fontSize = 16.sp,
                color = if (isPending) Color(0xFF5451FF) else Color(0xFF333333),
            )
        }
        // showAction hides both action buttons; showPreview only controls Open.
        if (showAction) {
            Row {
                if (showPreview) {
                    TextButton(onClick = { onLink(key) }, enabled = !isLoading) {
                        Text(text = "Open", fontSize = 16.sp)
                    }
                }
                // OK appears whenever showAction is true and passes the same key as Open.
                TextButton(onClick = { onConfirm(key) }, enabled = !isLoading) {
                    Text(text = "OK", fontSize = 16.sp)
                }
            }
        }
    }
}
