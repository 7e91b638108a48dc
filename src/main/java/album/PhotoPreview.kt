/*
 * Shows a preview of gallery photos and turns the selected one into a WhatsApp sticker. A
 * HorizontalPager and a LazyRow of thumbnails share one page index. The pager's current page
 * scrolls the row, tapping a thumbnail animates the pager, and the thumbnail of the current page
 * gets a border. The Add button passes the current page to addToWhatsApp. On Dispatchers.IO that
 * function crops the photo to 512 by 512, compresses it and writes it to filesDir under a name
 * built from its MD5. The file name then goes to ImageRegistry.getPack and on to StickerPackLoader
 * or a success toast; any failure shows the download_failed toast.
 */
package album

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.ui.banner.BannerAdViewModel
import core.AppContext
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sticker6.ImageRegistry
import app.sticker6.StickerWhitelistChecker
import app.util.BitmapUtils
import app.util.ToastUtils
import app.sticker5.StickerPackLoader
import loading.LoadingDialog
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Lays out the sheet as a toolbar over a scrolling column: the large pager, the banner ad, the Add
 * button and the thumbnail row. The caller owns pagerState and rowListState, so page selection
 * survives recomposition and is shared between the pager and the row.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalGlideComposeApi::class)
@Composable
fun PhotoPreviewContent(
    dataList: List<GalleryPhotoData>,
    pagerState: PagerState,
    bannerAdViewModel: BannerAdViewModel,
    rowListState: LazyListState,
    onBack: (() -> Unit)? = null
) {
    val scope = rememberCoroutineScope()
    val screenHeight = LocalConfiguration.current.screenHeightDp
    // A safe cast, so activity is null whenever the context is not a FragmentActivity, and it is
    // passed on as nullable.
    val activity = LocalContext.current as? FragmentActivity

    // 预览上 下 滚动联动
    LaunchedEffect(pagerState) {
        // Keyed on pagerState, so a new state object restarts the collector. distinctUntilChanged
        // lets only real page changes through, for example 2 to 3, and not every snapshot read.
        snapshotFlow { pagerState.currentPage }.distinctUntilChanged().collect {
            // scrollToItem jumps without animation and brings the thumbnail of the new page to the
            // start of the visible row.
            rowListState.scrollToItem(it)
        }
    }


    // Takes 90% of the available height. The scrollable column inside lets content taller than
    // that still be reached.
    Box(
        modifier = Modifier
            .defaultMinSize(minHeight = 1.dp)
            .fillMaxHeight(0.9f)
            .navigationBarsPadding()
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
        ) {
            Toolbar(onBack = { onBack?.invoke() })

            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {

                // 大预览
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                ) {
                    HorizontalPager(state = pagerState) { page ->
                        val item = dataList.getOrNull(page)
                        GlideImage(
                            model = item?.uri,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                // 广告位
                app.ui.banner.ComposeAdBanner(pid = "spb1", viewModel = bannerAdViewModel)

                //  Add 按钮
                Box(
                    Modifier
                        .padding(horizontal = 15.dp, vertical = 10.dp)
                        .fillMaxWidth()
                        .height(48.dp)
                        .clip(RoundedCornerShape(24.dp))
                        .background(Color(0xFF5451FF))
                        .clickable {
                            // Reads pagerState.currentPage at the time of the click, so the photo
                            // shown in the pager is the one that gets added.
                            addToWhatsApp(dataList, pagerState, scope, activity)
                        }
                ) {
                    Row(
                        modifier = Modifier.align(Alignment.Center),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.icon_album_detail_add),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .width(18.dp)
                                .height(18.dp),
                            contentScale = ContentScale.FillBounds
                        )
                        androidx.compose.material3.Text(
                            text = "Add to WhatsApp",
                            style = TextStyle(
                                color = Color(0xFFFFFFFF),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(700),
                                textAlign = TextAlign.Center
                            )
                        )
                    }
                }

                // 下方横向滚动列表
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = rowListState,
                    contentPadding = PaddingValues(start = 8.dp, end = 8.dp)
                ) {
                    // A tap only animates the pager. The LaunchedEffect above then scrolls this
                    // row, so both move together.
                    itemsIndexed(dataList) { index, item ->

                        Box(Modifier
                            .size(100.dp)
                            .padding(4.dp)
                            .clickable {
                                scope.launch {
                                    pagerState.animateScrollToPage(index)
                                }
                            }) {
                            StickerRowItem(
                                modifier = Modifier.fillMaxSize(),
                                uri = item.uri,
                                currentPage = pagerState.currentPage,
                                index = index
                            )
                        }
                    }
                }
            }
        }
    }
}

// Saves the current photo as a sticker file and adds it to WhatsApp
private fun addToWhatsApp(
    dataList: List<GalleryPhotoData>,
    pagerState: PagerState,
    scope: CoroutineScope,
    activity: FragmentActivity?
) {
    // getOrNull makes an empty list or an out-of-range page do nothing, with no dialog and no
    // toast.
    val photo = dataList.getOrNull(pagerState.currentPage)
    if (photo != null) {
        scope.launch {
            // Runs in the composition's scope, so leaving the composition cancels the whole
            // save-and-add sequence.
            LoadingDialog.show(activity)
            // Glide's submit().get() blocks until the bitmap is decoded, so the decode and the
            // file write run on the IO dispatcher. runCatching turns any failure into a null
            // fileName.
            val fileName = withContext(Dispatchers.IO) {
                runCatching {
                    // centerCrop with submit(512, 512) fills a 512 by 512 square, cutting the
                    // edges of non-square photos.
                    val bitmap = Glide.with(AppContext.get()).asBitmap().load(photo.uri).centerCrop().submit(512, 512).get()
                    ByteArrayOutputStream().use { stream ->
                        BitmapUtils.compressBitmap(bitmap, stream, 100f)
                        val bytes = stream.toByteArray()
                        // The name comes from the compressed bytes, so identical output always
                        // gets the same file name and overwrites the same file.
                        val name = "sticker_gallery_" + bytes.md5String()
                        // Files go straight into the app's private filesDir, named
                        // "sticker_gallery_" plus 32 hex characters plus ".webp".
                        val file = File(AppContext.get().filesDir, "$name.webp")
                        file.writeBytes(bytes)
                        file.name
                    }
                }.getOrNull()
            }
            // Dismissing the dialog happens inside the try, before the pack lookup. Any Throwable
            // thrown here, including a null from getPack hitting !!, ends in the failure toast.
            try {
                LoadingDialog.dismiss(activity, 5000L)
                val pack: StickerPack = ImageRegistry.getPack(fileName)!!
                // A pack that StickerWhitelistChecker does not report for this identifier goes
                // through StickerPackLoader.editStickerPack; PackDownloadCallback shows the
                // success toast once that finishes.
                if (!StickerWhitelistChecker.isWhitelisted(AppContext.get(), pack.identifier)) {
                    StickerPackLoader.editStickerPack(activity, pack, PackDownloadCallback(activity))
                } else {
                    ToastUtils.showToast(activity!!, R.string.added_successfully)
                }
            } catch (e: Throwable) {
                // Uses the application context, so this toast does not depend on the nullable
                // activity.
                ToastUtils.showToast(AppContext.get(), R.string.download_failed)
            }
        }
    }
}

/**
 * Draws one thumbnail of the row. When its index equals currentPage, it paints a border over the
 * image.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun StickerRowItem(
    modifier: Modifier = Modifier,
    uri: Uri,
    currentPage: Int,
    index: Int
) {
    // The stroke width is 6.dp converted to pixels; at a density of 2.0 that is 12 px.
    val strokeWidth = with(LocalDensity.current) { 6.dp.toPx() }
    Surface(modifier = modifier.fillMaxSize(), shape = RectangleShape) {
        GlideImage(
            model = uri,
            contentDescription = null,
            modifier = Modifier
                .fillMaxSize()
                .drawWithContent {
                    // The image is drawn first, so the border lines are painted on top of it.
                    drawContent()
                    // Border around the item of the current page
                    if (currentPage == index) {
                        val borderColor = Color(0xFF5451FF)
                        drawLine(borderColor, Offset(0f, 0f), Offset(size.width, 0f), strokeWidth)
                        drawLine(borderColor, Offset(size.width, 0f), Offset(size.width, size.width), strokeWidth)
                        drawLine(borderColor, Offset(0f, 0f), Offset(0f, size.height), strokeWidth)
                        drawLine(borderColor, Offset(0f, size.height), Offset(size.height, size.height), strokeWidth)
                    }
                },
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Builds a 40 dp grey bar with a centred title and a close button at the end that calls onBack, if
 * onBack is set.
 */
@Composable
private fun Toolbar(onBack: (() -> Unit)? = null) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFF2F2F2))
            .height(40.dp)
    ) {
        Text(
            text = stringResource(R.string.main_stickers),
            modifier = Modifier.align(Alignment.Center),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        TextButton(
            onClick = { onBack?.invoke() },
            modifier = Modifier.align(Alignment.CenterEnd)
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}

@Throws(IOException::class, NoSuchAlgorithmException::class)
private fun ByteArray.md5String(): String {
    // An MD5 digest is always 16 bytes long, so the hex string is 32 characters.
    val digest = MessageDigest.getInstance("MD5").digest(this)
    return digest.toHex()
}

@Throws(IOException::class)
private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
