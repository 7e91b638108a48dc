/*
 * Shows the user's photo albums as a paged list once storage permission is granted, and a
 * permission prompt while it is not. PhotoAlbumList checks the permission state. When it is
 * granted, the function collects the view model's paged albums, refreshes them on every resume and
 * draws each one as a PhotoAlbumItem card. Each card gets its thumbnails from loadPhotosForBucket
 * and opens the album's detail page when clicked. When permission is not granted, the function
 * requests it once automatically on the first resume, tracked by a saveable flag, and also offers
 * a button that requests it again; both requests log the same analytics event on a grant.
 */
@file:JvmName("PhotoAlbumListKt")

package com.bratelio.sticker.moudle.main.kit.photo

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.compose.collectAsLazyPagingItems
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import album.PhotoAlbum
import album.PhotoBucketViewModel
import events.Analytics
import core.AppContext
import logging.Logger
import app.sticker6.PermissionUtils
import imagepicker.ScannerImageData
import widget.PermissionRequestContent

/**
 * Draws one album card with its name, the number of images fetched for it and up to five square
 * thumbnails; onFetchData supplies the images and onItemClick handles taps, and either may be
 * null.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun PhotoAlbumItem(
    modifier: Modifier = Modifier,
    mediaAlbum: PhotoAlbum,
    onFetchData: ((PhotoAlbum) -> List<ScannerImageData>)? = null,
    onItemClick: ((PhotoAlbum) -> Unit)? = null,
) {
    // The list survives recomposition but is not keyed on the album, so when the id changes the
    // previous album's images stay visible until the new fetch succeeds.
    val itemState = remember { mutableStateListOf<ScannerImageData>() }
    // Keyed on the album id, so the fetch runs again only when the card is bound to a different
    // album; onFetchData is a plain function called directly inside the effect.
    LaunchedEffect(key1 = mediaAlbum.id) {
        onFetchData?.let {
            // An exception from the callback is logged and leaves itemState as it was, so a failed
            // fetch shows the old images, or none.
            runCatching {
                it.invoke(mediaAlbum)
            }.onSuccess {
                // Clearing before adding replaces the contents rather than appending, which keeps
                // the count correct when the effect reruns.
                itemState.clear()
                itemState.addAll(it)
            }.onFailure {
                Logger.e("PhotoAlbumItem", "onFetchData", it)
            }
        }
    }
    Box(
        modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)
    ) {
        // The border and the click area cover the whole card; with a null onItemClick, taps do
        // nothing.
        Box(
            modifier = Modifier
                .border(
                    1.dp,
                    Color(0xFFCCCCCC),
                    RoundedCornerShape(8.dp)
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable { onItemClick?.invoke(mediaAlbum) }
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(vertical = 10.dp)) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                ) {
                    // This runs in the composable body, so it logs on every recomposition of the
                    // row, not only once per album.
                    Logger.d("PhotoAlbum", "PhotoAlbumItem: ${mediaAlbum.name}")
                    Text(
                        text = mediaAlbum.name.toString(),
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .widthIn(min = 0.dp, max = 200.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = Color(0xFF322F37),
                            fontSize = 16.sp,
                            fontWeight = FontWeight(500),
                            letterSpacing = 0.15.sp
                        )
                    )
                    // Counts every fetched image, not just the ones shown, e.g. 12 images read "12
                    // Stickers" while only five thumbnails appear.
                    Text(
                        text = "${itemState.size} Stickers",
                        style = TextStyle(
                            color = Color(0xFF938F99),
                            fontSize = 12.sp,
                            fontWeight = FontWeight(400),
                            letterSpacing = 0.25.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                    // As the last child, the weighted spacer takes the leftover width, keeping
                    // both texts packed at the start of the row.
                    Spacer(modifier = Modifier.weight(1f))
                }
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(9.dp)
                ) {
                    // Five slots share the row width equally after the four 9dp gaps, and
                    // aspectRatio(1f) makes each slot square.
                    val size = 5
                    repeat(size) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .aspectRatio(1f)
                                .clip(RoundedCornerShape(3.5.dp))
                        ) {
                            // getOrNull leaves slots empty when there are fewer images, e.g. with
                            // 3 images slots 0 to 2 show pictures and slots 3 and 4 stay blank but
                            // keep their size.
                            val data = itemState.getOrNull(it)
                            if (data != null) {
                                GlideImage(
                                    model = data.uri,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PhotoAlbumList(
    modifier: Modifier = Modifier,
    scannerImageViewModel: PhotoBucketViewModel = viewModel(),
) {
    // The context may not be a FragmentActivity, and then album clicks and the settings redirect
    // do nothing.
    val activity = LocalContext.current as? FragmentActivity
    val permissionState = rememberPermissionState(
        permission = PermissionUtils.getStoragePermission()
    )
    // rememberSaveable keeps this flag across configuration changes and saved-state restores, so
    // the automatic request happens once per saved screen instance.
    var isFirst = rememberSaveable { mutableStateOf(true) }
    // The permission state is observable, so a change in status recomposes this function and
    // switches between the two branches.
    if (permissionState.status == PermissionStatus.Granted) {
        val lazyPagingItems = scannerImageViewModel.photos.collectAsLazyPagingItems()
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(key1 = lifecycleOwner, effect = {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Refreshing on each resume picks up albums changed while the screen was away,
                    // e.g. after returning from the detail page or from settings.
                    lazyPagingItems.refresh()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                // Removing the observer when this branch leaves composition stops the refresh from
                // running after the permission branch is swapped out.
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        })
        LazyColumn(
            modifier = modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = 8.dp, bottom = 100.dp)
        ) {
            // Indexing into lazyPagingItems also triggers loading of further pages; it returns
            // null for items not yet loaded, and those rows are skipped.
            items(lazyPagingItems.itemCount) {
                val photoAlbum = lazyPagingItems[it]
                photoAlbum?.run {
                    // The album id is passed to loadPhotosForBucket, and the list it returns
                    // drives both the thumbnails and the image count on the card.
                    PhotoAlbumItem(mediaAlbum = photoAlbum, onFetchData = {
                        scannerImageViewModel.loadPhotosForBucket(it.id)
                    }, onItemClick = {
                        if (activity != null) {
                            // Navigation happens only when an activity is available and passes
                            // just the album id.
                            AlbumPackDetailPageActivity.start(activity, it.id)
                        }
                    })
                }
            }
        }
    } else {
        // This launcher handles the button press; a denial is redirected to settings only when the
        // system will no longer show the permission dialog.
        val activityResultLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
                if (!it) {
                    if (!permissionState.status.shouldShowRationale) {
                        /**
                         * 永久拒绝
                         */
                        activity?.startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.parse("package:${AppContext.get().packageName}")
                            )
                        )
                    }
                } else {
                    // The "portal" value tags the grant as coming from the "Mine" entry point.
                    Analytics.logEvent("Gallery_Permission_Succ", mapOf("portal" to "Mine"))
                }
            }
        // Launched automatically on the first resume; only reports a granted result
        val autoRequestLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
                if (it) {
                    Analytics.logEvent("Gallery_Permission_Succ", mapOf("portal" to "Mine"))
                }
            }
        val lifecycleOwner = LocalLifecycleOwner.current
        DisposableEffect(key1 = lifecycleOwner, effect = {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) {
                    // A newly added observer receives events up to the current lifecycle state, so
                    // this fires immediately if the screen is already resumed. The flag is cleared
                    // before launching, so resumes that follow the dialog do not request again.
                    if (isFirst.value) {
                        isFirst.value = false
                        autoRequestLauncher.launch(
                            PermissionUtils.getStoragePermission()
                        )
                    }
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        })
        LazyColumn(modifier = modifier.fillMaxWidth()) {
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Spacer(modifier = Modifier.height(24.dp))
                    // The prompt's callback starts the same storage-permission request as the
                    // button launcher, labelled with the "Mine" entry point.
                    PermissionRequestContent(modifier, "Mine") {
                        activityResultLauncher.launch(PermissionUtils.getStoragePermission())
                    }
                    Spacer(modifier = Modifier.height(60.dp))
                }
            }
        }
    }
}
