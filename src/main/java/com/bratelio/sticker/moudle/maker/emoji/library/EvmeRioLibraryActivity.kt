/*
 * Shows the saved EvmeRio items in a six-column grid, lets the user switch a selection mode on and
 * off, and sends a selection of at least three items to NewPackDialog to make a pack. The list is
 * read off the main thread, and the adapter is attached only after that, so each handler takes the
 * adapter from the RecyclerView and does nothing, or falls back, while it is still missing. A
 * banner for placement "mlb1" reaches the screen through adEarListener, which onResume registers
 * and onPause unregisters. A failed live load starts auto refresh, which onDestroy stops.
 */
package com.bratelio.sticker.moudle.maker.emoji.library

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.binding.EvmeRioLibraryBinding
import app.evmerio.EvmeRioSaver
import app.sticker6.WhatsAppHelper
import app.util.ToastUtils
import app.util.ViewUtils
import ad.manager.AdManager
import ads.listener.AdLoadException
import app.activity.BaseActivity
import events.Analytics
import events.EventParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import bus.EventBus as EventHub
import emojipack.PackChangedEvent
import emojipack.PackEmojiItem
import adviewmodel.AdLoadViewModel
import logging.Logger
import admodel.AdInfo2
import admodel.AdWrapper
import sticker.makepack.NewPackDialog
import com.wastickerkit.stickerkit.R

class EvmeRioLibraryActivity : BaseActivity() {
    val binding: EvmeRioLibraryBinding by lazy { EvmeRioLibraryBinding.inflate(layoutInflater) }
    private val logTag = "EvmeRioLibrary"

    /**
     * Falls back to "Other" when the launcher gave no extra; onCreate reads it first, for the open
     * event.
     */
    private val portal: String by lazy { intent?.getStringExtra("portal") ?: "Other" }
    private val adLoadViewModel: AdLoadViewModel by viewModels()
    private var currentAd: AdWrapper? = null

    private fun loadLibrary() {
        lifecycleScope.launch {
            // The saved list is read on the IO dispatcher, and the adapter is built back on the
            // main thread once the read finishes.
            val list = withContext(Dispatchers.IO) {
                EvmeRioSaver.loadSavedList()
            }
            val adapter = EvmeRioLibraryAdapter(list)
            binding.recyclerView.adapter = adapter
            // Always passes true, so every change the adapter reports shows the count form of the
            // title.
            adapter.onSelectionChanged = {
                updateTitle(true, adapter.libraryList)
            }
        }
    }

    private fun setupViews() {
        binding.recyclerView.layoutManager = GridLayoutManager(this, 6)
        binding.closeButton.setOnClickListener {
            onBackClick(it)
        }
        binding.selectButton.setOnClickListener {
            onSelectClick(it)
        }
        binding.renriZoButton.setOnClickListener {
            onRenriZoClick(it)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onSelectClick(v: View) {
        // Until loadLibrary has attached the adapter, this cast yields null and the click does
        // nothing.
        val adapter = binding.recyclerView.adapter as? EvmeRioLibraryAdapter
        adapter?.apply {
            selectionMode = !selectionMode
            if (selectionMode) {
                //进入选择模式
                Analytics.trackEvent("EvmeRio_Library_Select_Click")
                binding.selectButton.text = getString(R.string.dialog_emotion_sticker_choose_back)
                binding.renriZoButton.visibility = View.VISIBLE
            } else {
                binding.selectButton.text = getString(R.string.select)
                binding.renriZoButton.visibility = View.GONE
            }
            updateTitle(adapter.selectionMode, adapter.libraryList)
        }

    }

    private fun onRenriZoClick(v: View) {
        Analytics.trackEvent("EvmeRio_Library_RenriZo_Click")
        val adapter = (binding.recyclerView.adapter as? EvmeRioLibraryAdapter) ?: return
        val selected = adapter.libraryList.filter { it.isSelected }
        // At least three items are needed; with two selected, only the toast shows and no dialog
        // opens.
        if (selected.size < 3) {
            ToastUtils.show(this, R.string.min_6_tip)
            return
        }
        val list = selected
        // Each selected entry becomes a pack item built from its cached file.
        val emojiList = list.map {
            PackEmojiItem(EvmeRioSaver.getCachedFile(it))
        }
        NewPackDialog.show(this, emojiList.toMutableList(), "EvmeRio")
            .setDismissCallback {
            }
    }

    private fun updateTitle(isSelectionMode: Boolean, list: List<EvmeRioLibraryEntity>) {
        if (isSelectionMode) {
            val selected = list.filter { it.isSelected }
            // With 4 of 20 items selected, the button reads "Make 4/30 Emoji to Pack" and the
            // title gets " (4/20)" appended.
            binding.renriZoButton.text = "Make ${selected.size}/30 Emoji to Pack"
            binding.titleText.text =
                getString(R.string.library_title) + " (${selected.size}/${list.size})"
        } else {
            binding.titleText.text = getString(R.string.library_title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The helper sees every result first; request 200 then posts PackChangedEvent for both OK
        // and canceled, so subscribers reload packs either way.
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
        if (requestCode == 200 &&
            (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK)
        ) {
            EventHub.getDefault().post(PackChangedEvent())
        }
    }

    override fun onBackPressed() {
        // Before the adapter exists, back behaves as usual.
        val adapter = (binding.recyclerView.adapter as? EvmeRioLibraryAdapter)?: run {
            super.onBackPressed()
            return
        }
        if (adapter.selectionMode) {
            // Reuses the select handler, so back leaves selection mode and restores the button and
            // title instead of closing the screen.
            binding.selectButton.callOnClick()
        } else{
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.trackEventWithParams("EvmeRio_Library_Open", EventParams.forPortal(portal))
        // The view model is set up for "mlb1" before onResume registers the listener with it.
        adLoadViewModel.setup("mlb1")
        setupViews()
        loadLibrary()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Wrapped so that an exception from the ad manager during teardown cannot escape
        // onDestroy.
        runCatching {
            AdManager.getInstance().removeCacheListener(adEarListener)
            AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("mlb1"))
        }
    }

    override fun onPause() {
        super.onPause()
        adLoadViewModel.unregisterListener(adEarListener)
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume to match the unregister in onPause; placement "medd1" is also
        // preloaded here.
        adLoadViewModel.registerListener(adEarListener)
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("medd1"))
    }


    /**
     * Created with the activity, so it already exists when onResume first registers it.
     */
    private val adEarListener: AdListenerAdapter =
        object : AdListenerAdapter() {

            override fun onAdClicked(adWrapper: AdWrapper) {
                // After a click, a fresh "mlb1" ad is requested.
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo("mlb1"))
            }

            override fun onAdLoaded(adInfo: AdInfo2, adWrapper: AdWrapper, fromCache: Boolean) {
                // Returns without rendering when the activity is no longer valid or the ad
                // container is disabled.
                if (ViewUtils.isContextInvalid(this@EvmeRioLibraryActivity)
                    || !binding.adView.isEnabled
                ) {
                    return
                }

                // Runs in the activity scope. It clears any earlier banner, keeps the new wrapper
                // in currentAd, and swaps the placeholder for the ad container.
                lifecycleScope.launch {
                    binding.adView.removeAllViews()
                    currentAd = adWrapper
                    binding.adView.visibility = View.VISIBLE
                    binding.adPlaceholder.visibility = View.GONE
                    val rootView = View.inflate(
                        this@EvmeRioLibraryActivity,
                        R.layout.ads_banner_content,
                        null
                    )

                    AdRenderer.renderInContainer(
                        this@EvmeRioLibraryActivity,
                        binding.adView,
                        rootView,
                        adWrapper, "mlb1"
                    )
                }
            }

            override fun onAdLoadFailed(adInfo: AdInfo2, isCache: Boolean, e: AdLoadException) {
                // Failures of cache loads are ignored; only a live failure is logged and starts
                // auto refresh.
                if (isCache) {
                    return
                }
                Logger.d(logTag, "onAdLoadFailed: " + adInfo.getId())
                // Passes 2000 and the configured refresh interval; onDestroy stops this refresh
                // for "mlb1".
                AdManager.getInstance().startAutoRefresh(
                    adInfo, 2000, AdConfig.getAdRefreshInterval()
                )
            }
        }

    companion object Launcher {
        /**
         * Puts the portal extra that the portal property reads back.
         */
        fun start(context: Context, portal: String) {
            val intent = Intent(context, EvmeRioLibraryActivity::class.java)
            intent.putExtra("portal", portal)
            context.startActivity(intent)
        }

    }
}
