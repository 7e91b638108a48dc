/*
 * Shows one mixed-emoji library entry received through an intent extra and offers two actions: add
 * it to WhatsApp or save it into a sticker pack. Both actions work on the file that
 * EvmeRioSaver.getCachedFile returns for the entity. onCreate sets the content view, starts the
 * "medd1" ad through the view model, adjusts the add tip when no supported WhatsApp app is found,
 * and then binds the entity to the views. The shared adListener is registered with the view model
 * in onResume and removed in onPause. It fills the banner container when an ad loads and starts
 * auto refresh when a load that did not come from the cache fails.
 */
package com.bratelio.sticker.moudle.maker.emoji.library

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import sticker.addwa.AddWaHelper2
import ads.listener.AdLoadException
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import admodel.AdInfo2
import admodel.AdWrapper
import app.ads.AdConfig
import app.ads.AdRenderer
import app.activity.BaseActivity
import callbacks2.AdLoadCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.lib_renrizo.save.to.pack.SaveToPackActivity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import app.packdetail.DownloadDialog
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.evmerio.EvmeRioSaver
import app.renrizo.ui.PackHasUpdatedDialog
import app.sticker6.PageChangeAdsV2
import app.sticker6.WhatsAppHelper
import app.sticker6.StickerWhitelistChecker
import app.util.ViewUtils
import app.binding.ActivityEvmeRioLibraryDetailBinding
import adviewmodel.AdLoadViewModel

class EvmeRioLibraryDetailActivity : BaseActivity() {

    companion object {
        /**
         * A null entity returns without launching anything. Otherwise the entity goes under the
         * key "evmeRioLibraryEntity", the same key loadEntity reads, so the two must stay in sync.
         * The local named intent holds the entity, not an Intent.
         */
        fun start(context: Context, evmeRio: EvmeRioLibraryEntity?) {
            val intent = evmeRio ?: return
            val start = Intent(context, EvmeRioLibraryDetailActivity::class.java).apply {
                putExtra("evmeRioLibraryEntity", intent)
            }
            context.startActivity(start)
        }
    }

    private val logTag = "MixLibraryDetail"

    private var adWrapper: AdWrapper? = null

    /**
     * Inflated on first access. onCreate touches it in setContentView before any other use, so
     * every later view lookup refers to the hierarchy that is on screen.
     */
    protected val binding by lazy {
        inflateBinding()
    }

    private fun inflateBinding(): ActivityEvmeRioLibraryDetailBinding {
        return ActivityEvmeRioLibraryDetailBinding.inflate(layoutInflater)
    }

    /**
     * If the extra is missing, the views stay empty and neither button gets a click listener. Both
     * listeners capture the same entity instance.
     */
    private fun loadEntity() {
        intent?.getParcelableExtra<EvmeRioLibraryEntity>("evmeRioLibraryEntity")?.let {
            binding.leftEmoji.text = it.leftEmoji
            binding.rightEmoji.text = it.rightEmoji
            // The corner radius of 8 dp is converted to pixels by DensityUtils before it is handed
            // to RoundedCorners.
            Glide.with(this)
                .load(it.evmeRioPath)
                .placeholder(R.color.sticker_bg)
                .transform(RoundedCorners(DensityUtils.dp(8f)))
                .into(binding.img)
            binding.addWa.setOnClickListener { v ->
                onDownloadClick(it, v)
            }
            binding.savePack.setOnClickListener { v ->
                onSavePackClick(it, v)
            }
        }
    }

    /**
     * Download action: hands the cached mix emoji file to the add-to-WhatsApp flow.
     */
    private fun onDownloadClick(evmeRioLibraryEntity: EvmeRioLibraryEntity, view: View) {
        Analytics.logEvent("EvmeRio_EmojiDetail_Download_Click")
        // Runs in lifecycleScope because checkAppsInstalled suspends while it queries on the IO
        // dispatcher. The coroutine is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            // Mark finish
            ToolsMakerProcess.get().trackFinish("EvmeRio")

            val cacheFile = EvmeRioSaver.getCachedFile(evmeRioLibraryEntity)
            // The dialog receives !installed, which is true only when none of the three checked
            // apps is enabled or available.
            val installed = checkAppsInstalled()
            AddWaHelper2.showAddWaDialog(
                this@EvmeRioLibraryDetailActivity,
                cacheFile,
                -1,
                !installed,
                DownloadDialog.DownloadType.MIX_EMOJI,
                object : AdLoadCallback {
                    override fun onStart() {}
                    // In this callback a failure logs the MakeMore event and opens the EvmeRio
                    // maker with the source "MakeMore". The opening runs as the block passed to
                    // PageChangeAdsV2.showAdOrNext.
                    override fun onFailed() {
                        Analytics.logEvent("EvmeRio_EmojiDetail_MakeMore_Click")
                        PageChangeAdsV2.showAdOrNext {
                            ToolsMakerProcess.get().openEvmeRio(
                                this@EvmeRioLibraryDetailActivity, "MakeMore"
                            )
                        }
                    }
                    override fun isDismissable(): Boolean { return true }
                    override fun onSuccess() {
                        Logger.log(logTag, "ADD SUCC")
                    }
                    override fun onDismiss() {}
                }
            )
        }
    }

    /**
     * Clicking Save Pack opens SaveToPackActivity.
     */
    private fun onSavePackClick(evmeRioLibraryEntity: EvmeRioLibraryEntity, view: View) {
        Analytics.logEvent("EvmeRio_EmojiDetail_SavePack_Click")
        // file name of the cached mix emoji
        val files = listOf(EvmeRioSaver.getCachedFile(evmeRioLibraryEntity).name)

        SaveToPackActivity.start(
            this,
            ArrayList(files),
            { onSavePackSuccess() },
            "EvmeRio",
            { stickerPack -> onPackCreated(stickerPack) }
        )
    }

    /**
     * Callback after saving to pack.
     */
    private fun onSavePackSuccess() {
        Analytics.logEvent("EvmeRio_EmojiDetail_SavePack_Succ")
    }

    /**
     * Callback with the pack the sticker was saved to.
     */
    private fun onPackCreated(stickerPack: StickerPack?) {
        // A null pack shows no dialog. Otherwise PackHasUpdatedDialog opens with the tag
        // "EditorSave" and a callback that does nothing.
        stickerPack?.let { pack ->
            PackHasUpdatedDialog.show(
                this,
                pack,
                supportFragmentManager,
                "EditorSave",
                { noOpAction() }
            )
        }
    }

    private fun noOpAction() {}

    /**
     * Also wires the close button. When no supported app is found, the tip text is swapped and all
     * compound drawables are cleared. When one is found, the tip keeps the text and drawables set
     * by the layout.
     */
    private fun refreshDownloadState() {
        binding.closeBtn.setOnClickListener { onBackClick(it) }
        lifecycleScope.launch {
            val status = checkAppsInstalled()
            if (!status) {
                binding.tipsAdd.text = getString(R.string.download_action)
                binding.tipsAdd.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * The three checks short-circuit, so the result is true as soon as any one passes. They all
     * use the application package manager, not the activity's.
     */
    private suspend fun checkAppsInstalled(): Boolean {
        return withContext(Dispatchers.IO) {
            StickerWhitelistChecker.isWhatsAppEnabled(AppContext.get().packageManager)
                    || StickerWhitelistChecker.isW4bEnabled(AppContext.get().packageManager)
                    || StickerWhitelistChecker.isGbWhatsAppAvailable(AppContext.get().packageManager)
        }
    }

    private val viewModel: AdLoadViewModel by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to WhatsAppHelper after super, so the add-to-WhatsApp flow can
        // react to what the launched screen returned.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        viewModel.initAd("medd1")
        Analytics.logEvent("EvmeRio_EmojiDetail_Open")
        // Both calls need binding, which is already inflated and attached by setContentView above.
        refreshDownloadState()
        loadEntity()
    }

    private val adListener = object : AdListenerAdapter() {
        // After an ad is shown, another "medd1" ad is preloaded.
        override fun onAdShown(adWrapper: AdWrapper) {
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("medd1"))
        }

        override fun onAdLoaded(adInfo: AdInfo2, adWrapper: AdWrapper, fromCache: Boolean) {
            // Returns without touching views if the activity context is no longer valid or the ad
            // container is disabled.
            if (ViewUtils.isContextInvalid(this@EvmeRioLibraryDetailActivity) || !binding.adView.isEnabled) {
                return
            }
            lifecycleScope.launch {
                // The container is cleared first so it holds a single banner. The wrapper is kept
                // in the field, and the placeholder is hidden in favour of the ad view.
                binding.adView.removeAllViews()

                this@EvmeRioLibraryDetailActivity.adWrapper = adWrapper
                binding.adView.visibility = View.VISIBLE
                binding.adPlaceholder.visibility = View.GONE
                var adView =
                    View.inflate(this@EvmeRioLibraryDetailActivity, R.layout.ads_banner_content, null)

                AdRenderer.renderInContainer(
                    this@EvmeRioLibraryDetailActivity,
                    binding.adView,
                    adView,
                    adWrapper, "medd1"
                )
            }
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo2,
            fromCache: Boolean,
            exception: AdLoadException,
        ) {
            // Failures of cached loads are ignored. Other failures are logged and start auto
            // refresh with 2_000L and the interval from AdConfig.
            if (fromCache) return
            Logger.log(logTag, "onAdLoadFailed: ${adInfo.name}")
            AdManager.getInstance()
                .startAutoRefresh(adInfo, 2_000L, AdConfig.getAdRefreshInterval())
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // runCatching keeps any exception from the ad manager cleanup from escaping onDestroy.
        runCatching {
            AdManager.getInstance().removeCacheListener(adListener)

            AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("medd1"))
        }
    }

    override fun onPause() {
        super.onPause()

        viewModel.removeListener(adListener)
    }

    override fun onResume() {
        super.onResume()

        // Paired with the removal in onPause, so the listener is added once per resume rather than
        // accumulating. A "madd1" ad, a different id from the "medd1" used elsewhere here, is
        // preloaded on each resume.
        viewModel.addListener(adListener)

        // preload the madd1 ads
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("madd1"))
    }
}
