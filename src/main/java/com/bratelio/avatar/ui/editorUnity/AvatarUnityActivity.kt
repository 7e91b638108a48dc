/*
 * Hosts a Unity-rendered avatar and emoji sticker editor inside an Activity, keeping a single
 * UnityPlayer in companion state so each new instance reuses and re-parents the player instead of
 * building a new one. The bridge listener callbacks drive the screen: onClose sets unityReady so
 * refreshEditorUi pushes the view model's editor data to Unity, and onOpen sets loadingFinished so
 * the editing panels appear. On Done, UnityBridgeProxy.save writes the image, and onMessage then
 * re-encodes that file, records it as a local sticker and passes it to the ToolsMakerProcess.
 * Interstitials on random and exit clicks follow start and interval counters read from remote
 * config, while a banner and preloads are set up in onCreate and released in onDestroy.
 */
package com.bratelio.avatar.ui.editorUnity

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.avatar.preview.AvatarTemplateLoader
import ad.manager.AdManager
import app.ads.listener.AdListenerAdapter
import app.ads.AdConfig
import app.ads.AdRenderer
import admodel.AdInfo2
import admodel.AdWrapper
import rensalin.EditorViewModel
import rensalin.ToningTabsFragment
import app.bridge.AndroidBridgeProxy
import app.bridge.UnityBridgeProxy
import com.bumptech.glide.Glide
import com.calrolin.common.utils.CloseUtils
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import com.unity3d.player.UnityPlayer
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import app.config.PelriMex
import app.config.RemoteConfigLoader
import core.AppContext
import app.binding.AvatarUnityEditorBinding
import app.sticker.EditorQuitDialog
import ad.manager.AdPlacements
import events.Analytics
import events.EventParams
import events.EventTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import org.json.JSONObject
import app.sticker6.LocalStickerHelper
import app.sticker6.PageChangeAdsV2
import app.util.BitmapUtils
import app.util.ToastUtils
import app.util.UuidUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Registered as the AndroidBridgeProxy listener in onCreate and removed in onDestroy, so bridge
 * callbacks reach only a live instance.
 */
class AvatarUnityActivity : AppCompatActivity(), AndroidBridgeProxy.Listener {
    companion object {
        /**
         * Lives in the companion, so it outlives each activity; onCreate resumes and reuses it,
         * and onDestroy only pauses it.
         */
        private var sharedPlayer: UnityPlayer? = null
        // 标志 UnityPlayer 是否已经加载完成并 onShow，最近的一个 AvatarUnityActivity 打开时已经 loading 过，新打开的 AvatarUnityActivity 无需再 loading 了
        private var unityReady = false
        // tap-to-exit 弹出广告的计数器
        private var exitCounter = 0
        private var adEnabled = false

        /**
         * Packs the four extras that the lazy properties and onCreate read back; process travels
         * as a Parcelable extra.
         */
        private fun startEditor(
            context: Context,
            templateId: String,
            portal: String,
            type: String,
            process: ToolsMakerProcess
        ) {
            val intent = Intent(context, AvatarUnityActivity::class.java).apply {
                putExtra("templateId", templateId)
                putExtra("portal", portal)
                putExtra("type", type)
                putExtra("process", process)
            }
            context.startActivity(intent)
        }

        fun disableAd() {
            adEnabled = false
        }

        fun getSharedPlayer(): UnityPlayer? {
            return sharedPlayer
        }

        fun isAdEnabled(): Boolean {
            return adEnabled
        }

        fun enableAd() {
            adEnabled = true
        }

        fun setSharedPlayer(player: UnityPlayer?) {
            sharedPlayer = player
        }

        /**
         * When the context is a LifecycleOwner, the launch is tied to its lifecycleScope, so
         * destroying that owner before loadTemplate returns cancels the coroutine and the editor
         * never starts.
         */
        fun launchEmojiMaker(
            context: Context,
            templateId: String,
            portal: String,
            process: ToolsMakerProcess
        ) {
            // The preview step: the template and its components are downloaded first, so that the
            // editor's getTemplate finds them (a failed load leaves the editor to report it).
            ((context as? LifecycleOwner)?.lifecycleScope ?: MainScope()).launch {
                AvatarTemplateLoader.loadTemplate(templateId, null)
                startEditor(context, templateId, portal, "emoji_maker", process)
            }
        }
    }

    /**
     * Missing extras become empty strings; an empty type later makes getTitleRes throw in
     * onCreate.
     */
    private val templateId: String by lazy { intent.getStringExtra("templateId").orEmpty() }
    private val portal: String by lazy { intent.getStringExtra("portal").orEmpty() }
    private val type: String by lazy { intent.getStringExtra("type").orEmpty() }

    /**
     * Used as the first argument of every Analytics call here.
     */
    private val analyticsName: String by lazy { "EmojiUnity" }
    private val viewModel: EditorViewModel by viewModels()

    private lateinit var binding: AvatarUnityEditorBinding

    private var adWrapper: AdWrapper? = null

    /**
     * Each placement's AdInfo is resolved once, when the activity object is constructed.
     */
    private val startAdInfo = AdConfig.getAdInfo(AdPlacements.bannerPlacement())
    private val randomAdInfo = AdConfig.getAdInfo(AdPlacements.randomPlacement())
    private val exitAdInfo = AdConfig.getAdInfo(AdPlacements.exitPlacement())
    private val doneAdInfo = AdConfig.getAdInfo(AdPlacements.donePlacement())
    private val extraAdInfo = AdConfig.getAdInfo(AdPlacements.extraPlacement())
    /**
     * Holds the banner currently on screen; each newly loaded banner destroys the previous one
     * before taking its place, and onDestroy destroys the last one.
     */
    private var pendingAd: AdWrapper? = null
    private var unityPlayer: UnityPlayer? = null
    private lateinit var process: ToolsMakerProcess
    /**
     * Counts random clicks for this instance only, unlike exitCounter, which is shared across
     * instances.
     */
    private var randomCount = 0

    /**
     * A deferred randomize, run once and cleared by onResume.
     */
    private var pendingCallback: (() -> Unit)? = null

    /**
     * Applies the random result right away only when the activity is RESUMED; otherwise it stores
     * the call so onResume runs it once the interstitial has left the screen.
     */
    private fun resumeDeferred() {
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            randomize()
        } else {
            pendingCallback = { randomize() }
        }
    }

    /**
     * Banner callbacks may arrive off the main thread, so rendering happens in runOnUiThread; the
     * placeholder is hidden as soon as any banner loads.
     */
    private val adLoadListener = object : AdListenerAdapter() {
        override fun onAdLoaded(adInfo: AdInfo2, wrapper: AdWrapper, fromCache: Boolean) {
            adWrapper = wrapper
            runOnUiThread {
                binding.adPlaceholder.visibility = View.GONE
                AdRenderer.renderBanner(this@AvatarUnityActivity, binding.adContainer, null, wrapper, adInfo.getRenderStyle())
                AdRenderer.destroy(pendingAd)
                pendingAd = wrapper
            }
        }
    }

    /**
     * After a random interstitial is shown, the next one is preloaded, and the tonings are applied
     * only on event code 6, not when the button is tapped.
     */
    private val randomAdListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            AdManager.getInstance().preload(randomAdInfo)
        }

        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<*, *>?) {
            runOnUiThread {
                if (event == 6) {
                    lifecycleScope.launch { resumeDeferred() }
                }
            }
        }
    }

    /**
     * The exit interstitial finishes the activity on event code 9, so the exit is deferred until
     * then.
     */
    private val exitAdListener = object : AdListenerAdapter() {
        override fun onAdEvent(adWrapper: AdWrapper, event: Int, extras: Map<*, *>?) {
            runOnUiThread {
                if (event == 9) {
                    finish()
                }
            }
        }
    }

    /**
     * Starts loading the banner; the result arrives through adLoadListener.
     */
    private fun registerAdListeners() {
        AdManager.getInstance().load(startAdInfo, adLoadListener)
    }

    /**
     * Warms up the four interstitial placements so the getReadyAd calls later have a chance of
     * finding a ready ad.
     */
    private fun preloadAds() {
        AdManager.getInstance().preload(doneAdInfo)
        AdManager.getInstance().preload(randomAdInfo)
        AdManager.getInstance().preload(exitAdInfo)
        AdManager.getInstance().preload(extraAdInfo)
    }

    /**
     * Does nothing when no fragment carries the tag.
     */
    fun removeFragment(tag: String, animate: Boolean = true) {
        val targetFragment = supportFragmentManager.findFragmentByTag(tag) ?: return
        val ft = supportFragmentManager.beginTransaction()
        if (animate) ft.setCustomAnimations(R.anim.slide_out_down, R.anim.slide_out_up)
        ft.remove(targetFragment)
        ft.commit()
    }

    /**
     * Three states. When loadingFinished is set, the loading view is hidden, the overlay and Done
     * are shown, the layer fragment is added, and palette visibility follows whether the editor
     * data has any tonings. Otherwise, when unityReady is set, the current editor data is sent to
     * Unity, or nothing is sent if it is still null. Otherwise only the loading view shows.
     */
    private fun refreshEditorUi() {
        lifecycleScope.launch {
            val isFinished = loadingFinished
            binding.unityEditorLoading.visibility = if (isFinished) View.GONE else View.VISIBLE
            binding.overlay.visibility = if (isFinished) View.VISIBLE else View.GONE
            binding.doneButton.visibility = if (isFinished) View.VISIBLE else View.GONE

            if (loadingFinished) {
                try {
                    // A failure to add the layer fragment is logged, and the components refresh
                    // and palette update still run.
                    showFragment(EditorUnityFragment.newInstance(isEmojiMakerMode()), "LayerFragment", animate = false)
                } catch (e: Exception) {
                    Logger.error("AvatarUnityActivity", "showing LayerFragment failed", e)
                }
                viewModel.refreshComponents()
                binding.paletteButton.visibility =
                    if (viewModel.editorData.value?.tonings?.isNotEmpty() == true) View.VISIBLE else View.GONE
            } else if (unityReady) {
                val editorData = viewModel.editorData.value ?: return@launch
                UnityBridgeProxy.initData(editorData)
            }
        }
    }

    /**
     * Used by the delayed post in onCreate, which runs outside a coroutine.
     */
    private fun scheduleUiRefresh() {
        lifecycleScope.launch { refreshEditorUi() }
    }

    /**
     * randomEnabled stays false until the bridge calls onReset, so random taps are ignored in the
     * meantime; nothing happens if applyTonings returns false.
     */
    private fun randomize() {
        if (viewModel.applyTonings()) {
            randomEnabled = false
            playRandomAnimations()
        }
    }

    /**
     * Preloading before the dialog opens gives the exit ad time to become ready before the user
     * confirms.
     */
    private fun showExitDialog() {
        AdManager.getInstance().preload(exitAdInfo)
        EditorQuitDialog().run {
            setOnQuitListener { onExitDialogResult() }
            show(supportFragmentManager, "EditorQuitDialog")
        }
    }

    /**
     * Shows an ad when exitCounter reaches start and then every interval exits; for example,
     * start=3 and interval=2 give ads on exits 3, 5 and 7. A missing or unparsable config leaves
     * interval at 0, so no ad is shown. When no ad is ready, the counter steps back so the next
     * exit retries the same slot.
     */
    private fun onExitDialogResult() {
        exitCounter++
        var start = 0
        var interval: Int
        try {
            val json = JSONObject(RemoteConfigLoader.getInstance().getAvatarAdConfig()).getJSONObject("editor_exit")
            start = json.getInt("start")
            interval = json.getInt("interval")
        } catch (e: Exception) {
            interval = 0
        }
        val shouldShow =
            start > 0 && exitCounter >= start && interval > 0 && (exitCounter - start) % interval == 0
        Logger.debug(
            "AvatarUnityActivity",
            "exitCounter: $exitCounter, start: $start, interval: $interval, shouldShowAd: $shouldShow"
        )
        if (shouldShow) {
            // Removing first keeps exitAdListener from being registered twice across repeated
            // exits.
            AdManager.getInstance().removeListener(exitAdListener)
            val ready = AdManager.getInstance().getReadyAd(exitAdInfo, true)
            if (ready != null) {
                AdManager.getInstance().addListener(exitAdInfo, exitAdListener)
                AdRenderer.showInterstitial(this, ready, ready.getAdKey())
            } else {
                exitCounter--
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * The full-screen animation also plays only in emoji maker mode with the flag enabled.
     */
    private fun playRandomAnimations() {
        binding.randomView.playAnimation()
        if (isEmojiMakerMode() && PelriMex.EMOJI_MAKER_RANDOM_ANIMATION_ENABLED.isEnabled()) {
            binding.randomFullAnimationView.playAnimation()
        }
    }

    private fun isEmojiMaker(): Boolean = (type == "emoji_maker")

    /**
     * A random UUID in the file name keeps each save from overwriting an earlier one in filesDir.
     * When save returns true, the loading dialog stays up until onMessage dismisses it; when it
     * returns false, it is dismissed here.
     */
    private fun onDoneClick() {
        EventTracker.track("Tool_Finish", EventParams.create("EmojiUnity"))
        val componentCount = viewModel.components.value?.size ?: 0
        Analytics.logEvent(
            analyticsName,
            mapOf("component_count" to componentCount.toString()),
            "Editor_Done_Click"
        )
        lifecycleScope.launch {
            val filename = "sticker_emoji_${UuidUtils.randomUuidNoDashes()}.webp"
            val savePath = AppContext.get().filesDir.resolve(filename).toString()

            LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)
                .showLoading(supportFragmentManager)

            val success = withContext(Dispatchers.IO) {
                UnityBridgeProxy.save(savePath)
            }

            if (success) return@launch
            LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
        }
    }

    /**
     * msg is the path of the file Unity saved; null means the save failed. The file is decoded
     * with Glide, blocking on the IO dispatcher, copied into a mutable ARGB_8888 bitmap,
     * compressed at 100 into memory and written back over the same path.
     */
    override fun onMessage(msg: String?) {
        lifecycleScope.launch {
            val filePath = msg
            if (filePath == null) {
                LoadingWithTitleFragment.dismissLoading(supportFragmentManager); ToastUtils.showLongToast(AppContext.get(), "Save failed, please try again!"); return@launch
            }
            val saved = withContext(Dispatchers.IO) {
                var bmp: Bitmap? = null;
                var fos: FileOutputStream? = null;
                var baos: ByteArrayOutputStream? = null
                try {
                    bmp = Glide.with(AppContext.get()).asBitmap().load(filePath).submit().get()
                        .copy(Bitmap.Config.ARGB_8888, true)
                    // Opening the FileOutputStream truncates the file, so this must come after
                    // Glide has fully decoded it.
                    fos = FileOutputStream(filePath)
                    baos = ByteArrayOutputStream()
                    BitmapUtils.compressBitmap(bmp, baos, 100f)
                    fos.write(baos.toByteArray())
                    true
                } catch (e: Throwable) {
                    Logger.error("AvatarUnityActivity", "writing saved sticker failed", e)
                    false
                } finally {
                    // Runs on success and failure alike; each helper receives null when its step
                    // was never reached.
                    BitmapUtils.recycleBitmaps(bmp); CloseUtils.closeQuietly(fos); CloseUtils.closeQuietly(baos)
                }
            }
            LoadingWithTitleFragment.dismissLoading(supportFragmentManager)
            if (!saved) {
                ToastUtils.showLongToast(AppContext.get(), "Save failed, please try again!"); return@launch
            }
            // A single file name goes to onMakeFinished, and the two other lists are passed empty.
            val file = File(filePath);
            val filename = file.name
            val names = arrayListOf(filename);
            withContext(Dispatchers.IO) { // the sticker records are Room writes: off the main thread
            LocalStickerHelper.addLocalSticker(filename);
            LocalStickerHelper.insertNewSticker(filename)
            LocalStickerHelper.recordCreateSticker(filename, "DiyEmojiUnity", null, null, null)
            }
            // onMakeFinished and finish run only when showAdOrNext calls back, after any
            // page-change ad.
            PageChangeAdsV2.showAdOrNext {
                process.onMakeFinished(
                    this@AvatarUnityActivity,
                    names,
                    ArrayList<String>(),
                    ArrayList<String>(),
                    "DiyEmojiUnity",
                    "EmojiUnity",
                    null,
                    null,
                    null
                );
                finish()
            }
        }
    }

    /**
     * Marks this instance's editor as usable and shows the editing panels.
     */
    override fun onOpen() {
        loadingFinished = true
        refreshEditorUi()
    }

    /**
     * Sets the shared unityReady flag, which also makes back press open the exit dialog; the
     * refresh then sends the editor data to Unity.
     */
    override fun onClose() {
        unityReady = true
        refreshEditorUi()
    }

    /**
     * Lets the random button work again after randomize disabled it.
     */
    override fun onReset() {
        randomEnabled = true
    }

    /**
     * Per-instance and false until onOpen, whereas unityReady is static and stays true for later
     * instances.
     */
    private var loadingFinished = false
    private var randomEnabled = true

    /**
     * The bridge listener is set before the player is attached or resumed, so callbacks produced
     * during setup reach this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("AvatarUnityActivity", "onCreate")
        intent.putExtra("unity", normalizeUnityParam(intent.getStringExtra("unity")))
        AndroidBridgeProxy.setListener(this@AvatarUnityActivity)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        binding = AvatarUnityEditorBinding.inflate(layoutInflater); setContentView(binding.root)
        // Falls back to a default process when the extra is missing.
        process = intent.getParcelableExtra<ToolsMakerProcess>("process") ?: ToolsMakerProcess.CREATOR.createDefault()
        // An empty click listener makes the loading view consume taps, so they do not reach the
        // editor beneath it.
        binding.unityEditorLoading.setOnClickListener {}
        sharedPlayer?.resume()
        // On the first launch no shared player exists, so one is created and stored for later
        // instances.
        unityPlayer = sharedPlayer ?: UnityPlayer(this@AvatarUnityActivity).also {
            sharedPlayer = it
        }
        (unityPlayer!!.parent as? ViewGroup)?.removeView(unityPlayer)
        // -1 is MATCH_PARENT in both dimensions.
        binding.unityEditor.addView(unityPlayer, FrameLayout.LayoutParams(-1, -1))
        unityPlayer!!.resume()
        unityPlayer!!.requestFocus()
        viewModel.setRandomLayersEnabled(isEmojiMakerMode())
        // On failure, the method returns before any button, ad or back handler is set up.
        if (!viewModel.loadTemplate(templateId)) {
            ToastUtils.showLongToast(AppContext.get(), "Open Failed, please try again!"); finish(); return
        }
        Analytics.logEvent(analyticsName, mapOf("portal" to portal), "Editor_Open")
        // Until Unity has reported ready, back press only shows a toast and never leaves the
        // editor.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (unityReady) showExitDialog() else ToastUtils.showLongToast(
                    AppContext.get(),
                    "Wait Loading Finish"
                )
            }
        })
        binding.titleView.text = getString(getTitleRes())
        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.doneBadgeView.visibility =
            if (PelriMex.EMOJI_MAKER_DONE_AD_BADGE_VISIBLE.isEnabled()) View.VISIBLE else View.GONE
        binding.doneButton.setOnClickListener { onDoneClick() }
        // Any config error leaves both values at 0, which hides the counter and disables random
        // ads.
        var startCount = 0;
        var interval = 0;
        try {
            JSONObject(RemoteConfigLoader.getInstance().getAvatarAdConfig())
                .getJSONObject("editor_random").also {
                    startCount = it.getInt("start"); interval = it.getInt("interval")
                }
        } catch (e: Exception) {
        }
        // adCount is the countdown shown on the counter. With start=3 and interval=4 it shows 2,
        // then 1, then "AD". On the third tap the ad is due and the counter wraps to interval-1,
        // showing 3, and the next ad falls on tap 7.
        var adCount = startCount - 1
        binding.randomCounter.visibility = if (startCount > 0) View.VISIBLE else View.GONE
        binding.randomCounter.text = if (adCount == 0) "AD" else adCount.toString()
        binding.randomButton.setOnClickListener {
            if (!randomEnabled) return@setOnClickListener
            Analytics.logClick(analyticsName, "Editor_Random_Click")
            randomCount++
            adCount--
            AdManager.getInstance().preload(randomAdInfo)
            val start = startCount
            // The range test means start is at least 1 and randomCount has reached it.
            val shouldShow =
                start in 1..randomCount && interval > 0 && (randomCount - start) % interval == 0
            Logger.debug(
                "AvatarUnityActivity",
                "randomCounter: $randomCount, start: $start, interval: $interval, shouldShowAd: $shouldShow"
            )
            if (shouldShow) {
                AdManager.getInstance().removeListener(randomAdListener)
                val ready = AdManager.getInstance().getReadyAd(randomAdInfo, true)
                if (ready != null) {
                    AdManager.getInstance().addListener(randomAdInfo, randomAdListener)
                    AdRenderer.showInterstitial(this@AvatarUnityActivity, ready, ready.getAdKey())
                } else {
                    // With no ad ready, both counters step back, so the counter keeps showing "AD"
                    // and the next tap retries, while this tap still randomizes.
                    randomCount--
                    adCount += 1
                    randomize()
                }
            } else randomize()
            if (adCount < 0) adCount = interval - 1
            binding.randomCounter.text =
                if (adCount == 0) "AD" else adCount.toString()
        }
        // Toggles the palette fragment, switching the button's background and icon to match its
        // state.
        binding.paletteButton.setOnClickListener {
            val isPaletteShown = isFragmentShown("PaletteFragment")
            if (isPaletteShown) {
                removeFragment("PaletteFragment"); binding.paletteButton.setBackgroundResource(
                    R.drawable.bg_editor_button
                )
                binding.paletteButtonIcon.setImageResource(R.drawable.ic_palette)
            } else {
                showFragment(
                    ToningTabsFragment(),
                    "PaletteFragment"
                ); binding.paletteButton.setBackgroundResource(
                    R.drawable.bg_editor_button_white
                ); binding.paletteButtonIcon.setImageResource(R.drawable.ic_panel_close)
            }
        }
        // The eraser is offered only in emoji maker mode.
        binding.resetButton.visibility = if (isEmojiMaker()) View.VISIBLE else View.GONE
        binding.resetButton.setOnClickListener {
            Analytics.logClick(analyticsName, "Editor_Eraser_Click");
            viewModel.resetComponents()
        }
        binding.mirrorH.setOnClickListener {
            Analytics.logClick(analyticsName, "Editor_Mirror_H_Click");
            viewModel.mirrorSelectedLayerHorizontally()
        }
        binding.mirrorV.setOnClickListener {
            Analytics.logClick(analyticsName, "Editor_Mirror_V_Click");
            viewModel.mirrorSelectedLayerVertically()
        }
        registerAdListeners();
        preloadAds()
        // When an earlier instance already got Unity ready, no bridge callback arrives to start
        // things, so the loading view is shown and refreshEditorUi runs after a fixed 1500 ms
        // delay. Otherwise the refresh runs now and the loading view stays until onClose or
        // onOpen.
        if (unityReady) {
            binding.unityEditorLoading.visibility =
                View.VISIBLE; binding.root.postDelayed({ scheduleUiRefresh() }, 1500)
        } else refreshEditorUi()
    }

    /**
     * Forwards start and resume to the player; onStop reverses both in the opposite order.
     */
    override fun onStart() {
        super.onStart()
        unityPlayer!!.onStart()
        unityPlayer!!.onResume()
    }

    override fun onResume() {
        super.onResume()
        pendingCallback?.invoke(); pendingCallback = null
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The shared player is paused, not destroyed, so the next instance can resume it; every ad
     * listener is removed from AdManager.
     */
    override fun onDestroy() {
        AdRenderer.destroy(pendingAd)
        AndroidBridgeProxy.removeListener(this@AvatarUnityActivity)
        Logger.debug("AvatarUnityActivity", "onDestroy")
        unityPlayer!!.pause()
        super.onDestroy()
        AdManager.getInstance().removeListener(adLoadListener)
        AdManager.getInstance().removeListener(randomAdListener)
        AdManager.getInstance().removeListener(exitAdListener)
    }

    /**
     * The lazy templateId, portal and type were already read from the first intent, so the new
     * intent does not change them.
     */
    override fun onNewIntent(intent: Intent) {
        setIntent(intent)
        unityPlayer!!.newIntent(intent)
    }

    override fun onStop() {
        super.onStop()
        unityPlayer!!.onPause()
        unityPlayer!!.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        unityPlayer!!.lowMemory()
    }

    /**
     * Only TRIM_MEMORY_RUNNING_CRITICAL is passed on to the player; lower levels are ignored.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer!!.lowMemory()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        unityPlayer!!.configurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        unityPlayer!!.windowFocusChanged(hasFocus)
    }

    protected fun normalizeUnityParam(s: String?): String? {
        return s
    }

    /**
     * True only when a fragment with the tag exists and is currently added.
     */
    private fun isFragmentShown(tag: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        return fragment != null && fragment.isAdded
    }

    /**
     * Any type other than "avatar" or "emoji_maker" throws here, during onCreate.
     */
    private fun getTitleRes(): Int {
        return when (type) {
            "avatar" -> R.string.avatar_editor_title
            "emoji_maker" -> R.string.emoji_maker_title
            else -> throw IllegalArgumentException("检查type")
        }
    }

    /**
     * Uses add rather than replace, so the fragment stacks over whatever panel_container already
     * holds.
     */
    private fun showFragment(fragment: Fragment, tag: String, animate: Boolean = true) {
        val ft = supportFragmentManager.beginTransaction()
        if (animate) {
            ft.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_in_down)
        }
        ft.add(R.id.panel_container, fragment, tag)
        ft.commit()
    }

    /**
     * Controls random layers, the full animation and the layer fragment's mode.
     */
    private fun isEmojiMakerMode(): Boolean = (type == "emoji_maker")
}
