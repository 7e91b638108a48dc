/*
 * Shows a three-column grid of square, rounded image tiles and passes each tap to onClick. The
 * tiles come from AlbumViewModel's paging flow, not from list. list only decides which tiles get a
 * numbered badge, and the number is the item's position in list plus one. selected switches every
 * tile at once between a dimmed look and an empty selection dot. SelectDot draws the filled
 * numbered badge and SelectableDot draws the empty circle.
 */
package app.sticker.renrizo

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemContentType
import androidx.paging.compose.itemKey
import com.wastickerkit.stickerkit.R
import imagepicker.AlbumViewModel
import imagepicker.ScannerImageData
import sticker.widgets.StickerImageContent
import theme.appFontFamily

/**
 * The default list is empty, so no tile shows a badge. The default null for selected gives the
 * same look as false.
 */
@Composable
fun RenriZoGalleryPage(
    modifier: Modifier = Modifier,
    list: List<ScannerImageData> = mutableListOf(),
    selected: Boolean? = null,
    onClick: ((item: ScannerImageData) -> Unit)? = null
) {
    // viewModel() returns the AlbumViewModel held by the nearest ViewModelStoreOwner, so
    // recomposition reuses it. collectAsLazyPagingItems lets the grid index the loaded pages.
    val viewModel: AlbumViewModel = viewModel()
    val stickerImages = viewModel.pagingFlow.collectAsLazyPagingItems()

    val density = LocalDensity.current
    // The navigation bar inset is read in pixels and converted to dp, then added to the 88dp
    // bottom padding. For example, a 48px inset at density 2 gives 24dp, so the bottom padding is
    // 112dp.
    val bottomDp = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 88.dp + bottomDp),
        reverseLayout = false,
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalArrangement = Arrangement.spacedBy(25.dp),
    ) {
       buildGalleryGrid(
           pagingItems = stickerImages,
           list = list,
           selected = selected,
           onClick = onClick,
       )
    }
}

/**
 * Adds one slot per paged item. Each slot shows the image, the selection cue chosen by selected,
 * and a badge when the item is found in list.
 */
private fun LazyGridScope.buildGalleryGrid(
    pagingItems: LazyPagingItems<ScannerImageData>,
    list: List<ScannerImageData>,
    selected: Boolean?,
    onClick: ((item: ScannerImageData) -> Unit)?
) {
    // Each key is the id followed by uniqueId. Lazy grids reject duplicate keys, so this pair must
    // differ for every loaded item.
    items(
        count = pagingItems.itemCount,
        key = pagingItems.itemKey { item -> "${item.id}${item.uniqueId}" },
        contentType = pagingItems.itemContentType { "galleryImage" }
    ) { index ->
        val item = pagingItems[index]
        // Indexing pagingItems asks paging to load around that index and can return null for a
        // placeholder. A null slot draws nothing but still takes its grid cell.
        if (item != null) {
            // clip comes before clickable, so the touch area and ripple follow the rounded
            // corners.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(1f)
                    .clip(RoundedCornerShape(8.dp))
                    .clickable { onClick?.invoke(item) }
            ) {
                // Children are stacked in order, so the badge drawn last sits on top of the dot or
                // the dim layer.
                Box(modifier = Modifier.fillMaxSize()) {
                    StickerImageContent(
                        url = item.uri.toString(),
                        modifier = Modifier.fillMaxSize(),
                        animate = false
                    )
                    // Only an explicit true dims the tile. Both null and false show the empty dot.
                    if (selected == true) {
                        // Dim the image instead of offering the selection dot
                        Box(Modifier.fillMaxSize().background(Color(0x33000000)))
                    } else {
                        Box(Modifier.padding(6.dp).align(Alignment.TopEnd)) {
                            SelectableDot(Modifier.align(Alignment.Center))
                        }
                    }
                    // indexOf compares with equals, so a tile gets a badge only when an equal item
                    // is in list. The third entry, for example, shows 3.
                    val selectedIndex = list.indexOf(item)
                    if (selectedIndex != -1) {
                        // The badge is 22dp with 5dp padding, and the dot is 20dp with 6dp
                        // padding. Both share the top-end corner, so the badge fully covers the
                        // dot beneath it.
                        Box(Modifier.padding(5.dp).align(Alignment.TopEnd)) {
                            SelectDot(Modifier.align(Alignment.Center), (selectedIndex + 1))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws an accent-coloured disc with a thin white ring and number centred on top. It is sized
 * 22dp.
 */
@Composable
fun SelectDot(modifier: Modifier = Modifier, number: Int = 1) {
    val accent = colorResource(R.color.colorAccent)
    Box(modifier = modifier.size(22.dp)) {
        Canvas(modifier = modifier.fillMaxSize().align(Alignment.Center)) {
            // The radius is half the width, and the centre uses that radius with half the height.
            // This assumes a square canvas.
            val r = this.size.width / 2
            val center = Offset(r, this.size.height / 2)
            drawCircle(color = accent, radius = r, center = center)
            val strokeWidth = 1.dp.toPx()
            // The ring radius is reduced by half the stroke so the whole stroke stays inside the
            // canvas. At 44px wide with a 2px stroke, r is 22 and the ring radius is 21.
            drawCircle(
                color = Color.White,
                radius = r - strokeWidth * 0.5f,
                center = center,
                style = Stroke(width = strokeWidth)
            )
        }
        Text(
            text = number.toString(),
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
    }
}

/**
 * Draws a 20dp white disc with a light grey 1dp ring. It marks a tile that can be picked but has
 * no number.
 */
@Composable
fun SelectableDot(modifier: Modifier = Modifier) {
    Box(modifier = modifier.size(20.dp)) {
        Canvas(modifier = modifier.fillMaxSize().align(Alignment.Center)) {
            val r = this.size.width / 2
            val center = Offset(r, this.size.height / 2)
            drawCircle(color = Color.White, radius = r, center = center)
            val strokeWidth = 1.dp.toPx()
            drawCircle(
                color = Color(0xFFCCCCCC),
                radius = r - strokeWidth * 0.5f,
                center = center,
                style = Stroke(width = strokeWidth)
            )
        }
    }
}
