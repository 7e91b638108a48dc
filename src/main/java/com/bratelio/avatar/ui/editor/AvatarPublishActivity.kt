/*
 * Shows a finished avatar image read from a file URI and lets the user save it to storage or hand
 * it to the sticker-pack flow, with ads around both paths. onCreate decodes the file into
 * sourceBitmap, may overlay a watermark loaded by Glide for the preview, wires the buttons and
 * starts ad loading. The HD save goes through a rewarded ad: rewardAdListener calls
 * onRewardGranted, which opens the AdSheetDialog and then saves. The plain save and add-to-pack
 * paths open the same sheet directly. The delayed work finds that sheet by the tag
 * DownloadSheetDialog, so it must be shown before that work finishes. Ad listeners are registered
 * with the AdManager singleton and removed in onDestroy.
 */
package com.bratelio.avatar.ui.editor

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import admodel.AdInfo2 as AdInfo
import admodel.AdWrapper
import app.ads.AdRenderer
import app.ads.AdConfig.getAdInfo
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import core.AppContext
import app.activity.BaseActivity
import app.ugc.PackListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calrolin.common.utils.RandomUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.isFullyVisible
import app.pelrimex.ConfigLoader
import ad.manager.AdPlacements
import events.Analytics
import core.BitmapSaver
import app.binding.AvatarPublishBinding
import app.dialogs.AdSheetDialog
import app.sticker5.StickerPackLoader
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.util.SafHelper
import app.util.StringUtils
import app.util.SyncWaiter
import app.util.ToastUtils
import app.sticker6.ImageRegistry
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper

class AvatarPublishActivity : BaseActivity() {
    private lateinit var binding: AvatarPublishBinding
    /**
     * Read lazily on first access in onCreate. requireNotNull throws IllegalArgumentException if
     * the launching intent carried no result_uri, so every launch must supply that extra, as
     * buildIntent does.
     */
    private val resultUri: Uri by lazy { requireNotNull(intent.getParcelableExtra<Uri>(ARG_RESULT_URI)) }
    /**
     * Null when buildIntent was given a null or empty URL, which makes onCreate skip the Glide
     * load.
     */
    private val watermarkUrl by lazy { intent.getStringExtra(ARG_WATERMARK_URL) }
    /**
     * Falls back to "Avatar" because buildIntent omits the extra for null or empty names; used as
     * the analytics page for every event here.
     */
    private val pageName: String by lazy { intent.getStringExtra(PageName) ?: "Avatar" }

    /**
     * Decoded straight from the result file and used by the save path; if decoding failed it is
     * null and the save call is skipped.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Watermarked copy; in this class it is only shown in the preview.
     */
    private var composedBitmap: Bitmap? = null

    private val primaryAdInfo = getAdInfo(AdPlacements.primary())
    private val fallbackAdInfo = getAdInfo(AdPlacements.fallback())

    /**
     * On denial a toast is shown; on grant nothing else runs, so the user must tap the save button
     * again to continue.
     */
    private val storagePermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted: Boolean ->
            if (!granted) {
                ToastUtils.showLongToast(this, "Storage permission denied")
            }
        }

    companion object Launcher {
        fun start(
            context: Context,
            resultUri: Uri,
            waterMarkUrl: String?,
            pageName: String? = null,
        ) {
            context.startActivity(buildIntent(context, resultUri, waterMarkUrl, pageName))
        }

        fun buildIntent(
            context: Context,
            resultUri: Uri,
            waterMarkUrl: String?,
            pageName: String?,
        ): Intent {
            // Extras are added only when non-empty, so the activity sees them as absent and
            // applies its own defaults.
            return Intent(context, AvatarPublishActivity::class.java).apply {
                putExtra(ARG_RESULT_URI, resultUri)
                if (!waterMarkUrl.isNullOrEmpty()) {
                    putExtra(ARG_WATERMARK_URL, waterMarkUrl)
                }
                if (!pageName.isNullOrEmpty()) {
                    putExtra(PageName, pageName)
                }
            }
        }

        private const val TAG = "AvatarPublishActivity"
        private const val ARG_RESULT_URI = "result_uri"
        private const val ARG_WATERMARK_URL = "watermarkUrl"
        private const val PageName = "arg_page_name"
    }

    /**
     * Every result is forwarded to WhatsAppHelper; this activity handles no request codes itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableImmersiveMode(true)
        super.onCreate(savedInstanceState)
        // FLAG_SECURE marks the window content secure, so the system blocks screenshots and
        // display on non-secure screens.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = AvatarPublishBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Analytics.logEvent(pageName, "Publish_Open")
        // Clears the avatar_bitmap entry and finishes the RensaLinActivity instance, also clearing
        // its static reference, before finishing this screen.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Analytics.logEvent(pageName, "Publish_Back_Click")
                AppContext.remove("avatar_bitmap")
                RensaLinActivity.getInstance()?.finish()
                RensaLinActivity.setInstance(null)
                finish()
            }
        })

        // decodeFile returns null for an unreadable path; the preview then stays empty and the
        // watermark callback returns early.
        val bitmap = BitmapFactory.decodeFile(resultUri.path)
        sourceBitmap = bitmap
        binding.previewImage.setImageBitmap(bitmap)
        // Routed through the dispatcher so toolbar navigation runs the same callback as the system
        // back gesture.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        setupButtons()

        if (!TextUtils.isEmpty(watermarkUrl)) {
            Glide.with(this).asBitmap().load(watermarkUrl)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        // Uses the local bitmap captured at decode time, not the sourceBitmap
                        // field.
                        bitmap ?: return
                        composedBitmap = composeWatermark(bitmap, resource)
                        binding.previewImage.setImageBitmap(composedBitmap)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
        // Ad requests start only after binding is set, because the listeners write to its views.
        loadFallbackAd()
        preloadPlacementAds()
    }

    /**
     * Registered by loadFallbackAd. runOnUiThread runs the view work on the main thread:
     * adPlaceholder is hidden and the delivered wrapper is rendered into adContainer at the info's
     * position.
     */
    private val adPlaceholderListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            hasManualCallback: Boolean,
        ) {
            runOnUiThread {
                binding.adPlaceholder.visibility = View.GONE
                AdRenderer.renderInContainer(
                    this@AvatarPublishActivity,
                    binding.adContainer,
                    null,
                    adWrapper,
                    adInfo.position
                )
            }
        }
    }
    private val rewardAdListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Preloads the next primary ad as soon as one is shown, so a later HD save can be
            // served from cache by showRewardAd.
            AdManager.getInstance().preloadAds(primaryAdInfo)
        }

        override fun onAdReward(
            adWrapper: AdWrapper,
            type: Int,
            extraInfo: Map<*, *>?,
        ) {
            // Only reward type 6 grants the save; other types are ignored.
            if (type == 6) {
                onRewardGranted()
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo,
            adWrapper: AdWrapper,
            hasManualCallback: Boolean,
        ) {
            runOnUiThread {
                // Renders the delivered wrapper over the activity, on the main thread.
                AdRenderer.renderInActivity(
                    this@AvatarPublishActivity,
                    adWrapper,
                    adInfo.position
                )
            }
        }
    }

    /**
     * Both listeners reach this activity through binding and runOnUiThread. Unregistering them
     * keeps the AdManager singleton from holding the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdManager.getInstance().removeCacheListener(rewardAdListener)
        AdManager.getInstance().removeCacheListener(adPlaceholderListener)
    }

    private fun setupButtons() {
        // The flag is read on the IO dispatcher. True shows the fill HD and plain save buttons;
        // false shows the add and stroke HD buttons, so exactly one pair is visible.
        lifecycleScope.launch {
            val waToDownload = withContext(Dispatchers.IO) {
                WhatsAppHelper.isWaToDownloadEnabled(true)
            }
            if (waToDownload) {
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
            Analytics.logEvent(pageName, "Publish_AddWA_Click")
            addToWhatsAppFlow()
        }

        // Shared by both HD buttons: asks for permission if needed, otherwise shows a rewarded ad
        // whose reward leads to onRewardGranted.
        val saveHdListener = View.OnClickListener {
            if (it.isFullyVisible()) return@OnClickListener
            Analytics.logEvent(pageName, "Publish_Save_HD_Click")
            if (needsStoragePermission()) {
                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                showRewardAd()
            }
        }
        binding.fillSaveHdButton.setOnClickListener(saveHdListener)
        binding.strokeSaveHdButton.setOnClickListener(saveHdListener)

        binding.saveButton.setOnClickListener {
            Analytics.logEvent(pageName, "Publish_Save_Click")
            if (needsStoragePermission()) {
                storagePermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                // The sheet is shown synchronously right after this call. The save coroutine looks
                // it up only after at least three seconds, so it is attached by then.
                saveBitmapAndShowSuccess()
                showDownloadSheet(true)
            }
        }
    }


    /**
     * Captures sourceBitmap on the main thread, saves it on IO and pads the total time to three
     * seconds. If the save takes 1200 ms, inTime is 1200 - 3000 = -1800 and delay waits 1800 ms;
     * if it takes 3500 ms, inTime is 500 and there is no delay. The sheet is then found by tag; if
     * it was dismissed meanwhile, the as? cast yields null and nothing is shown.
     */
    private fun saveBitmapAndShowSuccess() {
        lifecycleScope.launch {
            val bitmap = sourceBitmap
            val time = System.currentTimeMillis()
            withContext(Dispatchers.IO) {
                bitmap?.let {
                    BitmapSaver.save(it)
                }
                // Saving takes at least three seconds before success is shown
                val inTime = System.currentTimeMillis() - (time + 3000)
                if (inTime < 0) {
                    delay(abs(inTime))
                }
            }
            val sheet = supportFragmentManager.findFragmentByTag("DownloadSheetDialog") as? AdSheetDialog
            sheet?.showSuccess()
        }
    }

    /**
     * Looks up the sticker pack registered under the result file's last path segment and waits a
     * padded time. It then either reports success for an already whitelisted pack or hands the
     * pack to StickerPackLoader.
     */
    private fun saveSticker() {
        lifecycleScope.launch {
            val time = System.currentTimeMillis()
            val time1 = System.currentTimeMillis()
            val currentStickerPack = withContext(Dispatchers.IO) {
                // Called right after time is taken, so spendTime is near zero and the sleep lasts
                // nearly the whole configured time.
                waitRemainTime(time)
                Log.w(
                    TAG, "saveSticker path = " + resultUri.lastPathSegment
                )
                ImageRegistry.getStickerPack(resultUri.lastPathSegment)
            }
            // If the IO block took 400 ms, the random bounds are 600 and 1600 ms, followed by a
            // second wait with bounds 500 and 1000 ms.
            val inTime = System.currentTimeMillis() - time1
            SyncWaiter.waitFor(
                RandomUtils.randomBetween(
                    1000 - inTime, 2000 - inTime
                )
            )
            SyncWaiter.waitFor(RandomUtils.randomBetween(500L, 1000L))
            // A missing pack ends the flow here without touching the sheet, which stays open.
            if (currentStickerPack == null) return@launch
            val whitelisted = StickerWhitelistChecker.isWhitelisted(AppContext.get(), currentStickerPack.identifier)
            val sheet = supportFragmentManager.findFragmentByTag("DownloadSheetDialog") as? AdSheetDialog
            if (whitelisted) {
                Analytics.logEvent(
                    "Install", mapOf(
                        "portal" to if (StringUtils.contains(currentStickerPack.identifier, "box_separate")) "sticker" else "pack",
                    ), "Succ"
                )
                sheet?.showSuccess()
                return@launch
            }

            // The sheet is dismissed when editing starts or fails; onSuccess calls showSuccess on
            // it.
            StickerPackLoader.editStickerPack(
                this@AvatarPublishActivity,
                currentStickerPack,
                object : PackListener.ResultCallback {
                    override fun onStart() {
                        sheet?.dismissAllowingStateLoss()
                    }

                    override fun onResultError(errorCode: Int, errorMessage: String?) {
                        ToastUtils.showShortToastRes(AppContext.get(), R.string.error_try_again_later)
                        sheet?.dismissAllowingStateLoss()
                    }

                    override fun onSuccess() {
                        sheet?.showSuccess()
                    }
                },
            )
        }
    }

    /**
     * The legacy write permission is checked only when SafHelper.requiresSaf() is false; otherwise
     * no runtime permission is requested here.
     */
    private fun needsStoragePermission(): Boolean {
        return !SafHelper.requiresSaf() &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * saveBitmapAndShowSuccess and saveSticker search for the tag DownloadSheetDialog, so changing
     * it here alone stops their success updates.
     */
    private fun showDownloadSheet(isDownload: Boolean) {
        val sheet = AdSheetDialog.create(
            if (isDownload) "download" else "add_wa"
        )
        sheet.show(supportFragmentManager, "DownloadSheetDialog")
        Log.w(
            TAG, "onRewarded showDownloadDialog"
        )
    }

    /**
     * Removing the listener first keeps repeated taps from registering rewardAdListener twice. A
     * cached ad is rendered at once with the listener attached; otherwise a load starts whose
     * callbacks, failure included, go to the same listener.
     */
    private fun showRewardAd() {
        AdManager.getInstance().removeCacheListener(rewardAdListener)
        val wrapper = AdManager.getInstance().loadAdFromCache(primaryAdInfo, true)
        if (wrapper != null) {
            AdManager.getInstance().addCacheListener(primaryAdInfo, rewardAdListener)
            AdRenderer.renderInActivity(this, wrapper, wrapper.placementName)
        } else {
            AdManager.getInstance().loadAdWithCallback(primaryAdInfo, rewardAdListener)
        }
    }

    /**
     * Sleeps the calling thread for whatever remains of the configured time, so it must run off
     * the main thread. With expectTime 2000 and 300 ms spent, remainTime is 1700 and is slept. A
     * remainTime of zero or less skips the sleep, as does one above expectTime, which happens only
     * when the clock reads earlier than startTime.
     */
    private fun waitRemainTime(startTime: Long) {
        val expectTime = ConfigLoader.getInstance().getStickerSimulateTime()
        val spendTime = System.currentTimeMillis() - startTime
        val remainTime = expectTime - spendTime
        Logger.d(TAG, "waitRemainTime: $remainTime; expectTime=$expectTime")
        if (remainTime in 1..expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (e: Throwable) {
                Logger.e(TAG, e)
            }
        }
    }

    /**
     * Unregisters first so further callbacks cannot grant again, and shows the sheet before the
     * delayed save looks it up.
     */
    private fun onRewardGranted() {
        AdManager.getInstance().removeCacheListener(rewardAdListener)
        showDownloadSheet(true)
        saveBitmapAndShowSuccess()
    }

    /**
     * saveSticker's work is delayed by its waits, so the sheet shown here is attached before
     * saveSticker looks it up.
     */
    private fun addToWhatsAppFlow() {
        saveSticker()
        showDownloadSheet(false)
    }

    /**
     * Warms the primary placement used for the reward and the placeholder preload placement.
     */
    private fun preloadPlacementAds() {
        AdManager.getInstance().preloadAds(primaryAdInfo)
        AdManager.getInstance().preloadAds(getAdInfo(AdPlacements.adPlaceholderPreloadPlacement()))
    }

    /**
     * adPlaceholderListener receives this request's callbacks and fills adContainer.
     */
    private fun loadFallbackAd() {
        AdManager.getInstance()
            .loadAdWithCallback(fallbackAdInfo, adPlaceholderListener)
    }

    /**
     * The output is sized to the original, and the watermark is drawn unscaled at the top-left, so
     * any part beyond the original's bounds is clipped. For a 512x512 avatar and a 600x100
     * watermark, the result is 512x512 with the watermark's right 88 pixels cut off.
     */
    private fun composeWatermark(original: Bitmap, watermark: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(
            original.width,
            original.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawBitmap(original, 0f, 0f, paint)
        canvas.drawBitmap(watermark, 0f, 0f, paint)
        return output
    }
}
