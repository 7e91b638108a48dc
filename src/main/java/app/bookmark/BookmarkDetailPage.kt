/*
 * Draws a bookmark collection page from a BookmarkDetailViewModel. The page collects the model's
 * bookmark, preview list and empty flag as Compose state and derives the share sheet's state from
 * them. Two modal sheets nest, the share sheet around the preview sheet. Grid taps, select mode
 * and the two bottom buttons share selectedIds, selectMode and loading, all held in remember.
 * launchShare switches a select-mode flag off and logs the share with the list size and whether a
 * link exists.
 */
package app.bookmark

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.util.ToastUtils
import com.bratelio.sticker.pojo.OnlineBookmarkSticker
import com.wastickerkit.stickerkit.R
import events.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import share.ShareLinkGenerator
import sticker.widgets.StickerImageContent

/**
 * A bookmark collection: its stickers in a grid (a tap shows them full size in a pager sheet),
 * select mode to build a WhatsApp pack from 3 or more of them, and the share sheet.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalFoundationApi::class)
@Composable
fun BookmarkDetailPage(
    stickerId: String,
    portal: String?,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // remember keyed on stickerId asks the provider again only when the id changes. The context
    // must be a ViewModelStoreOwner, such as the hosting activity, or the cast throws. The factory
    // runs only when that store holds no BookmarkDetailViewModel yet.
    val viewModel = remember(stickerId) {
        ViewModelProvider(context as ViewModelStoreOwner, BookmarkDetailViewModelFactory(stickerId))
            .get(BookmarkDetailViewModel::class.java)
    }
    // Runs when the page enters composition and again whenever stickerId changes; a null portal is
    // logged as Main.
    LaunchedEffect(stickerId) {
        Analytics.logEvent("Bookmark_Sticker_Detail_Show", mapOf("portal" to (portal ?: "Main")))
        viewModel.loadBookmark()
    }
    val bookmark = viewModel.bookmarkFlow.collectAsState().value
    val stickersState = viewModel.previewsFlow.collectAsState()
    val stickers = stickersState.value
    val empty = viewModel.emptyFlow.collectAsState().value
    val title = bookmark?.name ?: ""
    // Recomputed only when bookmark changes. generate returns a pair and only its second value,
    // the link, is kept; while the bookmark is still loading, null id and shortId are passed.
    val link = remember(bookmark) {
        mutableStateOf(ShareLinkGenerator.generate(ShareLinkGenerator.ShareLinkType.BOOKMARK, bookmark?.id, bookmark?.shortId).second)
    }

    // Plain remember with no key, so the selections and select mode survive recomposition and a
    // change of stickerId alike.
    val selectedIds = remember { mutableStateListOf<String>() }
    val selectMode = remember { mutableStateOf(false) }
    val loading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // skipHalfExpanded makes each sheet open straight to fully expanded, and both sheets start
    // hidden.
    val previewState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val shareState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    val pagerState = rememberPagerState { stickers.size }

    // Null until the bookmark has loaded. preview is the first sticker's thumbnail, or null when
    // the list is empty, and count is stickerCount narrowed to Int.
    val shareUi = if (bookmark == null) null else BookmarkShareUIState(
        name = title,
        count = bookmark.stickerCount.toInt(),
        userName = bookmark.authorInfo?.name ?: "",
        shortId = bookmark.shortId ?: "",
        link = link.value,
        preview = stickers.firstOrNull()?.thumbnail,
    )

    // The share sheet wraps the preview sheet, so when both are open the share sheet is drawn
    // above.
    BookmarkShareSheet(sheetState = shareState, state = shareUi) {
        ModalBottomSheetLayout(
            sheetState = previewState,
            sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
            sheetContent = { PreviewPager(stickers, pagerState) },
        ) {
            Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
                DetailSurfaceContent(onBack, stickers, title, selectedIds, selectMode).drawBody()
                Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    // && binds tighter than ||. The spinner shows while loading, or while no
                    // bookmark has arrived and the empty flag is still false. A null bookmark with
                    // empty set shows the empty grid instead.
                    if (bookmark == null && !empty || loading.value) {
                        ComposableSingletons.centeredSpinner()
                    } else {
                        // The items helper is rebuilt whenever the sticker list or any other key
                        // changes, and each grid cell draws through it by index.
                        val items = remember(stickers, selectedIds, scope, previewState, pagerState, selectMode) {
                            StickerItemsLambda(stickers, selectedIds, scope, previewState, pagerState, selectMode)
                        }
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
                        ) {
                            items(stickers.size) { index -> items.drawItem(this, index) }
                        }
                    }
                }
                Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // With fewer than 3 selected, say 2, a tap only switches on select mode and
                    // shows the minimum-count toast. With 3 or more it starts opening the pack in
                    // a coroutine, passing a null activity when the context is not an Activity.
                    Button(
                        onClick = {
                            Analytics.logEvent("Bookmark_Sticker_Detail_Add_Click")
                            // WhatsApp takes packs of 3 to 30 stickers.
                            if (selectedIds.size < 3) {
                                selectMode.value = true
                                ToastUtils.showShortToastRes(context, R.string.bookmark_select_min_stickers)
                            } else {
                                scope.launch {
                                    OpenPackCoroutine(context as? Activity, loading, title, selectedIds).runOpen()
                                }
                            }
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF25D366)),
                        content = ComposableSingletons.addToWhatsAppLabel,
                    )
                    Box(modifier = Modifier.size(8.dp))
                    Button(
                        onClick = {
                            scope.launch {
                                // Hands the share sheet state, sticker list, title, link and
                                // select-mode flag to ReloadAfterDelayCoroutine inside the page's
                                // scope, which is cancelled when the page leaves composition.
                                ReloadAfterDelayCoroutine(
                                    shareState, scope, stickers, title, stickersState, link, selectMode
                                ).runReload()
                            }
                        },
                        modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF3D7CFF)),
                        content = ComposableSingletons.shareLabel,
                    )
                }
                ComposableSingletons.navigationBarSpacer()
            }
        }
    }
}

/** The stickers full size, one per page. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun PreviewPager(stickers: List<OnlineBookmarkSticker>, pagerState: PagerState) {
    // getOrNull keeps a page index beyond the current list from throwing. Such a page, or a
    // sticker with neither cover nor thumbnail, gets a null url, and cover is preferred over
    // thumbnail.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth().aspectRatio(1f).padding(24.dp),
    ) { page ->
        val sticker = stickers.getOrNull(page)
        StickerImageContent(url = sticker?.cover ?: sticker?.thumbnail, modifier = Modifier.fillMaxSize())
    }
}

/**
 * One sticker of the grid. In select mode a tap selects or unselects it; otherwise a tap shows it
 * in the preview sheet and a long press starts select mode with it.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun StickerItemContent(
    isSelected: Boolean,
    selectMode: Boolean,
    sticker: OnlineBookmarkSticker,
    onShortClick: () -> Unit,
    onTap: () -> Unit,
) {
    // Padding comes before clip and clickable, so the rounded 8dp clip and the touch area both sit
    // inside the 4dp gap between cells. A long press calls onShortClick in either mode, so in
    // select mode it toggles the sticker just as a tap does.
    Box(
        modifier = Modifier
            .padding(4.dp)
            .aspectRatio(1f)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFFF5F5F5))
            .combinedClickable(
                onClick = { if (selectMode) onShortClick() else onTap() },
                onLongClick = onShortClick,
            ),
    ) {
        StickerImageContent(url = sticker.thumbnail, modifier = Modifier.fillMaxSize().padding(6.dp), animate = sticker.isAnim)
        // The corner marker appears only in select mode: green fill and border when selected,
        // white fill with a grey border otherwise.
        if (selectMode) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(6.dp)
                    .size(18.dp)
                    .clip(CircleShape)
                    .background(if (isSelected) Color(0xFF25D366) else Color.White)
                    .border(1.dp, if (isSelected) Color(0xFF25D366) else Color(0xFFBBBBBB), CircleShape),
            )
        }
    }
}

/**
 * The share sheet is up: select mode ends (the whole collection is shared) and the share is
 * counted with the link and the sticker count.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun launchShare(
    scope: CoroutineScope,
    stickers: List<OnlineBookmarkSticker>,
    name: String,
    listState: ModalBottomSheetState,
    stickerListState: State<List<OnlineBookmarkSticker>>,
    bookmarkState: State<String>,
    sheetState: MutableState<Boolean>,
) {
    // For a list of 12 stickers and a blank link, this logs count 12 and linked false. count reads
    // the state list, not the stickers parameter.
    sheetState.value = false
    Analytics.logEvent(
        "Bookmark_Sticker_Detail_Share_Show",
        mapOf("count" to stickerListState.value.size.toString(), "linked" to (!bookmarkState.value.isBlank()).toString())
    )
}
