/*
 * Shows one album's images as a three-column grid, with an optional author row, a list of related
 * packs below, and a fixed add button with a banner ad at the bottom. Tapping an image scrolls a
 * pager to that image's index and opens a modal bottom sheet preview. A banner registers while the
 * sheet is visible and unregisters when it hides or the lifecycle pauses. The add button opens a
 * download dialog whose actions build a pack from the gallery, download it, or scroll the list to
 * the row index the grid stores in the view model. The dialog tag, the view model's selected index
 * and the sheet state are shared between the composable and the dialog helpers.
 */
package album

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.calrolin.uc.UserCenter
import app.binding.ItemPackRelatedABinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.isFastClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import app.ads.AdConfig
import ad.manager.AdManager
import app.config.PackDetailConfig
import app.util.ImageLoader
import app.activity.ContentOpener as PackDetailLauncher
import app.packdetail.DownloadDialog
import app.sticker5.StickerPackLoader
import app.ui.banner.ComposeAdBanner
import app.ui.banner.BannerAdViewModel
import app.ui.banner.BannerAdViewModelFactory
import events.Analytics
import app.ugc.PackListener

@OptIn(
    ExperimentalMaterialApi::class,
    ExperimentalMaterial3Api::class,
    ExperimentalFoundationApi::class,
    ExperimentalGlideComposeApi::class
)
@Composable
fun AlbumPackDetailPage(id: String) {
    // The view model holds two flows, the album's images and the related packs, and both are
    // collected as Compose state, so the grid and the related list recompose whenever either flow
    // emits.
    val viewModel: AlbumPackViewModel = viewModel()
    val stickers by viewModel.imagesState.collectAsState()
    val relatedPacks by viewModel.packsState.collectAsState()

    // The cast is safe-casting, so activity is null when the hosting context is not a
    // FragmentActivity; every later use goes through ?. and then does nothing.
    val activity = LocalContext.current as? FragmentActivity
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()

    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )
    // The page count lambda reads stickers.size, so the pager follows the current image list as it
    // grows after loading.
    val pagerState = rememberPagerState { stickers.size }
    val sheetListState = rememberLazyListState()

    // Register Banner Ad - Using spb1 position
    val bannerViewModel: BannerAdViewModel = viewModel(
        factory = BannerAdViewModelFactory(AdConfig.getAdInfo("spb1"))
    )

    val listState = rememberLazyListState()

    // The handler is only enabled while the sheet is visible, so back hides the preview first;
    // when the sheet is hidden, back falls through to the normal activity handling. Any throwable
    // from hide, such as a cancellation from an interrupted animation, is caught and dropped.
    BackHandler(enabled = sheetState.isVisible) {
        scope.launch {
            try {
                sheetState.hide()
            } catch (_: Throwable) {
            }
        }
    }

    // Control banner ad based on bottom sheet visibility
    LaunchedEffect(sheetState.currentValue) {
        // The effect is keyed on currentValue, so it runs again each time the sheet settles into a
        // new state; the open event is logged once per settle into a visible state.
        if (!sheetState.isVisible) {
            bannerViewModel.unregisterAd()
        } else {
            Analytics.trackEvent("StickerPreview_Open")
            bannerViewModel.registerAd()
        }
    }

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Every resume preloads the spb1 and pdd1 ad slots again, and the banner is
                // registered again only if the preview sheet was open when the screen came back.
                AdManager.getInstance().preload(AdConfig.getAdInfo("spb1"), AdConfig.getAdInfo("pdd1"))
                // Start banner ad
                if (sheetState.isVisible) {
                    bannerViewModel.registerAd()
                }
            } else if (event == Lifecycle.Event.ON_PAUSE && sheetState.isVisible) {
                // Stop banner ad
                bannerViewModel.unregisterAd()
            }
        }

        // The observer is removed in onDispose, and the effect is keyed on lifecycleOwner, so a
        // new owner gets a fresh observer and the old one does not keep the screen's state alive.
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Keyed on Unit, this runs once each time the page enters composition: it preloads the pac1
    // slot, loads the album for id, then refreshes the related packs that fill relatedPacks.
    LaunchedEffect(Unit) {
        AdManager.getInstance().preload(AdConfig.getAdInfo("pac1"))
        viewModel.loadPackById(id)
        viewModel.refreshSecondaryPacks()
    }

    ModalBottomSheetLayout(
        sheetContent = {
            PhotoPreviewContent(stickers, pagerState, bannerViewModel, sheetListState) {
                scope.launch { sheetState.hide() }
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
    ) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {},
                    navigationIcon = {
                        IconButton(onClick = { activity?.finish() }) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
                )
            }
        ) {
            // The Box stacks the scrolling list and the bottom Column in the same space, so the
            // bottom section overlays the end of the list rather than pushing it up.
            Box(
                modifier = Modifier
                    .background(Color.White)
                    .padding(it)
                    .fillMaxSize()
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight(),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Spacer(modifier = Modifier.height(16.dp))
                            // The title comes from the first image's albumName, so the header
                            // stays empty until images arrive.
                            Text(
                                text = stickers.firstOrNull()?.albumName?.toString() ?: "",
                                modifier = Modifier.padding(horizontal = 20.dp),
                                style = TextStyle(
                                    color = Color(0xFF3D3D3D),
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight(700)
                                )
                            )
                            val user = UserCenter.getInstance().currentUser
                            // The author row is drawn only when UserCenter reports a signed-in
                            // user and currentUser is not null; otherwise the title is the only
                            // header content.
                            if (UserCenter.getInstance().isLoggedIn && user != null) {
                                Spacer(modifier = Modifier.height(4.dp))
                                Row(
                                    modifier = Modifier.padding(horizontal = 20.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    GlideImage(
                                        model = user.photoUrl,
                                        contentDescription = "image description",
                                        modifier = Modifier
                                            .width(24.dp)
                                            .height(24.dp)
                                            .clip(CircleShape)
                                            .border(1.dp, Color(0xFFF2F3F4), CircleShape),
                                        contentScale = ContentScale.Fit
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    Text(
                                        text = user.name ?: "",
                                        style = TextStyle(
                                            color = Color(0xFF938F99),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight(600)
                                        )
                                    )
                                }
                            }
                        }
                    }

                    item {
                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    // Three images per row
                    val rowCount = if (stickers.isNotEmpty()) {
                        // Ceiling division: 7 images give 7 / 3 + 1 = 3 rows, 6 images give
                        // exactly 2 rows, and an empty list gives none.
                        if (stickers.size % 3 == 0) stickers.size / 3 else stickers.size / 3 + 1
                    } else {
                        0
                    }
                    items(rowCount) { index ->
                        // The related packs header follows the header item, the spacer and the image rows
                        LaunchedEffect(Unit) {
                            // The list has the header item at 0, the spacer at 1, and grid rows
                            // from 2 to rowCount + 1, so rowCount + 2 is the first item after the
                            // grid. With 7 images this is 3 + 2 = 5. The value is only written
                            // once some row is composed, and the dialog's scroll actions skip
                            // scrolling while selectedIndex equals -1.
                            viewModel.selectedIndex = rowCount + 2
                        }
                        Row(
                            modifier = Modifier
                                .padding(start = 20.dp, end = 20.dp, bottom = 12.dp)
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(19.dp)
                        ) {
                            for (column in 0 until 3) {
                                // Cells past the end of the list get null: in the last row of 7
                                // images, columns 1 and 2 of row 2 ask for indices 7 and 8. They
                                // stay transparent, ignore taps, and keep their weight so the real
                                // cells keep their width.
                                val image = stickers.getOrNull(index * 3 + column)
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .clip(RoundedCornerShape(8.dp))
                                        .background(if (image == null) Color.Transparent else Color(0xFFF7F7F7))
                                        .clickable {
                                            if (image != null) {
                                                scope.launch {
                                                    // The page index uses the same formula as the cell
                                                    // lookup; row 1, column 2 opens page 5. The sheet is
                                                    // shown only after the pager scroll finishes,
                                                    // because both steps run in order in one coroutine.
                                                    pagerState.animateScrollToPage(column + index * 3)
                                                    sheetState.show()
                                                }
                                            }
                                        }
                                ) {
                                    if (image != null) {
                                        GlideImage(
                                            model = image.uri,
                                            contentDescription = "image description",
                                            modifier = Modifier
                                                .padding(12.dp)
                                                .fillMaxSize()
                                                .clip(RoundedCornerShape(6.dp)),
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // The extra spacer and the pack items are emitted only when related packs
                    // exist, so with none the item at selectedIndex is the bottom 120.dp spacer.
                    if (relatedPacks.isNotEmpty()) {
                        item {
                            Spacer(modifier = Modifier.height(16.dp))
                        }
                        // Each related pack inflates a view binding item; update sets every field
                        // each time it runs, so a reused item never keeps the previous pack's
                        // data.
                        itemsIndexed(relatedPacks) { index, pack ->
                            AndroidViewBinding(
                                factory = ItemPackRelatedABinding::inflate,
                                modifier = Modifier.fillMaxWidth(),
                                onReset = {},
                                update = {
                                    title.text = pack.name
                                    // The bundled preset packs carry no author.
                                    author.text = pack.authorInfo?.name ?: ""
                                    fireFlag.isVisible = index in 0 until 3
                                    stickerCount.text = "${pack.stickers.size} stickers"
                                    ImageLoader.loadRoundImage(trayIcon, pack.trayImageFile, 4, R.color.sticker_bg)
                                    root.setOnClickListener { view ->
                                        if (view.isFastClick()) {
                                            // Rapid repeat taps on the same item are dropped
                                            // before the analytics event, so a double tap opens
                                            // only one pack page.
                                            return@setOnClickListener
                                        }
                                        Analytics.trackEvent("PackDetail_Related_Select")
                                        // The open call is tagged with the source "related", and
                                        // nothing happens when no FragmentActivity hosts the page.
                                        activity?.let { PackDetailLauncher.openPackAsync(it, pack, "related") }
                                    }
                                }
                            )
                        }
                    }

                    item {
                        // The tall trailing spacer lets the last rows scroll above the fixed add
                        // button and banner that overlay the bottom of the list.
                        Spacer(modifier = Modifier.height(120.dp))
                    }
                }

                // Fixed bottom section - add button and banner ad
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                ) {
                    AddButton(
                        modifier = Modifier.padding(bottom = 12.dp),
                        onClick = {
                            Analytics.logEvent("PackDetail_Download_Click", mapOf("portal" to "FromGallery"))
                            showDownloadDialog(activity, viewModel, scope, listState)
                        }
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White)
                    ) {
                        // This banner uses the pdb1 slot and is shown at all times, unlike the
                        // spb1 banner that follows the sheet.
                        ComposeAdBanner(pid = "pdb1")
                    }
                }
            }
        }
    }
}

/**
 * Download dialog logic
 */
private fun showDownloadDialog(
    activity: FragmentActivity?,
    viewModel: AlbumPackViewModel,
    scope: CoroutineScope,
    listState: LazyListState
) {
    // A null activity makes the whole helper a no-op. Any dialog already shown under the shared
    // tag is dismissed first, so repeated taps leave at most one dialog on screen.
    activity?.let {
        // dismiss previous dialog
        (it.supportFragmentManager.findFragmentByTag("SimulateDownloadDialog") as? DownloadDialog)?.dismissAllowingStateLoss()

        // A new dialog instance is created on every call, and its actions capture this call's view
        // model, scope and list state.
        val downloadDialog = DownloadDialog.FACTORY.newInstance(DownloadDialog.DownloadType.PACK)
        downloadDialog.apply {
            setOnSeeMoreAction {
                // See more scrolls the main list to the item after the grid, and only does so once
                // the grid has set selectedIndex.
                if (viewModel.selectedIndex != -1) {
                    Analytics.logEvent(
                        "PackDetail_Dlg_Seemore_Click",
                        mapOf("portal" to "Add_succDLG")
                    )
                    scope.launch {
                        // Scroll to selected position
                        listState.animateScrollToItem(viewModel.selectedIndex)
                    }
                }
            }
            setOnAddAction {
                scope.launch {
                    // Only the first value the gallery flow emits is used; if it ends without
                    // emitting, the add action does nothing and no retry action is set.
                    val pack = viewModel.createPackFromGallery().firstOrNull()
                    if (pack != null) {
                        if (viewModel.isFeatureEnabled()) {
                            // The upload is started only when the view model's feature flag allows
                            // it, and the local download below runs either way.
                            viewModel.uploadPack(pack)
                        }
                        // The retry action is set before the first download so that a failure
                        // shown by the dialog can run the same download again for this pack.
                        setOnRetryAction { downloadPack(it, pack, downloadDialog) }
                        downloadPack(it, pack, downloadDialog)
                    }
                }
            }
            setOnSkipAction {
                // Skip dismisses this dialog and then calls the helper again, which builds and
                // shows a fresh dialog with the same actions.
                downloadDialog.dismissAllowingStateLoss()
                showDownloadDialog(activity, viewModel, scope, listState)
            }
            setOnCloseAction {
                // On close, the list scrolls to the item after the grid only when the remote
                // config's closeScrollMode equals 1 and the grid has set selectedIndex.
                if (PackDetailConfig.get().closeScrollMode == 1 && viewModel.selectedIndex != -1) {
                    scope.launch {
                        // Scroll to selected position
                        listState.animateScrollToItem(viewModel.selectedIndex)
                    }
                }
            }
        }

        // The same tag is used to find old dialogs at the start of this helper, so both places
        // must use the same string.
        downloadDialog.show(it.supportFragmentManager, "SimulateDownloadDialog")
    }
}

/**
 * Download sticker pack
 */
private fun downloadPack(
    activity: FragmentActivity, pack: StickerPack, downloadDialog: DownloadDialog
) {
    // The loader reports progress through three callbacks, each mapped onto one state of the
    // download dialog.
    StickerPackLoader.editStickerPack(
        activity, pack, object : PackListener.ResultCallback {
            override fun onStart() {
                // When loading starts, the dialog's cancelDownload is called.
                downloadDialog.cancelDownload()
            }

            override fun onResultError(code: Int, message: String) {
                // The error code and message are not used; every failure shows the same failure
                // state, from which the retry action set in showDownloadDialog can be used.
                downloadDialog.showFailAsync()
            }

            override fun onSuccess() {
                // On success the dialog switches to its success area, which offers the see more
                // action.
                downloadDialog.applySuccessArea(true)
            }
        }
    )
}

@Composable
fun AddButton(
    modifier: Modifier = Modifier, onClick: (() -> Unit)? = null
) {
    // The corner radius is half of the 48.dp height, so the button has fully round ends; a null
    // onClick makes taps do nothing.
    Box(
        modifier = modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .height(48.dp)
            .clip(RoundedCornerShape(24.dp))
            .background(Color(0xFF5451FF))
            .clickable { onClick?.invoke() }
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.icon_album_detail_add),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .width(18.dp)
                    .height(18.dp),
                contentScale = ContentScale.Fit
            )
            Text(
                text = stringResource(R.string.add_to_whatsapp),
                style = TextStyle(
                    color = Color(0xFFFFFFFF),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center
                )
            )
        }
    }
}
