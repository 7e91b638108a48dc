/*
 * Runs the avatar and emoji-maker editor screen: it is started with a template id, entry point,
 * type and a ToolsMakerProcess, loads the template through EditorViewModel, and redraws the canvas
 * each time the view model's refresh signal fires. When loading ends it adds the layer tab panel.
 * The random, palette, eraser, back and done buttons then drive randomizing, a toning panel,
 * default-component selection, a quit dialog and export. Random clicks and quits are counted
 * against start/interval values from remote config, and at the chosen counts a cached ad is shown;
 * a reward of a given type then finishes the action. Export captures the canvas as a 512-pixel
 * WebP, records it as a local sticker and hands it to the process's save screen.
 */
package com.bratelio.avatar.ui.editor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.ToningColor
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import binding.RensaLinBinding
import app.canvas.CanvasImage
import app.toning.EditorViewModel
import app.toning.ToningFragment
import app.toning.ToningRenderer
import app.dialogs.AvatarQuitDialog
import app.util.BitmapUtils
import app.util.UuidUtils
import core.AppContext
import ad.manager.AdManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.config.PelriMex
import app.config.RemoteConfigLoader
import ad.manager.AdPlacements
import events.Analytics as EditorAnalytics
import prefs.Prefs
import events.Analytics
import logging.Logger
import admodel.AdWrapper
import admodel.AdInfo2 as AdInfo
import app.sticker6.PageChangeAdsV2
import app.sticker6.LocalStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Avatar 编辑器主页面
 */
class RensaLinActivity : AppCompatActivity() {

    /**
     * Process-wide state shared by every editor instance, so it outlives any single activity.
     */
    companion object {
        /**
         * Set in onCreate and cleared in onDestroy only while it still points at the same
         * activity.
         */
        private var instance: RensaLinActivity? = null
        /**
         * Counts quit confirmations across all editors opened in this process, because it lives in
         * the companion and not in the activity; handleQuitRequest reads it to pace exit ads.
         */
        private var exitCounter = 0

        fun getInstance(): RensaLinActivity? = instance

        fun setInstance(activity: RensaLinActivity?) {
            instance = activity
        }

        suspend fun saveBitmapAsUri(bitmap: Bitmap): Uri = withContext(Dispatchers.IO) {
            val fileName = UuidUtils.randomUuidNoDashes() + ".webp"
            val outputFile = java.io.File(AppContext.get().filesDir, fileName)
            BitmapUtils.saveBitmapAsWebp(bitmap, outputFile.absolutePath)
            Uri.fromFile(outputFile)
        }

        /**
         * Packs the four extras that onCreate reads back; the process travels as a Parcelable
         * extra.
         */
        private fun launchEditor(
            context: Context,
            templateId: String,
            portal: String,
            type: String,
            process: ToolsMakerProcess,
        ) {
            val intent = Intent(context, RensaLinActivity::class.java).apply {
                putExtra("templateId", templateId)
                putExtra("portal", portal)
                putExtra("type", type)
                putExtra("process", process)
            }
            context.startActivity(intent)
        }

        /**
         * The avatar entry always uses a default ToolsMakerProcess, so the caller cannot supply
         * one.
         */
        fun startRensaLin(
            context: Context,
            templateId: String,
            portal: String,
        ) {
            launchEditor(context, templateId, portal, "avatar", ToolsMakerProcess.CREATOR.createDefault())
        }

        /**
         * The type string "emoji_maker" switches on the eraser button, hides random layers and
         * selects the emoji title, event prefix and showcase image.
         */
        fun startEmojiMakerEditor(
            context: Context,
            templateId: String,
            portal: String,
            process: ToolsMakerProcess,
        ) {
            launchEditor(context, templateId, portal, "emoji_maker", process)
        }
    }

    private lateinit var binding: RensaLinBinding

    /**
     * Missing extras become empty strings. An empty type later makes eventPrefix and titleResId
     * throw.
     */
    private val templateId by lazy { intent.getStringExtra("templateId").orEmpty() }
    private val portal by lazy { intent.getStringExtra("portal").orEmpty() }
    private val type by lazy { intent.getStringExtra("type").orEmpty() }
    /**
     * Assigned in onCreate, so exportSticker must not run before onCreate.
     */
    private lateinit var process: ToolsMakerProcess
    private val viewModel: EditorViewModel by viewModels()
    /**
     * Total random clicks that count toward ad pacing; it is rolled back when a due ad is not
     * cached.
     */
    private var randomClickCount = 0
    private var pendingAdWrapper: AdWrapper? = null

    private val isAvatarType: Boolean get() = type == "avatar"
    private val isEmojiMakerType: Boolean get() = type == "emoji_maker"
    /**
     * Only "avatar" and "emoji_maker" are accepted. Because onCreate logs an event with this
     * prefix, an intent with any other type makes the screen throw on open.
     */
    private val eventPrefix: String by lazy {
        when (type) {
            "avatar" -> "Avatar"
            "emoji_maker" -> "Emoji"
            else -> throw IllegalArgumentException("检查type")
        }
    }
    private val isEmojiMakerMode: Boolean
        get() = type == "emoji_maker"

    private val titleResId: Int
        get() = when (type) {
            "avatar" -> R.string.avatar_editor_title
            "emoji_maker" -> R.string.emoji_maker_title
            else -> throw IllegalArgumentException("检查type")
        }

    /**
     * While the first-run showcase is visible, the first touch anywhere only hides it and is
     * consumed, so it cannot also press a button underneath.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (binding.showcase.visibility == View.VISIBLE) {
            binding.showcase.visibility = View.GONE
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window.setFlags(
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
            android.view.WindowManager.LayoutParams.FLAG_SECURE,
        )
        setInstance(this)
        binding = RensaLinBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Falls back to a default process when the extra is absent.
        process = intent.getParcelableExtra<ToolsMakerProcess>("process") ?: ToolsMakerProcess.CREATOR.createDefault()
        // Must run before loadTemplate so the view model knows whether to hide random layers when
        // the template arrives.
        viewModel.setHideRandomLayers(isEmojiMakerMode)

        EditorAnalytics.trackEventWithParams(eventPrefix, mapOf("portal" to portal), "Editor_Open")

        // Back, both from the system and from the back button, always goes through the quit dialog
        // instead of closing at once.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showQuitDialog()
            }
        })

        // Not recursive: a ComponentPickerFragment opened on the editor itself hides the overlay
        // and top buttons until it detaches; the pickers that LayerTabsFragment's pager nests as
        // the editor's own pages leave them shown, so Done can be tapped.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
                    if (f is ComponentPickerFragment) {
                        binding.overlay.visibility = View.GONE
                        binding.backButton.visibility = View.INVISIBLE
                        binding.doneButton.visibility = View.INVISIBLE
                    }
                }
                override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
                    if (f is ComponentPickerFragment) {
                        binding.overlay.visibility = View.VISIBLE
                        binding.backButton.visibility = View.VISIBLE
                        binding.doneButton.visibility = View.VISIBLE
                    }
                }
            }, false
        )

        binding.titleText.text = getString(titleResId)
        binding.backButton.setOnClickListener { onBackClick(it) }
        // The remote flag decides whether a small badge is shown next to Done.
        binding.doneBadgeView.visibility =
            if (PelriMex.EMOJI_MAKER_DONE_AD_BADGE_VISIBLE.isEnabled()) View.VISIBLE else View.GONE
        binding.doneButton.setOnClickListener { onDoneButtonClick(it) }

        // If the config is missing, is not JSON or lacks either key, both values stay 0 and
        // random-click ads are off.
        var randomAdStart = 0
        var randomAdInterval = 0
        try {
            val randomAdConfig = org.json.JSONObject(RemoteConfigLoader.getInstance().getAvatarAdConfig())
            randomAdStart = randomAdConfig.getJSONObject("editor_random").getInt("start")
            randomAdInterval = randomAdConfig.getJSONObject("editor_random").getInt("interval")
        } catch (e: Exception) {}

        // A non-positive interval forces the start to 0, which disables the ad check. For example,
        // start=3 with interval=0 gives 0, so the in-range test in onRandomClick fails before any
        // modulo by zero.
        val randomAdStartCounter = if (randomAdInterval > 0) randomAdStart else 0
        val randomAdIntervalCounter = randomAdInterval
        // Random clicks left before the next ad, shared across clicks
        var randomAdCounter = randomAdStartCounter - 1

        // The counter badge shows clicks remaining until the ad click, and shows "AD" when the
        // next click is the one that brings the ad.
        binding.randomCounter.visibility = if (randomAdStartCounter > 0) View.VISIBLE else View.GONE
        binding.randomCounter.text = if (randomAdCounter == 0) "AD" else randomAdCounter.toString()
        // The closure captures the local counter and stores each returned value back into it, so
        // the count carries from one click to the next.
        binding.randomButton.setOnClickListener {
            randomAdCounter = onRandomClick(randomAdStartCounter, randomAdIntervalCounter, randomAdCounter)
        }

        // Toning applies only to avatars and erasing only to emoji makers.
        binding.paletteButton.visibility = if (isAvatarType) View.VISIBLE else View.GONE
        binding.paletteButton.setOnClickListener { onPaletteClick(it) }
        binding.eraserButton.visibility = if (isEmojiMakerType) View.VISIBLE else View.GONE
        binding.eraserButton.setOnClickListener { onEraserClick(it) }

        showShowcaseIfNeeded()

        // Every refresh signal rebuilds the whole canvas from the current components.
        viewModel.refreshSignal.observe(this) { onLayersChanged() }
        viewModel.loading.observe(this) { loading -> onLoadingChanged(loading) }
        // loadTemplate and the loading observer together trigger the layer panel; the banner ad
        // and preloads start in parallel.
        viewModel.loadTemplate(templateId)
        loadEditorAd()
        preloadAds()
    }
    /**
     * Releases the last ad rendered in the banner container before the activity goes away.
     */
    override fun onDestroy() {
        AdRenderer.destroy(doneAdWrapper)
        // The identity check keeps a newer editor that has already replaced the shared instance
        // from being cleared.
        if (getInstance() === this) setInstance(null)
        super.onDestroy()
        // These listeners capture this activity, so they are removed from the shared AdManager
        // here.
        AdManager.getInstance().removeCacheListener(editorAdListener)
        AdManager.getInstance().removeCacheListener(randomAdListener)
        AdManager.getInstance().removeCacheListener(exitAdListener)
    }

    private fun loadEditorAd() { AdManager.getInstance().loadAdWithCallback(editorAdInfo, editorAdListener) }

    /**
     * The placements are resolved once, at construction, through AdConfig.
     */
    private val editorAdInfo: AdInfo = AdConfig.getAdInfo(AdPlacements.editorBanner())
    private val randomAdInfo: AdInfo = AdConfig.getAdInfo(AdPlacements.editorRandom())
    private val exitAdInfo: AdInfo = AdConfig.getAdInfo(AdPlacements.editorExit())
    private val doneAdInfo: AdInfo = AdConfig.getAdInfo(AdPlacements.editorDone())
    private val closeAdInfo: AdInfo = AdConfig.getAdInfo(AdPlacements.editorClose())

    private val editorAdListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo, adWrapper: AdWrapper, isPreload: Boolean) {
            pendingAdWrapper = adWrapper
            runOnUiThread { showAd(adWrapper, adInfo) }
        }

        // Swaps the placeholder for the rendered ad. It then destroys the previously held wrapper
        // and keeps the new one, so only the latest one stays alive until onDestroy.
        private fun showAd(adWrapper: AdWrapper, adInfo: AdInfo) {
            binding.adPlaceholder.visibility = View.GONE
            AdRenderer.renderInContainer(
                this@RensaLinActivity,
                binding.adContainer,
                null,
                adWrapper,
                adInfo.getLayout(),
            )
            AdRenderer.destroy(doneAdWrapper)
            doneAdWrapper = adWrapper
        }
    }

    /**
     * Attached only while a random-click ad is being shown; see onRandomClick.
     */
    private val randomAdListener = object : AdListenerAdapter() {
        // Refills the cache as soon as one ad is consumed, so the next due click is more likely to
        // find one.
        override fun onAdShown(adWrapper: AdWrapper) {
            AdManager.getInstance().preloadAds(randomAdInfo)
        }

        override fun onAdReward(adWrapper: AdWrapper, rewardType: Int, map: Map<*, *>?) {
            runOnUiThread { handleReward(rewardType) }
        }

        private fun handleReward(rewardType: Int) {
            // Only reward type 6 counts. The layers are randomized only after the reward, not when
            // the ad is merely shown.
            if (rewardType == 6) {
                randomizeLayers()
            }
        }
    }

    private val exitAdListener = object : AdListenerAdapter() {
        override fun onAdReward(adWrapper: AdWrapper, rewardType: Int, map: Map<*, *>?) {
            runOnUiThread { handleReward(rewardType) }
        }

        private fun handleReward(rewardType: Int) {
            // Only reward type 9 closes the editor, so a shown exit ad without that reward leaves
            // the screen open.
            if (rewardType == 9) {
                finish()
            }
        }
    }

    /**
     * Holds the wrapper rendered by showAd; it is destroyed on replacement and in onDestroy.
     */
    private var doneAdWrapper: AdWrapper? = null

    private fun preloadAds() {
        AdManager.getInstance().preloadAds(doneAdInfo)
        AdManager.getInstance().preloadAds(randomAdInfo)
        AdManager.getInstance().preloadAds(exitAdInfo)
        AdManager.getInstance().preloadAds(closeAdInfo)
    }

    /**
     * Cancels any running icon animations first. In emoji mode with the animation flag on, the
     * update is delayed 250 ms; otherwise the view model is updated at once.
     */
    private fun randomizeLayers() {
        stopAnimations()
        if (isEmojiMakerMode && PelriMex.EMOJI_MAKER_RANDOM_ANIMATION_ENABLED.isEnabled()) {
            binding.randomEmojiAnimation.postDelayed({
                runRandomize()
            }, 250L)
        } else {
            viewModel.updateEditorState()
        }
    }

    private fun stopAnimations() {
        binding.randomIcon.cancelAnimation()
        if (isEmojiMakerMode && PelriMex.EMOJI_MAKER_RANDOM_ANIMATION_ENABLED.isEnabled()) {
            binding.randomEmojiAnimation.cancelAnimation()
        }
    }

    private fun runRandomize() {
        viewModel.updateEditorState()
    }

    /**
     * A refresh signal only redraws; it does not reload the template.
     */
    private fun onLayersChanged() {
        renderCanvas()
    }

    /**
     * While loading, the overlay and Done are hidden and a loading view is shown.
     */
    private fun onLoadingChanged(loading: Boolean) {
        binding.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        binding.overlay.visibility = if (loading) View.GONE else View.VISIBLE
        binding.doneButton.visibility = if (loading) View.GONE else View.VISIBLE
        if (!loading) {
            // Each time loading turns false, a LayerTabsFragment is added without animation under
            // the tag "LayerFragment", and default components are selected.
            showFragment(LayerTabsFragment.newInstance(isEmojiMakerMode), "LayerFragment", false)
            viewModel.selectDefaultComponents()
        }
    }

    /**
     * Sends the tap through the dispatcher so it reaches the same quit-dialog callback.
     */
    private fun onBackClick(v: View) { onBackPressedDispatcher.onBackPressed() }

    private fun onDoneButtonClick(v: View) { exportSticker() }

    /**
     * Returns the new countdown for the badge. With start=3 and interval=2, the badge reads 2, 1,
     * "AD". Click 3 is due ((3-3)%2==0), and the countdown goes from -1 to interval-1=1. Then "AD"
     * comes again, and click 5 is due.
     */
    private fun onRandomClick(randomAdStart: Int, randomAdInterval: Int, randomAdCounter: Int): Int {
        var counter = randomAdCounter
        EditorAnalytics.trackEvent(eventPrefix, "Editor_Random_Click")
        randomClickCount++
        counter--
        AdManager.getInstance().preloadAds(randomAdInfo)

        // The range check comes first, so a start of 0 never reaches the modulo.
        val shouldShowAd = randomAdStart in 1..randomClickCount &&
            (randomClickCount - randomAdStart) % randomAdInterval == 0
        Logger.debug("RensaLin", "randomCounter: $randomClickCount, start: $randomAdStart, interval: $randomAdInterval, shouldShowAd: $shouldShowAd")

        if (shouldShowAd) {
            AdManager.getInstance().removeCacheListener(randomAdListener)
            val adWrapper = AdManager.getInstance().loadAdFromCache(randomAdInfo, true)
            if (adWrapper != null) {
                AdManager.getInstance().addCacheListener(randomAdInfo, randomAdListener)
                // The layers are not randomized here; that waits for the reward in
                // randomAdListener.
                AdRenderer.renderInActivity(this@RensaLinActivity, adWrapper, adWrapper.getPlacementId())
            } else {
                // With no cached ad, the click is not counted toward pacing and the countdown
                // moves back to 0. The badge stays on "AD", so the next click tries again, and
                // this click still randomizes.
                randomClickCount--
                counter++
                randomizeLayers()
            }
        } else {
            randomizeLayers()
        }

        // Wrapping to interval-1 after the ad click matches the spacing of due clicks.
        if (counter < 0) counter = randomAdInterval - 1

        binding.randomCounter.text = if (counter == 0) "AD" else counter.toString()
        return counter
    }

    /**
     * The palette toggles on whether a fragment tagged "PaletteFragment" is attached, and the
     * button's background and icon show the open or closed state.
     */
    private fun onPaletteClick(v: View) {
        val isPaletteOpen = isFragmentAdded("PaletteFragment")
        if (isPaletteOpen) {
            hideFragment("PaletteFragment")
            binding.paletteButton.setBackgroundResource(R.drawable.bg_editor_button)
            binding.paletteIcon.setImageResource(R.drawable.ic_palette)
        } else {
            showFragment(ToningFragment(), "PaletteFragment")
            binding.paletteButton.setBackgroundResource(R.drawable.bg_editor_button_white)
            binding.paletteIcon.setImageResource(R.drawable.ic_panel_close)
        }
    }

    /**
     * For emoji makers, erasing simply resets the selection to the default components.
     */
    private fun onEraserClick(v: View) {
        Analytics.logEvent("Emoji_Editor_Eraser_Click")
        viewModel.selectDefaultComponents()
    }

    private fun isFragmentAdded(tag: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        return fragment != null && fragment.isAdded
    }

    /**
     * Fragments are added, never replaced, into panel_container under the given tag.
     */
    private fun showFragment(fragment: Fragment, tag: String, animated: Boolean = true) {
        supportFragmentManager.beginTransaction().apply {
            if (animated) setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down)
            add(R.id.panel_container, fragment, tag)
            commit()
        }
    }

    /**
     * Does nothing when no fragment has this tag.
     */
    fun hideFragment(tag: String, animated: Boolean = true) {
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        supportFragmentManager.beginTransaction().apply {
            if (animated) setCustomAnimations(R.anim.slide_out_down, R.anim.slide_out_up)
            remove(fragment)
            commit()
        }
    }

    /**
     * Logs the finish and the current component count (0 when there are none), then leaves the
     * capture and save to the callback.
     */
    private fun exportSticker() {
        process.trackFinish("Emoji")
        EditorAnalytics.trackEventWithParams(
            eventPrefix,
            mapOf("component_count" to (viewModel.componentsLive.value?.size ?: 0).toString()),
            "Editor_Done_Click"
        )

        PageChangeAdsV2.showAdOrNext {
            // The canvas is captured on the main thread before the coroutine starts, while the
            // view is still attached.
            val bitmap = captureBitmap()
            val fileName = "sticker_emoji_${UuidUtils.randomUuidNoDashes()}.webp"
            val listOf = listOf(fileName)
            // The file is written and recorded before the save screen opens, and finish comes
            // last, so the activity closes only after the hand-off.
            lifecycleScope.launch {
            withContext(Dispatchers.IO) { // the sticker records are Room writes: off the main thread
            BitmapUtils.saveBitmapAsWebp(bitmap, app.util.FileUtils.getFilePath(fileName))
            LocalStickerHelper.addLocalSticker(fileName)
            LocalStickerHelper.insertNewSticker(fileName)
            LocalStickerHelper.recordCreateSticker(fileName, "DiyEmoji", null, null, null)
            }
            // Passes a one-element list with the new file name plus two empty lists, labelled
            // "DiyEmoji"/"Emoji".
            process.openEditorSave(
                this@RensaLinActivity,
                ArrayList(listOf),
                ArrayList(),
                ArrayList(),
                "DiyEmoji",
                "Emoji",
                null,
                null,
                null,
            )
            finish()
            }
        }
    }

    /**
     * androidx's drawToBitmap throws if canvasView has not been laid out yet.
     */
    fun captureBitmap(): Bitmap {
        val size = 512
        // The capture is scaled to a fixed 512×512 with filtering, whatever the view's aspect
        // ratio.
        return Bitmap.createScaledBitmap(binding.canvasView.drawToBitmap(), size, size, true)
    }

    /**
     * The showcase appears once per install, because the preference flag is set as soon as it is
     * shown.
     */
    private fun showShowcaseIfNeeded() {
        if (Prefs.getInstance().getBoolean("avatar_editor_showcase_showed", false)) return
        // In emoji mode with the banner placement enabled it is skipped without setting the flag,
        // so it can still appear on a later open.
        if (isEmojiMakerMode && editorAdInfo.isEnabled()) return

        binding.showcaseImage.setImageResource(
            if (isEmojiMakerMode) R.drawable.emoji_editor_showcase else R.drawable.editor_showcase
        )
        binding.showcase.visibility = View.VISIBLE
        Prefs.getInstance().put("avatar_editor_showcase_showed", true)
    }

    /**
     * Preloads the exit ad so it may be cached by the time the user confirms.
     */
    private fun showQuitDialog() {
        AdManager.getInstance().preloadAds(exitAdInfo)
        AvatarQuitDialog().apply {
            setQuitCallback { handleQuitRequest(it) }
        }.show(supportFragmentManager, "EditorQuitDialog")
    }

    private fun handleQuitRequest(it: androidx.fragment.app.DialogFragment) {
        // Counted before the check, so the first confirmation is count 1.
        exitCounter++
        var exitAdStart = 0
        var exitAdInterval = 0
        try {
            val exitAdConfig = org.json.JSONObject(RemoteConfigLoader.getInstance().getAvatarAdConfig())
            exitAdStart = exitAdConfig.getJSONObject("editor_exit").getInt("start")
            exitAdInterval = exitAdConfig.getJSONObject("editor_exit").getInt("interval")
        } catch (e: Exception) {}

        // With start=2 and interval=3, quits 2, 5 and 8 are due for an ad; all other counts finish
        // at once.
        val shouldShowAd = exitAdStart > 0 &&
            exitCounter >= exitAdStart &&
            (exitCounter - exitAdStart) % exitAdInterval == 0
        Logger.debug("RensaLin", "exitCounter: $exitCounter, start: $exitAdStart, interval: $exitAdInterval, shouldShowAd: $shouldShowAd")

        if (shouldShowAd) {
            AdManager.getInstance().removeCacheListener(exitAdListener)
            val adWrapper = AdManager.getInstance().loadAdFromCache(exitAdInfo, true)
            if (adWrapper != null) {
                AdManager.getInstance().addCacheListener(exitAdInfo, exitAdListener)
                AdRenderer.renderInActivity(this@RensaLinActivity, adWrapper, adWrapper.getPlacementId())
            } else {
                // With no cached ad, the quit is not counted and the editor closes directly.
                exitCounter--
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * Builds a fresh list of CanvasImage from the current components, in component order, and
     * hands it to the canvas view.
     */
    private fun renderCanvas() {
        Log.d("RensaLin", "renderCanvas")
        // Runs in lifecycleScope on the main thread, so the view model reads and view updates
        // happen there. Only the cache lookup moves to IO.
        lifecycleScope.launch {
            val canvasImages = mutableListOf<CanvasImage>()
            // A component whose layerId matches no layer in the editor data is skipped.
            viewModel.componentsLive.value?.forEach { component ->
                val layer = viewModel.editorDataLive.value?.layers
                    ?.firstOrNull { it.id == component.layerId }
                    ?: return@forEach

                // The layer's colorKey selects a toning from the view model; with no key or no
                // entry, the bitmap is drawn untoned.
                val color = layer.colorKey?.let { viewModel.tonings.value?.get(it) }

                val canvasImage = CanvasImage(
                    component.position.x,
                    component.position.y,
                    layer.zIndex,
                )

                // A cache hit is toned and set at once.
                val bitmap = withContext(Dispatchers.IO) { loadComponentBitmap(component) }
                if (bitmap != null) {
                    canvasImage.bitmap = (if (color != null) ToningRenderer.applyToning(bitmap, color) else bitmap)
                } else {
                    // On a cache miss, the image is added without a bitmap and filled in later by
                    // ToningBitmapTarget, which also redraws the canvas.
                    Glide.with(this@RensaLinActivity).asBitmap()
                        .load(component.url)
                        .into(ToningBitmapTarget(color, canvasImage))
                }
                canvasImages.add(canvasImage)
            }
            // The list is set only after every component has been processed, so cache hits appear
            // together in one pass.
            binding.canvasView.setImages(canvasImages)
            binding.canvasView.invalidate()
        }
    }

    /**
     * Blocks on Glide's future, so it must run off the main thread, as renderCanvas does through
     * Dispatchers.IO. A cache miss or any load error returns null, which sends renderCanvas to the
     * network load.
     */
    private fun loadComponentBitmap(component: Component): Bitmap? {
        return try {
            // onlyRetrieveFromCache makes a request that is not cached fail instead of fetching.
            Glide.with(this@RensaLinActivity).asBitmap()
                .onlyRetrieveFromCache(true)
                .load(component.url)
                .submit()
                .get()
        } catch (e: Exception) { null }
    }

    /**
     * Receives the late bitmap for one CanvasImage, which already sits in the canvas list, and
     * applies the layer's toning.
     */
    private inner class ToningBitmapTarget(
        private val color: ToningColor?,
        private val canvasImage: CanvasImage,
    ) : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {}

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?,
        ) {
            // Toning is applied here because the cache path toned its bitmap before setting it.
            val result = if (color != null) ToningRenderer.applyToning(resource, color) else resource
            canvasImage.bitmap = (result)
            binding.canvasView.invalidate()
        }
    }
}
