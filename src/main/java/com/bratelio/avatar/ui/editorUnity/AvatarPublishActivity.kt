/*
 * Shows a finished avatar image for publishing, optionally with a downloaded watermark drawn over
 * it, and offers either a WhatsApp-add path or an HD-save path, chosen by a flag read off the main
 * thread. Saving HD goes through a rewarded ad: downloadAdListener's reward callback opens the
 * loading sheet and starts recycleBitmapLater, which writes the bitmap and then flips the sheet to
 * success. The WhatsApp path builds a sticker pack from the result file in saveSticker and either
 * reports success at once or hands the pack to StickerPackLoader with a DownloadCallback.
 * Coroutines in both paths find the sheet by the tag "DownloadSheetDialog", so showDownloadSheet
 * must keep using that tag.
 */
package com.bratelio.avatar.ui.editorUnity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import admodel.AdInfo2
import admodel.AdWrapper
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import app.activity.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calrolin.common.utils.RandomUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.isFullyVisible
import core.AppContext
import app.pelrimex.ConfigLoader
import ad.manager.AdPlacements
import events.Analytics
import core.BitmapSaver
import app.binding.AvatarPublishBinding
import app.sticker.StickerLoadingSheet
import app.ugc.PackListener as PackInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs
import logging.Logger
import app.sticker5.StickerPackLoader
import app.util.SafHelper
import app.util.StringUtils
import app.util.SyncWaiter
import app.util.ToastUtils
import app.sticker6.ImageRegistry
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper

class AvatarPublishActivity : BaseActivity() {
    companion object

    private lateinit var binding: AvatarPublishBinding
    /**
     * Decoded from the result file in onCreate; stays null if decoding fails, which also skips the
     * watermark merge and the save in recycleBitmapLater.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Set only by WatermarkTarget once the watermark arrives; it is shown in the preview, while
     * recycleBitmapLater saves sourceBitmap instead.
     */
    private var mergedBitmap: Bitmap? = null
    @get:JvmName("resultUriValue")
    private val resultUri by lazy {
        // The intent must carry "result_uri": requireNotNull throws on first access otherwise, and
        // the value is cast to Uri.
        requireNotNull(intent.getParcelableExtra<Parcelable>("result_uri")) as Uri
    }
    @get:JvmName("watermarkUrlValue")
    private val watermarkUrl by lazy { intent.getStringExtra("watermarkUrl") }
    @get:JvmName("pageNameValue")
    private val pageName by lazy { intent.getStringExtra("arg_page_name") ?: "Avatar" }
    /**
     * Both ad infos are resolved once, when the activity instance is constructed, and reused for
     * every load, preload and listener call.
     */
    private val downloadAdInfo = AdConfig.getAdInfo(AdPlacements.saveHd())
    private val whatsappAdInfo = AdConfig.getAdInfo(AdPlacements.publishBanner())

    /**
     * A grant does nothing further, so after granting, the user has to tap the save button again;
     * only a denial gives feedback.
     */
    private val permissionLauncher = ActivityResultContracts.RequestPermission().run {
        registerForActivityResult(this) {
            if (!it) {
                ToastUtils.showLongToast(this@AvatarPublishActivity, "Storage permission denied")
            }
        }
    }

    /**
     * Loaded once from onCreate; on a load failure the placeholder is hidden and the wrapper
     * reported with the failure is given to AdRenderer for the in-page container.
     */
    private val whatsappAdListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo2, adWrapper: AdWrapper, isFromPreloadPrice: Boolean) {
            runOnUiThread {
                binding.adPlaceholder.visibility = View.GONE
                AdRenderer.renderInContainer(
                    this@AvatarPublishActivity,
                    binding.adContainer,
                    null,
                    adWrapper,
                    adInfo.getPlacement()
                )
            }
        }
    }

    private val downloadAdListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Once an ad is shown, the next one for the same placement is preloaded so a later
            // save tap can use the cache.
            AdManager.getInstance().preloadAds(downloadAdInfo)
        }

        override fun onAdReward(adWrapper: AdWrapper, rewardType: Int, rewardParams: Map<*, *>?) {
            // Only reward type 6 unlocks the download; other reward types are ignored.
            if (rewardType == 6) {
                onAdRewarded()
            }
        }

        override fun onAdLoadFailed(adInfo: AdInfo2, adWrapper: AdWrapper, isFromPreloadPrice: Boolean) {
            // Callbacks may arrive off the main thread, so rendering is posted to the UI thread.
            runOnUiThread {
                AdRenderer.renderInActivity(this@AvatarPublishActivity, adWrapper, adInfo.getPlacement())
            }
        }
    }

    private fun getPageName(): String {
        return pageName
    }

    private fun getResultUri(): Uri {
        return resultUri
    }

    private fun getWatermarkUrl(): String? {
        return watermarkUrl
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full screen is requested before super.onCreate, ahead of any content being set.
        setFullScreen(true)
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and recent-app thumbnails.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = AvatarPublishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logPageEvent(getPageName(), "Publish_Open")
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Analytics.logPageEvent(getPageName(), "Publish_Back_Click")
                // The shared "avatar_bitmap" entry is dropped only on this back path, before the
                // activity finishes.
                AppContext.remove("avatar_bitmap")
                finish()
            }
        })
        val originBitmap: Bitmap? = BitmapFactory.decodeFile(getResultUri().path)
        sourceBitmap = originBitmap
        binding.previewImage.setImageBitmap(originBitmap)
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        setupViews()
        // With no watermark URL the plain source stays in the preview and mergedBitmap remains
        // null.
        if (!TextUtils.isEmpty(getWatermarkUrl())) {
            Glide.with(this)
                .asBitmap()
                .load(getWatermarkUrl())
                .into(WatermarkTarget(originBitmap, this))
        }
        loadWhatsappAd()
        releaseAds()
    }

    /**
     * Click listeners are attached at once, but which buttons are visible is decided only after
     * the IO read of the WhatsApp-to-download flag finishes.
     */
    private fun setupViews() {
        lifecycleScope.launch {
            val isWaToDownloadEnabled = withContext(Dispatchers.IO) {
                WhatsAppHelper.isWaToDownloadEnabled(true)
            }
            // Flag on: only the filled HD and plain save buttons show; flag off: the WhatsApp add
            // and stroke HD buttons show instead.
            if (isWaToDownloadEnabled) {
                binding.addToWhatsapp.visibility = View.GONE
                binding.strokeSaveHdButton.visibility = View.GONE
                binding.fillSaveHdButton.visibility = View.VISIBLE
                binding.saveButton.visibility = View.VISIBLE
            } else {
                binding.addToWhatsapp.visibility = View.VISIBLE
                binding.strokeSaveHdButton.visibility = View.VISIBLE
                binding.fillSaveHdButton.visibility = View.GONE
                binding.saveButton.visibility = View.GONE
            }
        }
        binding.addToWhatsapp.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            Analytics.logPageEvent(getPageName(), "Publish_AddWA_Click")
            addToWhatsapp()
        }
        binding.fillSaveHdButton.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            Analytics.logPageEvent(getPageName(), "Publish_Save_HD_Click")
            // The two HD buttons behave the same: ask for storage permission if needed, otherwise
            // go through the rewarded download ad.
            if (needsStoragePermission()) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                showDownloadAd()
            }
        }
        binding.strokeSaveHdButton.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            Analytics.logPageEvent(getPageName(), "Publish_Save_HD_Click")
            if (needsStoragePermission()) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                showDownloadAd()
            }
        }
        // Plain save skips the ad; recycleBitmapLater is started first, but its sheet lookup runs
        // only after the IO work and wait, by which time the sheet shown next is attached.
        binding.saveButton.setOnClickListener {
            Analytics.logPageEvent(getPageName(), "Publish_Save_Click")
            if (needsStoragePermission()) {
                permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                recycleBitmapLater()
                showDownloadSheet(true)
            }
        }
    }

    private fun loadWhatsappAd() {
        AdManager.getInstance().loadAdWithCallback(whatsappAdInfo, whatsappAdListener)
    }

    /**
     * saveSticker suspends at its IO block, so the sheet opened here is attached before
     * saveSticker looks it up.
     */
    private fun addToWhatsapp() {
        saveSticker()
        showDownloadSheet(false)
    }

    private fun onAdRewarded() {
        // The listener is dropped before the sheet opens so a later cached-ad event cannot reach
        // this screen again.
        AdManager.getInstance().removeCacheListener(downloadAdListener)
        showDownloadSheet(true)
        recycleBitmapLater()
    }

    /**
     * Preloads the save-HD placement and the behindProcess placement so later requests can be
     * served from cache.
     */
    private fun releaseAds() {
        AdManager.getInstance().preloadAds(downloadAdInfo)
        val behindProcessInfo = AdConfig.getAdInfo(AdPlacements.behindProcess())
        AdManager.getInstance().preloadAds(behindProcessInfo)
    }

    /**
     * Saves the source bitmap on IO and keeps the sheet in its loading state for at least three
     * seconds overall, then calls showSuccess on the tagged sheet if it is a StickerLoadingSheet.
     */
    private fun recycleBitmapLater() {
        lifecycleScope.launch {
            val bitmap = sourceBitmap
            val time = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                bitmap?.let {
                    BitmapSaver.save(it)
                }
                // Keep the sheet busy for at least three seconds
                val diffTime = System.currentTimeMillis() - (time + 3000)
                // Example: the save takes 800 ms, so diffTime is 800 − 3000 = −2200 and the
                // coroutine waits 2200 ms more; a save longer than 3 s gives a non-negative
                // diffTime and no wait.
                if (diffTime < 0) {
                    val absTime = abs(diffTime)
                    delay(absTime)
                }
            }
            supportFragmentManager.findFragmentByTag("DownloadSheetDialog")
                ?.let { it as? StickerLoadingSheet }
                ?.showSuccess()
        }
    }

    /**
     * Holds the activity to write mergedBitmap and update the preview when Glide delivers the
     * watermark; a null base means nothing is merged.
     */
    private class WatermarkTarget(
        private val base: Bitmap?,
        private val activity: AvatarPublishActivity
    ) : CustomTarget<Bitmap>() {
        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            base?.let {
                activity.mergedBitmap = activity.mergeBitmaps(it, resource)
                activity.binding.previewImage.setImageBitmap(activity.mergedBitmap)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Nothing to release
        }

    }

    /**
     * Runs the WhatsApp add path: waits out the configured expected time, builds a pack from the
     * result file name, pads the visible loading time, then installs or reports success.
     */
    private fun saveSticker() {
        lifecycleScope.launch {
            val startTime = System.currentTimeMillis()
            val curTimeForLoading = System.currentTimeMillis()
            val stickerPack = withContext(Dispatchers.IO) {
                val time = ConfigLoader.getInstance().getExpectedWaitTime()
                val remainingTime = time - (System.currentTimeMillis() - startTime)
                Logger.debug(
                    "AvatarPublishActivity",
                    "waitRemainTime: $remainingTime; expectTime=$time"
                )
                // Sleeps only for a remaining time in (0, time]; example: expected 1500 ms and 20
                // ms already spent gives a 1480 ms sleep.
                if (remainingTime > 0L && remainingTime <= time) {
                    try {
                        Thread.sleep(remainingTime)
                    } catch (e: Throwable) {
                        Logger.error("AvatarPublishActivity", e)
                    }
                }
                val path = getResultUri().lastPathSegment
                Log.w(
                    "AvatarPublishActivity",
                    "saveSticker path = $path"
                )
                // Only the last path segment of the result URI is passed; a null pack skips
                // everything after the waits.
                ImageRegistry.buildPack(path)
            }
            val cost = System.currentTimeMillis() - curTimeForLoading
            // Example: pack building took cost = 300 ms, so randomBetween gets 700 and 1700 as its
            // bounds.
            val minTime = 2000 - cost
            val maxTime = 1000 - cost
            val random = RandomUtils.randomBetween(maxTime, minTime)
            SyncWaiter.waitFor(random)
            // A second random wait, with arguments 500 and 1000, follows the first.
            SyncWaiter.waitFor(RandomUtils.randomBetween(500, 1000))
            stickerPack?.let { pack ->
                val dialog = supportFragmentManager
                    .findFragmentByTag("DownloadSheetDialog")
                    ?.let { it as? StickerLoadingSheet }
                val isAdded = StickerWhitelistChecker.isWhitelisted(
                    AppContext.get(),
                    pack.getIdentifier()
                )
                // A whitelisted identifier counts as already added: an "Install" success event is
                // logged, with portal "sticker" when the identifier contains "box_separate", else
                // "pack".
                if (isAdded) {
                    Analytics.logEvent(
                        "Install",
                        mapOf("portal" to if (StringUtils.contains(pack.getIdentifier(), "box_separate")) "sticker" else "pack"),
                        "Succ"
                    )
                    dialog?.showSuccess()
                } else {
                    StickerPackLoader.editStickerPack(
                        this@AvatarPublishActivity,
                        pack,
                        DownloadCallback(dialog)
                    )
                }
            }
        }
    }

    /**
     * Reacts to the install result on the sheet found in saveSticker; every call tolerates a
     * missing sheet.
     */
    private class DownloadCallback(
        private val dialog: StickerLoadingSheet?
    ) : PackInstaller.ResultCallback {
        override fun onStart() {
            // The sheet is dismissed when installing starts, so a later onSuccess may find it
            // gone.
            dialog?.dismissAllowingStateLoss()
        }

        override fun onResultError(code: Int, message: String?) {
            ToastUtils.showShortToastRes(
                AppContext.get(),
                R.string.error_try_again_later
            )
            dialog?.dismissAllowingStateLoss()
        }

        override fun onSuccess() {
            dialog?.showSuccess()
        }
    }

    /**
     * Under SAF no runtime permission is asked; otherwise it is needed while
     * WRITE_EXTERNAL_STORAGE is not granted.
     */
    private fun needsStoragePermission(): Boolean {
        return !SafHelper.requiresSaf() && PackageManager.PERMISSION_GRANTED !=
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun showDownloadSheet(isDownload: Boolean) {
        // isDownload picks "download" for save paths and "add_wa" for the WhatsApp path; the tag
        // must match the lookups in recycleBitmapLater and saveSticker.
        val from = if (isDownload) "download" else "add_wa"
        StickerLoadingSheet
            .newInstance(from).show(supportFragmentManager, "DownloadSheetDialog")
        Log.w("AvatarPublishActivity", "onRewarded showDownloadDialog")
    }

    private fun showDownloadAd() {
        // The listener is removed first so it is never registered twice across repeated taps.
        AdManager
            .getInstance()
            .removeCacheListener(downloadAdListener)
        val adWrapper = AdManager
            .getInstance()
            .loadAdFromCache(downloadAdInfo, true)
        // A cached ad is rendered at once with the listener attached; otherwise a fresh load is
        // started and a load failure is rendered by downloadAdListener.
        if (adWrapper != null) {
            AdManager
                .getInstance()
                .addCacheListener(downloadAdInfo, downloadAdListener)
            AdRenderer.renderInActivity(this, adWrapper, adWrapper.getPlacementId())
        } else {
            AdManager
                .getInstance()
                .loadAdWithCallback(downloadAdInfo, downloadAdListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both listeners are removed so the ad manager drops them once this activity is destroyed.
        AdManager.getInstance().removeCacheListener(downloadAdListener)
        AdManager.getInstance().removeCacheListener(whatsappAdListener)
    }

    /**
     * Output has bitmap1's size; bitmap2 is drawn unscaled at the top-left, so a 1200×1200
     * watermark over a 512×512 image keeps only its top-left 512×512 part.
     */
    private fun mergeBitmaps(bitmap1: Bitmap, bitmap2: Bitmap): Bitmap {
        val mergedBitmap = Bitmap.createBitmap(bitmap1.width, bitmap1.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mergedBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawBitmap(bitmap1, 0f, 0f, paint)
        canvas.drawBitmap(bitmap2, 0f, 0f, paint)
        return mergedBitmap
    }
}
