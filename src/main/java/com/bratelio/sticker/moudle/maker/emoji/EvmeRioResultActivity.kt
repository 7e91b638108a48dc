/*
 * Shows the result of mixing two emoji: it reads both emoji from the launching intent, asks the
 * server for a mixed image, and switches the screen into a success or a failure state. A
 * successful reply is a URL that Glide fetches as a 512x512 bitmap, which is shown and then saved
 * on the IO dispatcher. The ok button's tag, "Succ" or "Fail", is set by showSuccess or
 * showFailure and decides what the ok button and the back press do. A banner for slot "mepb1" is
 * requested in onCreate, and its listener is attached only between onResume and onPause.
 */
package com.bratelio.sticker.moudle.maker.emoji

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryActivity
import admodel.AdInfo2
import admodel.AdWrapper
import ads.listener.AdLoadException
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.activity.BaseActivity
import app.binding.EvmeRioResultBinding
import events.Analytics
import events.EventParams
import app.sticker6.PageChangeAdsV2 as InterstitialAds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.evmerio.EvmeRioSaver
import app.util.ViewUtils
import adviewmodel.AdLoadViewModel

class EvmeRioResultActivity : BaseActivity() {

    /**
     * Inflated on first access; setContentView in onCreate forces it, so the listener and the
     * callbacks all work on these same views.
     */
    protected val binding by lazy {
        EvmeRioResultBinding.inflate(layoutInflater)
    }

    private val logTag = "EvmeRioResult"

    private val adLoadViewModel by viewModels<AdLoadViewModel>()
    private var adWrapper: AdWrapper? = null
    /**
     * Server path for the mix request; the "emoji" query parameter carries the two codepoints
     * joined by an underscore.
     */
    private val listPath = "/r/s/stickers/list/mixEmojis"

    /**
     * One listener instance is added and removed through the view model and also removed from
     * AdManager's cache listeners in onDestroy, so the same object must be used everywhere.
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdShown(wrapper: AdWrapper) {
            // Once the banner is shown, the next ad for the same slot is preloaded.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mepb1"))
        }

        override fun onAdLoadResult(adInfo: AdInfo2, isLoadSuccess: Boolean, error: AdLoadException) {
            // Successful loads need nothing here; only a failed load starts auto-refresh for that
            // ad info.
            if (isLoadSuccess) return
            Logger.d(logTag, "onAdLoadFailed: ${adInfo.getId()}")
            AdManager.getInstance().startAutoRefresh(
                adInfo,
                2000,
                AdConfig.getRefreshInterval()
            )
        }

        // Renders the supplied wrapper into the banner container, but only while the activity is
        // still valid and the container is enabled.
        override fun onAdLoadFailed(adInfo: AdInfo2, wrapper: AdWrapper, isBackup: Boolean) {
            if (!ViewUtils.isContextInvalid(this@EvmeRioResultActivity) && binding.adView.isEnabled) {
                // lifecycleScope runs the view changes on the main thread and drops them once the
                // activity is destroyed.
                lifecycleScope.launch {
                    // Clearing the container first keeps repeated calls from stacking banners.
                    binding.adView.removeAllViews()
                    adWrapper = wrapper
                    binding.adView.visibility = View.VISIBLE
                    binding.adPlaceholder.visibility = View.GONE
                    val adView = View.inflate(
                        this@EvmeRioResultActivity,
                        R.layout.ads_banner_content,
                        null
                    )
                    AdRenderer.renderInContainer(
                        this@EvmeRioResultActivity,
                        binding.adView,
                        adView,
                        wrapper,
                        "mepb1"
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindWindow()
        adLoadViewModel.loadAd("mepb1")
        bindClickListeners()
        // The request runs last, after the views and click listeners are bound, because its
        // callbacks change those views.
        requestMixedEmoji()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown errors from the ad manager are swallowed so onDestroy cannot crash on them.
        runCatching {
            AdManager.getInstance().removeCacheListener(adListener)
            AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("mepb1"))
        }
    }

    override fun onPause() {
        super.onPause()
        // Ad callbacks are received only while the screen is in the foreground; onResume adds the
        // listener back.
        adLoadViewModel.removeAdListener(adListener)
    }

    override fun onResume() {
        super.onResume()
        adLoadViewModel.addAdListener(adListener)
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mlb1"))
    }

    private fun bindWindow() {
        // set window full
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // OR-ing keeps the flags already set on the decor view and adds the layout flags.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    private fun requestMixedEmoji() {
        val leftEmoji = intent?.getParcelableExtra<EvmeRio>("leftEmoji")
        val rightEmoji = intent?.getParcelableExtra<EvmeRio>("rightEmoji")
        val leftCode = leftEmoji?.emojiCodepoint
        val rightCode = rightEmoji?.emojiCodepoint
        // TextUtils.isEmpty is true for null too, so a missing extra, a null emoji or an empty
        // codepoint all go straight to the failure screen.
        if (TextUtils.isEmpty(leftCode) || TextUtils.isEmpty(rightCode)) {
            showFailure()
        } else {
            // For example, codepoints "1f600" and "1f60d" give the key "1f600_1f60d".
            val requestKey = "${leftCode}_$rightCode"
            Logger.d(logTag, "requestKey = $requestKey")
            val params = hashMapOf("emoji" to requestKey)
            HttpApiHelper.get(listPath, params, callback = object : ResultCallback {
                override fun onError(result: Result) {
                    showFailure()
                }

                override fun onSuccess(result: Result) {
                    val content = result.content
                    if (isWebUrl(content!!)) {
                        try {
                            // get() blocks until Glide has decoded the image, center-cropped to
                            // 512x512; any load or decode error is caught below and shows the
                            // failure state.
                            val bitmap = Glide.with(this@EvmeRioResultActivity).asBitmap()
                                .centerCrop()
                                .load(content)
                                .submit(512, 512)
                                .get()
                            Logger.d(logTag, "bitmap width = ${bitmap.width} bitmap height = ${bitmap.height}")
                            // The view updates go to the main thread, and the save starts only
                            // after the image is already on screen, so a slow save never delays
                            // the result.
                            lifecycleScope.launch {
                                binding.img.setBackgroundColor(Color.TRANSPARENT)
                                binding.img.setImageBitmap(bitmap)
                                showSuccess()
                                withContext(Dispatchers.IO) {
                                    EvmeRioSaver.saveEvmeRio(leftEmoji, rightEmoji, content, bitmap)
                                }
                            }
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            showFailure()
                        }
                    } else {
                        // A reply that is not a whole web URL is treated as a failure.
                        showFailure()
                    }
                }
            })
        }
    }

    private fun bindClickListeners() {
        binding.ok.setOnClickListener { onSaveClick(it) }
        binding.library.setOnClickListener { onLibraryClick(it) }
    }

    private fun onSaveClick(view: View) {
        handleSaveAction("EmojiSave")
    }

    private fun onLibraryClick(view: View) {
        Analytics.logEvent(
            "EvmeRio_Library_Click ", EventParams.of(
                "EvmeRioSave"
            )
        )
        // The library opens after the interstitial is shown or skipped.
        InterstitialAds.showAdOrNext { openLibrary() }
    }

    private fun openLibrary() {
        EvmeRioLibraryActivity.start(this, "EvmeRioSave")
        // Finishing keeps this result screen out of the back stack behind the library.
        finish()
    }

    /**
     * Reopens the maker flow with "Back" and then performs the real back press.
     */
    private fun finishWithBack() {
        ToolsMakerProcess.instance.openEvmeRio(this, "Back")
        super.onBackPressed()
    }

    private fun handleSaveAction(from: String) {
        // The tag is null until showSuccess or showFailure has run, so a tap while loading matches
        // neither branch and does nothing.
        val okStatus = binding.ok.tag
        if (TextUtils.equals(okStatus as? String, "Succ")) {
            if ("EmojiSave" == from) {
                Analytics.log("EvmeRio_Save_OK_Click")
            }
            // In the success state an interstitial comes first, then the maker flow is reopened
            // with the caller's tag.
            InterstitialAds.showAdOrNext { routeAction(from) }
        } else if (TextUtils.equals(okStatus as? String, "Fail")) {
            if ("EmojiSave" == from) {
                Analytics.log("EvmeRio_Save_Retry_Click")
            }
            // Retry hands control back to the maker flow instead of repeating the request on this
            // screen.
            ToolsMakerProcess.instance.openEvmeRio(this@EvmeRioResultActivity, "EmojiSave")
        }
    }

    private fun routeAction(tag: String) {
        ToolsMakerProcess.instance.openEvmeRio(this@EvmeRioResultActivity, tag)
    }

    /**
     * Only the success state shows an interstitial and then really goes back through
     * finishWithBack. Otherwise the back press is handed to openEvmeRio and super is never called
     * here.
     */
    override fun onBackPressed() {
        val okStatus = binding.ok.tag
        // A null tag while the request is still loading also falls through to the else branch.
        if ((okStatus as? String) == "Succ") {
            InterstitialAds.showAdOrNext { finishWithBack() }
        } else {
            ToolsMakerProcess.instance.openEvmeRio(this@EvmeRioResultActivity, "Back")
        }
    }

    /**
     * UI work is posted to lifecycleScope so this can be called from the HTTP error callback and
     * from the Glide catch block.
     */
    protected fun showFailure() {
        Analytics.logEvent("EvmeRio_Save_Open", EventParams.of("Fail"))

        lifecycleScope.launch {
            val ctx = this@EvmeRioResultActivity
            binding.loading.visibility = View.INVISIBLE
            binding.textNewEmoji.visibility = View.INVISIBLE
            binding.bgNewEmoji.visibility = View.INVISIBLE
            binding.imgLayout.visibility = View.INVISIBLE
            binding.light.visibility = View.INVISIBLE
            binding.lottieSucc.visibility = View.INVISIBLE
            binding.icOops.visibility = View.VISIBLE
            binding.tipsFailed.visibility = View.VISIBLE
            binding.textOops.visibility = View.VISIBLE
            binding.ok.text = ctx.getString(R.string.try_again)
            // Read by handleSaveAction and onBackPressed to choose the retry path.
            binding.ok.tag = "Fail"
            binding.ok.setBackgroundDrawable(ctx.getDrawable(R.drawable.bg_emoji_ok_btn_fail))
            binding.ok.setTextColor(ctx.getColor(R.color.white))
            binding.library.setBackgroundDrawable(ctx.getDrawable(R.drawable.bg_emoji_library_btn_fail))
            binding.library.setTextColor(ctx.getColor(R.color.colorAccent))
        }
    }

    /**
     * Touches views directly, so it must run on the main thread; its only caller here runs it
     * inside lifecycleScope.launch.
     */
    fun showSuccess() {
        Analytics.logEvent("EvmeRio_Save_Open", EventParams.of("Succ"))
        binding.loading.visibility = View.INVISIBLE
        binding.icOops.visibility = View.INVISIBLE
        binding.tipsFailed.visibility = View.INVISIBLE
        binding.textOops.visibility = View.INVISIBLE

        binding.lottieSucc.visibility = View.VISIBLE
        binding.imgLayout.visibility = View.VISIBLE
        binding.textNewEmoji.visibility = View.VISIBLE
        // Only this state sets the library button visible; showFailure leaves its visibility as it
        // was and changes only its colors.
        binding.library.visibility = View.VISIBLE
        binding.bgNewEmoji.visibility = View.VISIBLE

        binding.lottieSucc.setAnimation("emoji_succ.json")
        // A repeat count of 0 plays the success animation once.
        binding.lottieSucc.repeatCount = 0
        binding.lottieSucc.playAnimation()
        binding.ok.text = getString(R.string.dialog_ok)
        binding.ok.tag = "Succ"
        binding.ok.setBackgroundDrawable(getDrawable(R.drawable.bg_emoji_ok_btn_succ))
        binding.ok.setTextColor(getColor(R.color.colorAccent))
        binding.library.setBackgroundDrawable(getDrawable(R.drawable.bg_emoji_library_btn_succ))
        binding.library.setTextColor(getColor(R.color.white))
    }

    protected fun isWebUrl(url: String): Boolean {
        // matches() requires the whole string to be a URL, so leading or trailing text makes the
        // check fail.
        return Patterns.WEB_URL.matcher(url).matches()
    }

    companion object {
        /**
         * Both emoji may be null; the screen still opens and then shows the failure state.
         */
        fun start(
            context: Context,
            leftEmoji: EvmeRio?,
            rightEmoji: EvmeRio?
        ) {
            val intent = Intent(context, EvmeRioResultActivity::class.java)
            intent.putExtra("leftEmoji", leftEmoji)
            intent.putExtra("rightEmoji", rightEmoji)
            context.startActivity(intent)
        }
    }
}
