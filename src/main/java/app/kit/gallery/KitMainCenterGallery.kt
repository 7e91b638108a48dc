/*
 * Builds the Gallery tab: a permission prompt while photo access is denied, else a paged 3-column
 * grid of photos, a camera tile and full-width feed ads. The page checks the system's permission
 * state on each composition and also collects the view model's permission flow, showing the prompt
 * only when both say denied. Photo taps log an event, call the selection callback and go through
 * the page-change ad to the crop screen or the simple maker; the camera tile asks for the camera
 * permission first. The host must be a Fragment, since both click handlers cast to it.
 */
package app.kit.gallery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import app.config.PelriMex
import app.gallery.permission.GalleryPermissionTool
import app.gallery.permission.PermissionState
import app.sticker.feed.AdFeedItem
import app.sticker6.PageChangeAdsV2
import app.ui.banner.ComposeAdBanner
import app.util.ImageFormatChecker
import app.util.ImagePicker
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import imagepicker.PhotoPageViewModel
import imagepicker.ScannerImageData
import androidx.compose.ui.layout.ContentScale
import sticker.widgets.StickerImage

/** A fragment that hosts the Make center's gallery grid: the camera tile opens its camera, crops come back to it. */
interface GalleryHostFragment {
    /**
     * Called directly when camera permission is already granted.
     */
    fun launchCamera()
}

/**
 * The Gallery tab: with photo access, a 3-column grid of the device's photos (a camera tile
 * first, feed ads between rows); without it, a prompt that asks for access.
 */
@Composable
fun renderGalleryPage(
    fragment: KitMainCenterGalleryFragment,
    pickerController: GalleryPermissionTool,
    viewModel: PhotoPageViewModel,
    selectedItemCallBack: (ScannerImageData) -> Unit
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Starts from viewModel.thumbnailSource until the flow emits.
    val permission = viewModel.requests.collectAsState(viewModel.thumbnailSource)
    // Read so that a permission change (which flips loading) recomposes the page.
    viewModel.loading.collectAsState()
    // Queried on every recomposition, so a grant made outside the request flow shows the grid on
    // the next redraw.
    val state = GalleryPermissionTool.getPermissionState(context)
    // Either source reporting access, full or partial, is enough to show the grid.
    if (state == PermissionState.DENIED && permission.value == PermissionState.DENIED) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Allow access to your photos to make stickers from them", fontSize = 15.sp)
            Box(
                Modifier.padding(top = 16.dp).clip(RoundedCornerShape(20.dp)).background(Color(0xFF00C27C))
                    .clickable { pickerController.requestPermissionsOrSettings() }
                    .padding(horizontal = 24.dp, vertical = 10.dp)
            ) {
                Text("Allow", color = Color.White, fontSize = 15.sp)
            }
        }
        // Returning early keeps the paging flow from being collected while access is denied.
        return
    }
    val items = viewModel.pagingFlow.collectAsLazyPagingItems()
    val activity = fragment.requireActivity()
    // The 100dp bottom padding lets the last row scroll clear of content drawn over the page's
    // bottom.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(8.dp, 8.dp, 8.dp, 100.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        buildGalleryGridContent(
            items, context, activity, fragment, selectedItemCallBack, lifecycleOwner, permission,
            pickerController, this
        )
    }
}

/** The grid's cells: photos (the "TakePhoto" entry is the camera tile) and feed ads, full width. */
fun buildGalleryGridContent(
    items: LazyPagingItems<ListItem>,
    context: Context,
    activity: FragmentActivity,
    fragment: GalleryHostFragment,
    onSelected: (ScannerImageData) -> Unit,
    lifecycleOwner: LifecycleOwner,
    stateHolder: State<PermissionState>,
    permissionTool: GalleryPermissionTool,
    scope: LazyGridScope
) {
    // peek reads an item without triggering a page load; type 1 items span the whole row, others
    // one cell.
    scope.items(
        count = items.itemCount,
        span = { index -> if (items.peek(index)?.type == 1) GridItemSpan(maxLineSpan) else GridItemSpan(1) }
    ) { index ->
        val item = items[index] ?: return@items
        val content = item.item
        when {
            content is AdFeedItem -> {
                // An ad without a pid leaves its row empty.
                val pid = content.adInfo?.pid
                if (pid != null) {
                    ComposeAdBanner(Modifier.fillMaxWidth(), pid = pid)
                }
            }

            // Checked before the general photo branch, since the camera tile is also a
            // ScannerImageData.
            content is ScannerImageData && content.path == "TakePhoto" -> {
                Box(
                    Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFEDEDED))
                        .clickable { onCameraClick(activity, fragment) },
                    contentAlignment = Alignment.Center
                ) {
                    Text("Camera", fontSize = 14.sp)
                }
            }

            content is ScannerImageData -> {
                Box(
                    Modifier.fillMaxWidth().aspectRatio(1f).clip(RoundedCornerShape(8.dp))
                        .background(Color(0xFFF2F2F2))
                        .clickable {
                            // The callback runs before navigation starts.
                            onSelected(content)
                            onPhotoClick(context, fragment, content.uri)
                        }
                ) {
                    StickerImage(uri = content.uri, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
            }
        }
    }
}

/** Asks for the camera first (the host opens it on grant, request 20001). */
private fun onCameraClick(activity: FragmentActivity, fragment: GalleryHostFragment) {
    // The event is logged whether or not the camera permission is already granted.
    Analytics.logEvent("Main_Make_Item_Click", mapOf("portal" to "Camera"))
    // Without the permission, the request goes out with code 20001, which the host must handle.
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        fragment.launchCamera()
    } else {
        (fragment as Fragment).requestPermissions(arrayOf(Manifest.permission.CAMERA), 20001)
    }
}

/**
 * After the page-change ad: animated images, or any image while the simple maker switch is off, go
 * to the crop screen (its result comes back to the host); others open in the simple maker.
 */
private fun onPhotoClick(context: Context, fragment: GalleryHostFragment, uri: Uri) {
    Analytics.logEvent("Main_Make_Item_Click", mapOf("portal" to "Gallery"))
    // The routing block is handed to PageChangeAdsV2.showAdOrNext.
    PageChangeAdsV2.showAdOrNext {
        val animated = ImageFormatChecker.isGif(context, uri) || ImageFormatChecker.isAnimatedWebp(context, uri)
        // For example, a GIF always goes to crop; a still image goes to crop when the switch is at
        // its default, else to the simple maker.
        if (animated || PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isDefault()) {
            Analytics.logEvent("NGallery_Cut_Open", mapOf("portal" to "GalleryTab"))
            // Still images pass true and animated ones false; a null builder starts nothing.
            ImagePicker.buildCacheCrop(uri, !animated, "NGallery", "ngallery", -1)?.start(context, fragment as Fragment)
        } else {
            // The maker is tagged with the "NGallery" suffix and source.
            ToolsMakerProcess.create().withSuffix("NGallery")
                .openSimpleMakerWithUri(context, uri, "ngallery", "NGallery")
        }
    }
}
