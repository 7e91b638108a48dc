/*
 * Shows a paged, two-column list of online stickers under a top bar with a back button, with
 * pull-to-refresh and a footer that reflects the loading state. AddMoreStickerPage collects the
 * view model's stateFlow as lazy paging items and lays them out two per row in a LazyColumn. Each
 * cell is drawn by StickerItem. A trailing LoadMoreItem reads the append and refresh load states
 * to show a spinner, a retry prompt, an end marker or a load-more link. Tapping a cell logs an
 * analytics event and passes the sticker id to ContentOpener.openSticker with the
 * "add_more_sticker" source.
 */
@file:Suppress("DEPRECATION_ERROR")

package app.addmore

import events.Analytics
import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.calrolin.uikit.widget.indicators.BallPulseIndicator
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineSticker
import sticker.widgets.StickerImage as NetworkImage
import indicator.rememberIndicatorPainter
import app.activity.ContentOpener
import app.theme.ThemeColors.defaultContent as TitleColor

/**
 * Only the view model's stateFlow is used; the default viewModel() call gives a view model scoped
 * to the current owner, so it survives recomposition.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AddMoreStickerPage(
    viewModel: AddMoreViewModel = viewModel()
) {
    // The safe cast gives null when the hosting context is not an Activity; then back and sticker
    // taps only log events, because finish and openSticker are skipped.
    val activity = LocalContext.current as? Activity
    // The resulting paging items supply itemCount, indexed access and loadState, which all rows
    // and the footer below read.
    val pagingItems = viewModel.stateFlow.collectAsLazyPagingItems()
    Scaffold(
        topBar = {
            TopAppBar(
                backgroundColor = Color.White,
                elevation = 0.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only this inner row is clickable, so taps elsewhere on the bar do nothing;
                    // the unbounded ripple may draw outside the row's bounds.
                    Row(
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = rememberRipple(bounded = false)
                            ) {
                                // The event is logged before finish, so it is recorded even though
                                // the screen then closes.
                                Analytics.logEvent("Show_Detail_Back_Click")
                                activity?.finish()
                            }
                            .padding(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.thin_back),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp)
                        )
                        Spacer(modifier = Modifier.width(7.dp))
                        Text(
                            text = "Sticker",
                            color = TitleColor,
                            fontSize = 18.sp
                        )
                    }
                }
            }
        }) { values ->
        var refreshing by remember { mutableStateOf(false) }
        // A pull asks the paging items to reload from the start; the indicator shows whatever the
        // refreshing flag holds.
        val pullRefreshState = rememberPullRefreshState(refreshing, onRefresh = { pagingItems.refresh() })
        // Keep the pull-to-refresh state in sync with the paging refresh state
        LaunchedEffect(pagingItems.loadState.refresh) {
            // Only Loading counts as refreshing; both NotLoading and Error clear the flag, so a
            // failed refresh also hides the indicator.
            refreshing = pagingItems.loadState.refresh is LoadState.Loading
        }
        // padding(values) keeps the list below the top bar, and pullRefresh lets the whole area
        // take the pull gesture.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(values)
                .pullRefresh(pullRefreshState)
        ) {
            // The 9dp horizontal content padding adds to StickerItem's own 9dp padding, giving the
            // outer and inner gaps between cells.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 9.dp)
            ) {
                // Two stickers per row
                items((pagingItems.itemCount + 1) / 2) { index ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        for (column in 0 until 2) {
                            // weight(1f) gives each of the two slots half the row even when the
                            // second slot stays empty, so a lone last sticker keeps the same width
                            // as the others.
                            Box(modifier = Modifier.weight(1f)) {
                                // Maps a row and column to a flat index, two per row. For example,
                                // row 2 and column 1 give 2*2+1 = 5. With 5 items there are (5+1)/2
                                // = 3 rows, and the third row holds index 4 plus one empty slot.
                                val stickerIndex = index * 2 + column
                                // The bounds check runs first so the index never passes itemCount;
                                // a null item, such as a placeholder, leaves its slot as an empty
                                // box.
                                if (stickerIndex < pagingItems.itemCount && pagingItems[stickerIndex] != null) {
                                    val sticker = pagingItems[stickerIndex]!!
                                    StickerItem(
                                        sticker = sticker, onClick = {
                                            Analytics.logEvent("Show_AddMore_Sticker_Item_Click")
                                            if (activity != null) {
                                                // The item is read again when the click happens
                                                // rather than taken from the captured sticker, and
                                                // the !! expects that slot to still hold an item
                                                // then.
                                                ContentOpener.openSticker(
                                                    activity,
                                                    pagingItems[stickerIndex]!!.id,
                                                    "add_more_sticker"
                                                )
                                            }
                                        }
                                    )
                                }
                            }
                        }
                    }
                }

                // The footer is a single item after all rows, so it follows the last row whether
                // or not that row is full.
                item {
                    LoadMoreItem(
                        loadState = pagingItems.loadState.append, prevState = pagingItems.loadState.refresh,
                        onRetry = { pagingItems.retry() },
                    )
                }
            }
        }
    }
}

/**
 * The branches are checked in order: Loading, then Error, then end of pagination, then the
 * load-more link. An earlier match hides the later ones.
 */
@Composable
private fun LoadMoreItem(loadState: LoadState, prevState: LoadState, onRetry: (() -> Unit)? = null) {
    when {
        // The pulse indicator sits in an 8dp vertical padding box while the next page loads.
        loadState == LoadState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            ) {
                Image(
                    painter = rememberIndicatorPainter(BallPulseIndicator()),
                    contentDescription = null,
                    modifier = Modifier
                        .size(30.dp)
                        .align(Alignment.Center)
                )
            }
        }

        // The whole padded box is the tap target; the page passes an onRetry that calls
        // pagingItems.retry().
        loadState is LoadState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clickable {
                        onRetry?.invoke()
                    }
            ) {
                Text(
                    text = "Load Failed,Click to retry",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        // Because this branch comes after Error, an error is shown even if the end-of-pagination
        // flag were set.
        loadState.endOfPaginationReached -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                Text(
                    text = "No more",
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }

        else -> {
            // The earlier branch already took the case where append is Loading, so in practice
            // this hides the link only while the refresh state is Loading, for example during the
            // first load.
            if (loadState != LoadState.Loading && prevState != LoadState.Loading) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    // Only the text itself is clickable here, not the whole row, and it calls the
                    // same onRetry callback as the error prompt.
                    Text(
                        text = stringResource(id = R.string.click_load_more),
                        color = colorResource(id = R.color.text_min_m),
                        fontSize = 14.sp,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .clickable { onRetry?.invoke() }
                            .wrapContentHeight()
                    )
                }
            }
        }
    }
}

/**
 * Draws one sticker card: a square thumbnail with an optional HD badge, then the author name and
 * the sticker count. A tap anywhere on the padded column calls onClick.
 */
@Composable
private fun StickerItem(modifier: Modifier = Modifier, sticker: OnlineSticker, onClick: (() -> Unit)? = null) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(9.dp)
            .clickable {
                onClick?.invoke()
            }
    ) {
        // aspectRatio(1f) makes the thumbnail box as tall as it is wide, so every card's image
        // area is square whatever the image size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
        ) {
            NetworkImage(
                sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
            )
            // The badge appears only when getIsHD returns exactly 1; any other value shows no
            // badge.
            if (sticker.getIsHD() == 1) {
                Image(
                    painter = painterResource(R.drawable.style_hd_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(10.dp)
                )
            }
        }
        // A null author name becomes an empty string, so the line still takes its space. Long
        // names are cut to one line with an ellipsis.
        Text(
            text = sticker.authorName ?: "",
            modifier = Modifier.padding(start = 5.dp, top = 3.dp, end = 5.dp),
            fontSize = 12.sp,
            color = Color(0xDD313131),
            fontWeight = FontWeight.W400,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The count is placed into fixed text; for example, a count of 12 shows "12 stickers".
        Text(
            text = "${sticker.getdCount()} stickers",
            modifier = Modifier.padding(start = 5.dp, top = 3.dp, end = 5.dp, bottom = 3.dp),
            fontSize = 10.sp,
            color = Color(0xAAA0A0A0),
        )

    }

}
