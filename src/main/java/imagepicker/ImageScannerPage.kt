/*
 * Shows the device's photos in a paged three-column grid, and a tap on the title bar swaps the
 * grid for a list of albums. All data comes from AlbumViewModel: pagingFlow feeds the grid, albums
 * feeds the album list, and query supplies the title text. Picking an album selects it in the view
 * model, refreshes the paged items and collapses the list, so the grid reloads under the new
 * selection. Tapping a photo reads its bytes and sends it either to ToolsMakerProcess or to
 * PhotoCutActivity, depending on BitmapUtils.isAnimatedWebpBytes.
 */
@file:Suppress("DEPRECATION_ERROR")

package imagepicker

import android.app.Activity
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.LoadState
import androidx.paging.compose.collectAsLazyPagingItems
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity
import app.util.BitmapUtils
import events.Analytics
import core.AppContext
import java.io.FileInputStream
import kotlinx.coroutines.launch
import sticker.widgets.StickerImage

/**
 * Builds the whole screen from view-model state, and switches between the album list and the photo
 * grid by a single expanded flag.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ImageScannerPage(
    modifier: Modifier = Modifier,
    viewModel: AlbumViewModel = viewModel()
) {
    // LazyPagingItems loads pages on demand as indices are read, so the grid below reads only the
    // indices it shows.
    val pagingFlow = viewModel.pagingFlow.collectAsLazyPagingItems()
    // Collected as Compose State so the album list and the title recompose whenever the view model
    // emits.
    val scannerPhotoList by viewModel.albums.collectAsState()
    val folderName by viewModel.query.collectAsState()
    // True shows the album list, false shows the photo grid; remember keeps the flag across
    // recompositions.
    val expanded = remember { mutableStateOf(false) }
    // Null when the context is not an Activity; the back button and the ToolsMakerProcess branch
    // then do nothing.
    val activity = LocalContext.current as? Activity

    val coroutineScope = rememberCoroutineScope()

    // The key never changes, so loadAlbums runs once when the page enters composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        viewModel.loadAlbums()
    }

    // Captures the current activity so that grid cells only need to pass the tapped Uri.
    val photoClick =  { uri:Uri ->
        onPhotoClick(activity,uri)
    }

    Scaffold(
        topBar = {
            TopAppBar(backgroundColor = Color.White, elevation = 0.dp) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {

                        Image(
                            modifier = Modifier
                                .size(16.dp)
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = rememberRipple(bounded = false)
                                ) {
                                    Analytics.logEvent("ImagePicker_Back_Click")
                                    // Safe call, so with no Activity the tap is logged but nothing
                                    // closes.
                                    activity?.finish()
                                },
                            painter = painterResource(id = R.drawable.thin_back),
                            contentDescription = null
                        )

                        Spacer(modifier = Modifier.width(7.dp))

                        Row(
                            modifier = Modifier.clickable {
                                Analytics.logEvent("ImagePicker_Title_Click")
                                // Flips between list and grid, and also flips the arrow icon shown
                                // beside the title.
                                expanded.value = !expanded.value
                            },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // A null or blank query, meaning no album is selected, shows the "All
                            // photos" label.
                            Text(
                                text = if (!folderName.isNullOrBlank()) folderName.toString() else "All photos",
                                color = Color(0xFF333333),
                                fontSize = 18.sp
                            )
                            Spacer(modifier = Modifier.width(8.dp))
                            Image(
                                painter = painterResource(id = if (expanded.value) R.drawable.picker_arrow_up else R.drawable.picker_arrow_down),
                                contentDescription = null
                            )
                        }
                    }
                }
            }

        }) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
        ) {
            // Read once per composition, so changing expanded recomposes this Box and swaps the
            // branch.
            val expandView = expanded.value

            if (expandView) {
                Box(modifier = Modifier.fillMaxSize()) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 60.dp)
                    ) {
                        // The first row is a fixed "All photos" entry; its thumbnail is the first
                        // album's uri, or null when the album list is empty.
                        item {
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The album is cleared before refresh is requested, and
                                        // only then does the list collapse back to the grid.
                                        coroutineScope.launch {
                                            viewModel.selectAlbum(null)
                                            pagingFlow.refresh()
                                            expanded.value = false
                                        }
                                    }
                            ) {
                                Box(modifier = Modifier.padding(16.dp)) {
                                    StickerImage(
                                        uri = if (scannerPhotoList.isNotEmpty()) scannerPhotoList.first().uri else null,
                                        modifier = Modifier.size(80.dp)
                                    )
                                }

                                Column {
                                    Text(
                                        text = "All photos",
                                        modifier = modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp),
                                        color = colorResource(id = R.color.black),
                                        fontSize = 18.sp
                                    )

                                    Text(
                                        text = "",
                                        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                        // One row per album, with a thumbnail, the album name and its item count.
                        items(scannerPhotoList) { album ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        coroutineScope.launch {
                                            // Same order as the "All photos" row, but it selects
                                            // this album by its name.
                                            viewModel.selectAlbum(album.name)
                                            pagingFlow.refresh()
                                            expanded.value = false
                                        }
                                    }
                            ) {

                                Box(modifier = Modifier.padding(16.dp)) {
                                    StickerImage(
                                        uri = album.uri,
                                        modifier = Modifier.size(80.dp)
                                    )
                                }

                                Column {
                                    Text(
                                        text = album.name,
                                        modifier = modifier.padding(start = 16.dp, top = 32.dp, end = 16.dp),
                                        color = colorResource(id = R.color.black),
                                        fontSize = 18.sp
                                    )

                                    Text(
                                        text = album.count.toString(),
                                        modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp),
                                        fontSize = 12.sp
                                    )
                                }

                            }
                        }
                    }
                }
            } else {
                // Created inside the else branch, so it starts again at false each time the grid
                // comes back into composition.
                val refreshing = remember { mutableStateOf(false) }
                // Pulling down reloads the paged photos; the indicator follows refreshing, which
                // is driven by the load state below.
                val pullRefreshState = rememberPullRefreshState(
                    refreshing = refreshing.value,
                    onRefresh = { pagingFlow.refresh() }
                )
                // Re-runs on each change of the refresh load state, so the indicator shows only
                // while it is Loading and hides on NotLoading or Error.
                LaunchedEffect(pagingFlow.loadState.refresh) {
                    refreshing.value = pagingFlow.loadState.refresh is LoadState.Loading
                }
                val listSize = pagingFlow.itemCount
                // Rows of three, rounded up. For example, 7 items give (7 + 2) / 3 = 3 rows,
                // covering indices 0 to 8.
                val totalRow = if (listSize == 0) 0 else (listSize + 2) / 3
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(pullRefreshState)
                ) {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 60.dp)
                    ) {
                        // Each lazy item is one row holding three cells, not one photo.
                        items(totalRow) { row ->
                            Row(Modifier.fillMaxWidth()) {
                                // Every cell takes one third of the width even when empty. With 7
                                // items the last row holds indices 6, 7 and 8; cells 7 and 8 stay
                                // as blank boxes, so the photo at 6 keeps its column width.
                                repeat(3) { column ->
                                    Box(modifier = Modifier.weight(1f / 3f)) {
                                        val index = row * 3 + column
                                        // The bounds check covers the padded cells of the last
                                        // row, and the null check skips placeholders that have not
                                        // loaded yet.
                                        if (index < pagingFlow.itemCount && pagingFlow[index] != null) {
                                            val item = pagingFlow[index]!!
                                            // The click looks up pagingFlow[index] again when
                                            // tapped instead of reusing the item captured here.
                                            StickerItem(item = item, onClick = {
                                                photoClick(pagingFlow[index]!!.uri)
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

    }

}

/**
 * Decides where a tapped photo goes by reading all of its bytes. It does nothing when the content
 * resolver returns no descriptor.
 */
private fun onPhotoClick(activity:Activity?, uri:Uri){
    Analytics.logEvent("ImagePicker_Photo_Item_Click")
    try {
        // Opens the Uri read-only through the application context; a null descriptor ends the
        // method before any navigation.
        val descriptor = AppContext.getContext().contentResolver.openFileDescriptor(
            uri,
            "r"
        ) ?: return
        // use closes both the stream and the descriptor, even when reading or starting the next
        // screen throws.
        descriptor.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { fileInputStream ->
                val data = fileInputStream.readBytes()
                // Only this byte check chooses the route; the Uri's type or file name plays no
                // part.
                if (BitmapUtils.isAnimatedWebpBytes(data)) {
                    if (activity != null) {
                        // Runs only with a non-null activity and passes the Uri as a string, with
                        // "gallery" and "Gallery" as the remaining string arguments.
                        ToolsMakerProcess.CREATOR.create()
                            .start(
                                activity,
                                null,
                                uri.toString(),
                                null,
                                "gallery",
                                "Gallery"
                            )
                    }


                } else {
                    // Any photo that fails the byte check goes here with the same Uri; unlike the
                    // other branch, activity is passed even when null.
                    PhotoCutActivity.start(activity, uri)
                }
            }
        }
    } catch (e: Throwable) {
        // Photos that cannot be opened or read are ignored.
    }


}

/**
 * One grid cell: a square thumbnail with 9 dp padding, and the padded area is clickable.
 */
@Composable
private fun StickerItem(
    modifier: Modifier = Modifier,
    item: ScannerImageData,
    onClick: (() -> Unit)? = null,
) {
    Column(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(9.dp)
            .clickable {
                // A null onClick makes the cell clickable but without effect.
                onClick?.invoke()
            }
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
        ) {
            StickerImage(
                uri = item.uri,
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
            )
        }
    }
}
