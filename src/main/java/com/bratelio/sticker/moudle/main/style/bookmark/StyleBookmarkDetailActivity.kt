/*
 * Shows one bookmark's stickers in a three-column staggered grid, with a header for the author,
 * sticker count and follow state, a banner ad, and an action that builds a local sticker pack from
 * the loaded stickers. onCreate parses the bookmark from the "bookmark_info" extra and closes the
 * screen when parsing fails. It then wires the list and header, and starts reloadAll. reloadAll
 * refreshes the bookmark from BookmarkRepository and requests sticker pages. Results reach the
 * adapter on the main thread, where refreshItem sets the footer state and reported stickers are
 * stripped. onResume repeats the stripping and reloads only when the list is empty.
 */
package com.bratelio.sticker.moudle.main.style.bookmark

import ads.listener.AdLoadException
import app.ads.AdConfig
import admodel.AdInfo2
import admodel.AdWrapper
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import adrender.AdViewFactory
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.activity.BaseActivity
import app.activity.ContentOpener
import app.clicks.ClickListenerHelper
import com.calrolin.common.data.JsonModels
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedViewHolder
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.setGone
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import core.AppContext
import app.pelrimex.ConfigLoader
import app.binding.BookmarkDetailBinding
import decoration.GridSpacingItemDecoration as ItemSpacingDecoration
import app.packdetail.DownloadDialog
import events.Analytics
import events.EventParams
import app.ugc.PackListener
import app.sticker.feed.OnlineStickerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.callback.PackListCallback
import logging.Logger
import app.sticker.actions.StickerOptionsDialog
import okhttp3.Request
import okio.buffer
import okio.sink
import app.page.tracking.StickerDetailPreLoadData
import pro.ProLauncher
import app.sticker3.BookmarkRepository
import app.sticker6.LocalStickerHelper
import app.sticker6.WhatsAppHelper
import tracking.EventBuilder
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ViewUtils
import app.sticker5.StickerPackLoader as PackAddHelper
import app.sticker6.PackHelper
import java.io.File
import java.util.ArrayList
import kotlin.math.max

class StyleBookmarkDetailActivity : BaseActivity() {

    companion object

    private lateinit var mBinding: BookmarkDetailBinding
    private lateinit var mBookmark: OnlineBookmark
    private lateinit var mAdapter: BookmarkStickerAdapter
    /**
     * Set only after the bookmark parses, so onResume never touches the lateinit mBookmark or
     * mAdapter when onCreate bailed out early.
     */
    private var initialized = false

    /**
     * Only openReport launches through this; result code 222 from the report page closes this
     * screen too, unless the context is already invalid.
     */
    private val activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == 222 && !ViewUtils.isContextInvalid(this)) {
            finish()
        }
    }

    /**
     * Despite the name, removes the items whose sticker id is in the reported-id set. The
     * iterator's remove edits the list in place without a concurrent-modification error. For
     * example, with 5 sticker items of which 2 ids are reported, 2 are dropped and it returns
     * true. The boolean lets callers skip a redraw when nothing changed.
     */
    private fun removeSavedFromList(list: MutableList<*>): Boolean {
        val savedIds = LocalStickerHelper.getReportedStickerIds()
        var changed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item is OnlineStickerItem && savedIds.contains((item.data as OnlineSticker).id)) {
                iterator.remove()
                changed = true
            }
        }
        return changed
    }

    /**
     * Collects every loaded OnlineSticker and builds a pack on the IO dispatcher while a progress
     * dialog shows. In the dialog, the add action dismisses it and rebuilds from scratch, the back
     * action closes the screen, and the skip action retries the hand-off with the already built
     * pack.
     */
    private fun addStickersToPack() {
        val items = mAdapter.items ?: return
        if (items.isEmpty()) return
        val stickers = ArrayList<OnlineSticker>()
        for (item in items) {
            if (item is OnlineStickerItem && item.data != null) {
                stickers.add(item.data as OnlineSticker)
            }
        }
        // A pack needs at least 3 stickers; buildStickerPack checks this again after filtering,
        // because filtering can drop more.
        if (stickers.size < 3) return
        lifecycleScope.launch {
            val packDialog = DownloadDialog.FACTORY.newInstance(DownloadDialog.DownloadType.PACK)
            packDialog.show(supportFragmentManager, "Bookmark")
            packDialog.setOnAddAction {
                packDialog.dismissAllowingStateLoss()
                addStickersToPack()
            }
            packDialog.setOnCloseAction {
            }
            packDialog.setOnBackAction { finish() }
            val start = SystemClock.elapsedRealtime()
            val pack = withContext(Dispatchers.IO) { buildStickerPack(mBookmark, stickers) }
            // keep the progress dialog up for at least the configured time
            val remainMs = ConfigLoader.getInstance().bookmarkSimulateTime - (SystemClock.elapsedRealtime() - start)
            // Example: a configured time of 3000 ms and a build that took 1200 ms waits another
            // 1800 ms. A build slower than the configured time adds no wait.
            if (remainMs > 0) delay(remainMs)
            // A null pack means buildStickerPack hit an exception or kept fewer than 3 stickers.
            if (pack == null) {
                packDialog.showFailAsync()
                return@launch
            }
            packDialog.setOnSkipAction { addPackToWhatsAppFor(pack, packDialog) }
            addPackToWhatsAppFor(pack, packDialog)
        }
    }

    /**
     * Runs off the main thread. The first sticker's anim value fixes the pack type, and stickers
     * with a different value are skipped. At most 30 are kept, each as <id>.webp in the files
     * directory. Any exception, including the size check below, is logged and turned into null.
     */
    private fun buildStickerPack(bookmark: OnlineBookmark, list: List<OnlineSticker>): StickerPack? {
        try {
            val anim = list.first().anim
            val stickers = ArrayList<Sticker>()
            val httpClient = HttpApiHelper.buildClient().build()
            var trayPath: String? = null
            for (sticker in list) {
                // Example: 40 stickers that all match the first sticker's anim value still give
                // only 30 pack entries.
                if (stickers.size >= 30) break
                if (sticker.anim != anim) continue
                val imageFile = File(AppContext.get().filesDir, sticker.id + ".webp")
                // A file left by an earlier build is reused without downloading again.
                if (!imageFile.exists()) {
                    val url = sticker.original
                    if (url.isNullOrBlank()) continue
                    // The image loader's cached copy is preferred over a network request.
                    val cachedFile = ImageLoader.getCachedFile(this, url)
                    if (cachedFile != null) {
                        cachedFile.copyTo(imageFile, true)
                    } else {
                        // The block yields true on success; on failure the partial file is
                        // deleted, getOrNull gives null and the sticker is skipped.
                        runCatching {
                            val response = httpClient.newCall(Request.Builder().url(url).get().build()).execute()
                            if (!response.isSuccessful) {
                                // The response is closed before throwing, so the connection is not
                                // left open.
                                response.close()
                                throw IllegalStateException("HTTP ${response.code}")
                            }
                            val body = response.body!!
                            body.use { responseBody ->
                                val source = responseBody.source()
                                // Streams the body straight to disk, closing both the file sink
                                // and the body afterwards.
                                imageFile.sink().buffer().use { sink -> sink.writeAll(source) }
                            }
                            true
                        }.onFailure { imageFile.delete() }.getOrNull() ?: continue
                    }
                }
                if (trayPath == null) trayPath = imageFile.name
                val target = Sticker(imageFile.name, emptyList())
                // The pack entry carries the real byte size of the stored file.
                target.size = imageFile.length()
                stickers.add(target)
            }
            if (stickers.size < 3) throw RuntimeException("pack stickers size < 3")
            val authorName = bookmark.authorInfo?.name ?: ""
            // An anim value of 1 marks the pack as animated.
            val pack = PackHelper.createLocalPack(bookmark.name, authorName, anim == 1)
            pack.stickers = stickers
            // trayPath is always set once 3 stickers were added, because it takes the name of the
            // first file kept (a bare name: the conversion opens it in the files directory).
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(trayPath!!)
            // Persists the pack so later loaders can find it.
            StickerPackLoader.updateStickerPack(AppContext.get(), pack)
            return pack
        } catch (t: Throwable) {
            Logger.e("StyleBookmarkDetailActivity", t)
            return null
        }
    }

    /**
     * Both branches call subscribeAsync. When the bookmark is not yet followed, a successful
     * callback marks it followed before the button is redrawn. When it is already followed, the
     * button is redrawn without changing the flag.
     */
    private fun follow() {
        if (mBookmark.isFollowed) {
            BookmarkRepository.subscribeAsync(mBookmark.id) { updateFollowButton() }
        } else {
            BookmarkRepository.subscribeAsync(mBookmark.id) { ok ->
                if (ok) mBookmark.isFollowed = true
                updateFollowButton()
            }
        }
    }

    /**
     * Registered before the bookmark is parsed, so the back button works even while onCreate is
     * bailing out.
     */
    private fun setupClickListeners() {
        mBinding.backBtn.setOnClickListener { finish() }
        mBinding.moreBtn.setOnClickListener { showStickerMenu() }
    }

    private fun setupRecycler() {
        mBinding.tvSubscribe.setOnClickListener(ClickListenerHelper.createClickListener(this, "BDFollow", ::follow))
        mBinding.addBtn.setOnClickListener { view ->
            if (view.isFullyVisible()) return@setOnClickListener
            Analytics.trackEvent("BookmarkDetail_Add_Click")
            addStickersToPack()
        }
        val activity = this
        // Opens the author's profile only when author info is present; the title below does the
        // same.
        mBinding.avatarLayout.setOnClickListener {
            val authorInfo = activity.mBookmark.authorInfo
            if (authorInfo != null) ContentOpener.openUserProfileById(activity, authorInfo.id, "BookmarkDetail")
        }
        mBinding.tvBookmarkTitle.setOnClickListener {
            val authorInfo = activity.mBookmark.authorInfo
            if (authorInfo != null) ContentOpener.openUserProfileById(activity, authorInfo.id, "BookmarkDetail")
        }
        val dot = floatDpToPx(20f)
        // fade the header mark in while the list scrolls past the first 20dp
        mBinding.detailBookmarkList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The offset is clamped at 0 so an overscroll cannot push alpha past its range.
                val offset = max(0, recyclerView.computeVerticalScrollOffset())
                if (offset > dot) {
                    mBinding.ivUserMark.alpha = 0.05f
                } else {
                    // Example: at 3x density dot is 60 px, and an offset of 30 px gives 0.05 * (1
                    // - 30/60) = 0.025.
                    mBinding.ivUserMark.alpha = 0.05f * (1F - (dot - offset) * 1F / dot)
                }
            }
        })
        // A tapped sticker opens its detail page, preloaded with its url and large thumbnail so
        // the page can draw before its own load.
        mAdapter = BookmarkStickerAdapter(LayoutInflater.from(this)) { view, item ->
            if (item.data != null) {
                val sticker = item.data as OnlineSticker
                val previewData = StickerDetailPreLoadData(sticker.url, sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE))
                ContentOpener.openStickerWithPreview(this@StyleBookmarkDetailActivity, sticker.id, null, null, previewData, false, "BookmarkDetail")
            }
        }
        mAdapter.setCallback(object : FeedViewHolder.ViewHolderListener {
            // Load-more always forces a request, bypassing the early return in loadStickerPage.
            override fun onLoadMore() {
                loadStickerPage("OnMoreClick", false, true)
            }

            override fun onStateChanged(state: Int) {
                // Footer states: 1 opens the pro page and logs the click, 2 requests the next
                // page, and 3 only logs that the footer was shown.
                when (state) {
                    1 -> {
                        ProLauncher.launch(this@StyleBookmarkDetailActivity, ProLauncher.source(), true)
                        Analytics.logEvent("Footer_GP", EventParams.params("site", "BookmarkDetail"))
                    }

                    2 -> {
                        loadStickerPage("onMoreShow", false, true)
                    }

                    3 -> {
                        Analytics.logEvent("Footer_GP_Show", EventParams.params("site", "BookmarkDetail"))
                    }
                }
            }
        })
        // Starts in footer state 2, the same state loadStickerPage sets before each request.
        mAdapter.refreshItem(2)
        mBinding.detailBookmarkList.setAdapter(mAdapter)
        // The grid's 3 spans match the span count given to the spacing decoration.
        mBinding.detailBookmarkList.layoutManager = SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mBinding.detailBookmarkList.addItemDecoration(ItemSpacingDecoration(resources.getDimensionPixelSize(R.dimen.common_20), 3))
        mBinding.swipeContainer.setOnRefreshListener {
            // A pull shows the spinner and forces a fresh first page; the showLoading flag makes
            // the results replace the list.
            reloadAll("onPull", true, true)
        }
        ViewUtils.applyRefreshColors(mBinding.swipeContainer)
    }

    private fun showStickerMenu() {
        val dialog = StickerOptionsDialog.newInstance()
        dialog.setOnReportClickListener { onReportClick() }
        dialog.setOnBlockClickListener { onBlockClick() }
        dialog.show(supportFragmentManager, "sticker_menu")
    }

    private fun onReportClick() {
        Analytics.trackEvent("BookmarkDetail_Report_Click")
        openReport(mBookmark)
    }

    /**
     * Saves the bookmark id under the REPORT type, then closes the screen.
     */
    private fun onBlockClick() {
        Analytics.trackEvent("BookmarkDetail_Block_Click")
        BookmarkRepository.saveCollectionId(mBookmark.id, BookmarkRepository.ReportType.REPORT)
        finish()
    }

    private fun openReport(target: OnlineBookmark) {
        activityLauncher.launch(ReportPageActivity.createIntent(this, target))
    }

    private fun trackOpen() {
        // A missing or empty portal extra is reported as "none".
        val portal = intent.getStringExtra("portal")
        val eventParams = EventBuilder.create()
            .put("portal", if (StringUtils.isEmpty(portal)) "none" else portal)
            .put("author", mBookmark.authorTypeName)
            .build()!!
        Analytics.reportEvent("BookmarkDetail_Open", eventParams)
    }

    private fun bindHeader() {
        // The title shows the author's name, not the bookmark's.
        mBinding.tvBookmarkTitle.text = mBookmark.authorInfo?.name ?: ""
        mBinding.tvStickerCount.text = mBookmark.stickerCount.toString()
        ImageLoader.loadRound(mBinding.avatar, mBookmark.authorInfo?.avatar, R.drawable.default_avatar)
        updateFollowButton()
    }

    private fun updateFollowButton() {
        // Runs on lifecycleScope, so repository callbacks from other threads still update views on
        // the main thread.
        lifecycleScope.launch {
            if (mBookmark.isFollowed) {
                mBinding.tvSubscribe.text = getString(R.string.tips_following)
                mBinding.tvSubscribe.isSelected = true
                // The stored count is shown plus one while followed, e.g. 41 shows as 42.
                mBinding.tvBookmarkCount.text = (mBookmark.subscribeCount + 1L).toString()
                mBinding.tvSubscribe.setTextColor(Color.parseColor("#333333"))
            } else {
                mBinding.tvSubscribe.text = getString(R.string.user_follow)
                mBinding.tvSubscribe.isSelected = false
                mBinding.tvBookmarkCount.text = mBookmark.subscribeCount.toString()
                mBinding.tvSubscribe.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Puts the dialog in its adding state; start and error callbacks report not connected, and
     * success reports connected.
     */
    private fun addPackToWhatsAppFor(pack: StickerPack, packDialog: DownloadDialog) {
        packDialog.showAdding()
        PackAddHelper.editStickerPack(this, pack, object : PackListener.ResultCallback {
            override fun onStart() {
                packDialog.setConnecting(false)
            }

            override fun onResultError(code: Int, message: String?) {
                packDialog.setConnecting(false)
            }

            override fun onSuccess() {
                packDialog.setConnecting(true)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to WhatsAppHelper as well as to the base class.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = BookmarkDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)
        setupClickListeners()
        // Parsing happens after the content view is set, so a failed parse closes a screen that
        // already has its layout.
        val parsed = JsonModels.createModel(intent.getStringExtra("bookmark_info"), OnlineBookmark::class.java)
        if (parsed == null) {
            finish()
            return
        }
        initialized = true
        mBookmark = parsed
        // setupRecycler must run before reloadAll because it creates mAdapter; on first entry the
        // adapter is empty, so the source is "FirstIn".
        setupRecycler()
        bindHeader()
        reloadAll(if (mAdapter.isEmpty) "FirstIn" else "onResume", false, true)
        loadBannerAd()
        trackOpen()
    }

    private val adListener = object : AdListenerAdapter() {
        // Rendering runs on the main thread. It stops if there is no wrapper or the factory
        // returns no view, and otherwise hides the loading placeholder and badge before adding the
        // ad view.
        override fun onAdLoaded(adInfo: AdInfo2, adWrapper: AdWrapper?, isCache: Boolean) {
            lifecycleScope.launch {
                adWrapper ?: return@launch
                val adView = AdViewFactory.create(mBinding.adView, adWrapper.adInfo.adId.hashCode()) ?: return@launch
                mBinding.adLoading.setGone(true)
                mBinding.adBadge.setGone(true)
                Logger.d("StyleBookmarkDetailActivity", "onAdLoadSucc and rander ad")
                adView.bind(adWrapper)
                mBinding.adView.addView(adView.view)
            }
        }

        // Failures are ignored, leaving the placeholders in place.
        override fun onAdLoadFailed(adInfo: AdInfo2, isCache: Boolean, error: AdLoadException?) {
        }
    }

    private fun loadBannerAd() {
        // The container is shown only when the "bdb1" slot has config. The listener is registered
        // before loading so a cached ad also arrives, and it is removed in onDestroy.
        val adInfo = AdConfig.getAdInfo("bdb1")
        if (adInfo != null) {
            val caseBanner = mBinding.adContainer
            caseBanner.setGone(false)
            AdManager.getInstance().addCacheListener(adInfo, adListener)
            AdManager.getInstance().loadAd(adInfo)
        } else {
            mBinding.adContainer.setGone(true)
        }
    }

    private fun loadBookmarkInfo() {
        lifecycleScope.launch {
            // A null fetch keeps the current bookmark, but the header is still rebound.
            val current = withContext(Dispatchers.IO) {
                BookmarkRepository.getBookmark(mBookmark.id)
            }
            if (current != null) mBookmark = current
            bindHeader()
            Logger.d("StyleBookmarkDetailActivity", "bookmark : $current")
        }
    }

    /**
     * The header refresh and the sticker request run independently; neither waits for the other.
     */
    private fun reloadAll(source: String, isPullOrTop: Boolean, resetList: Boolean) {
        loadBookmarkInfo()
        loadStickerPage(source, isPullOrTop, resetList)
    }

    private fun loadStickerPage(source: String, showLoading: Boolean, force: Boolean) {
        // Without force, a non-empty list is only redrawn; this is the path onResume takes once
        // stickers exist.
        if (!force && mAdapter.items.isNotEmpty()) {
            mAdapter.notifyDataSetChanged()
            return
        }
        mAdapter.refreshItem(2)
        mBinding.swipeContainer.isRefreshing = showLoading
        // The activity's hash code keys the request. hasMore reaches onStickersLoaded in its
        // shouldClear slot.
        BookmarkRepository.loadStickers(hashCode().toString(), source, showLoading, force, mBookmark.id, object : PackListCallback<OnlineSticker> {
            override fun onLoaded(isFirst: Boolean, hasMore: Boolean, list: List<OnlineSticker>?) {
                val items = ArrayList<OnlineStickerItem>()
                if (list != null) {
                    for (sticker in list) {
                        items.add(OnlineStickerItem(sticker))
                    }
                }
                onStickersLoaded(showLoading, hasMore, items)
            }

            override fun onError(list: List<OnlineSticker>?, message: String?) {
                onLoadFailed()
            }

            // Preview results are ignored; only final or failed loads change the list.
            override fun onPreview(list: List<OnlineSticker>?) {
            }
        })
    }

    private fun onLoadFailed() {
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.swipeContainer.isRefreshing = false
            // Footer state 0 covers a failure with nothing shown, and state 3 a failure below
            // existing items.
            if (mAdapter.isEmpty) mAdapter.refreshItem(0)
            else mAdapter.refreshItem(3)
        }
    }

    private fun onStickersLoaded(showLoading: Boolean, shouldClear: Boolean, items: List<OnlineStickerItem>) {
        lifecycleScope.launch(Dispatchers.Main) {
            mBinding.swipeContainer.isRefreshing = false
            // An empty page leaves the current items and footer untouched and only redraws.
            if (items.isEmpty()) {
                mAdapter.notifyChanged()
                return@launch
            }
            // With the spinner on, as on pull to refresh, the page replaces the list; otherwise it
            // is appended.
            if (showLoading) mAdapter.clearItems()
            mAdapter.addItems(items)
            // shouldClear is the hasMore flag: true sets footer state 1, and false sets state 5.
            if (shouldClear) {
                mAdapter.refreshItem(1)
            } else {
                mAdapter.refreshItem(5)
            }
            // Reported stickers are stripped from the whole list after the page is appended, not
            // only from the new page.
            removeSavedFromList(mAdapter.items)
            mAdapter.notifyChanged()
        }
    }

    override fun onDestroy() {
        // Unregisters the ad listener so a late ad load cannot reach this activity's views.
        AdManager.getInstance().removeCacheListener(adListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (!initialized) return
        val list = mAdapter.items
        // Drops stickers reported since the list was built, redrawing only if something was
        // removed. The reload that follows does not force a request, so a non-empty list just
        // redraws.
        if (removeSavedFromList(list)) mAdapter.notifyChanged()
        reloadAll(if (mAdapter.isEmpty) "FirstIn" else "onResume", true, false)
    }
}
