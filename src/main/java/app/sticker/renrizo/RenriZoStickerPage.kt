/*
 * Shows stickers from `StickerListViewModel` in a three-column grid where each cell can be clicked
 * and can show its place in the selection. `RenriZoPage` collects the view model's sticker flow as
 * state, asks it to load when `key` is 0, and fills the grid through `buildGrid`. Each cell draws
 * the sticker image, then either a translucent overlay or a `SelectableDot` depending on the
 * `anim` filter, then a numbered `SelectDot` when the item appears in `selectedArray`.
 */
package app.sticker.renrizo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import talnovan.TalnoVanCreateData as StickerCreateData
import talnovan.StickerListViewModel
import sticker.widgets.StickerImageContent

/**
 * Items are passed no key, so grid cells are identified by position only, and a reordered list
 * reuses each cell's remembered state by index.
 */
private fun LazyGridScope.buildGrid(
    stickers: List<StickerCreateData>,
    onItemClick: ((StickerCreateData) -> Unit)? = null,
    key: Boolean? = null,
    selectedArray: List<StickerCreateData>
) = items(stickers.size, null, null) { index ->
    val item = stickers[index]
    // The click lambda is rebuilt only when the callback or the item changes; with a null
    // `onItemClick` the card still takes clicks but does nothing.
    val onClick = remember<() -> Unit>(onItemClick, item) { { onItemClick?.invoke(item) } }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f / 1f)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            StickerImageContent(
                item.uri.toString(),
                modifier = Modifier.fillMaxSize()
            )

            // Dim stickers whose animation type differs from the requested one
            if (key != null && key != item.anim) {
                // A null `key` dims nothing; with `key = true`, every item whose `anim` is false
                // gets the overlay and no `SelectableDot`.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x33000000))
                )
            } else {
                Box(modifier = Modifier.padding(6.dp).align(Alignment.TopEnd)) {
                    SelectableDot(modifier = Modifier.align(Alignment.Center))
                }
            }


            // `indexOf` matches by equality and returns the first match, so the number shown is
            // that position plus one, e.g. index 2 shows 3.
            val indexOf = selectedArray.indexOf(item)
            if (indexOf != -1) {
                // Drawn after the first dot in the same corner, so it is placed over it.
                Box(modifier = Modifier.padding(5.dp).align(Alignment.TopEnd)) {
                    SelectDot(modifier = Modifier.align(Alignment.Center), indexOf + 1)
                }
            }
        }
    }
}


@Composable
fun RenriZoPage(
    modifier: Modifier = Modifier,
    key: Int,
    selectedArray: List<StickerCreateData>,
    anim: Boolean? = null,
    onItemClick: ((StickerCreateData) -> Unit)? = null
) {
    // The view model comes from the nearest store owner, so the sticker list outlives
    // recomposition.
    val viewModel: StickerListViewModel = viewModel()
    val stickers by viewModel.stickers.collectAsState()

    // The effect restarts whenever `key` changes, but only a value of 0 triggers a load; any other
    // value does nothing.
    LaunchedEffect(key) {
        if (key == 0) {
            viewModel.loadStickers()
        }
    }

    // The navigation bar's bottom inset comes in pixels and is converted to dp with the current
    // density.
    val bottomPadding = with(LocalDensity.current) {
        WindowInsets.navigationBars.getBottom(this).toDp()
    }

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier
            .fillMaxSize(),
        contentPadding = PaddingValues(
            start = 20.dp,
            top = 20.dp,
            end = 20.dp,
            bottom = 88.dp + bottomPadding
        ),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalArrangement = Arrangement.spacedBy(25.dp),
    ) {
        // `anim` is what reaches `buildGrid` as its `key`; the `Int` `key` only drives loading.
        buildGrid(stickers, onItemClick, anim, selectedArray)
    }
}
