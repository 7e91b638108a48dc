/*
 * Shows a three-column grid of paged items from AnitextListViewModel, with a banner ad above or
 * beside it, and opens ObteniaMakerActivity for the tapped item. In onCreate the activity reads
 * the process and portal extras, then wires the views, starts the paging and ad collectors, and
 * logs an open event. The ad is registered in onResume and unregistered in onPause. A weak static
 * reference lets other code finish the latest created instance.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.transition.TransitionManager
import app.activity.BaseActivity
import app.ads.AdConfig
import app.ads.AdRenderer
import databinding.AnitextListBinding
import app.sticker.text.FontPreviewAdapter
import app.ui.banner.BannerAdUiState
import app.ui.banner.BannerAdViewModel
import app.config2.DefaultConfigs as ItemDecorationFactory
import obtenia.list.ObteniaListEntity
import list.AnitextListViewModel
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.setInsetsCallback
import events.Analytics
import events.EventParams
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ObteniaListActivity : BaseActivity() {
    private val binding by lazy { AnitextListBinding.inflate(layoutInflater) }
    private lateinit var makerProcess: ToolsMakerProcess
    private val adapter by lazy {
        FontPreviewAdapter {
            onItemClick(it)
        }
    }
    private val viewModel by viewModels<AnitextListViewModel>()
    /**
     * Built once per activity instance with the "tcb1" ad info, and its state flow drives
     * observeAds.
     */
    private val adManager = BannerAdViewModel(AdConfig.getAdInfo("tcb1"))

    companion object {
        // Holds the instance last set in onCreate, so only the newest screen can be finished
        // through it.
        private var instanceRef: WeakReference<ObteniaListActivity>? = null

        fun finishRunningActivity() {
            // Posts to the main dispatcher so finish() runs on the UI thread, then clears the
            // reference. If no activity was set or it was already collected, this does nothing.
            MainScope().launch {
                instanceRef?.get()?.finish()
                instanceRef = null
            }
        }
    }

    private fun onItemClick(item: ObteniaListEntity) {
        Analytics.onEvent("Obtenia_Choose_Item_Click")
        // Hands the tapped item's style and the process read from the intent to the maker screen.
        ObteniaMakerActivity.start(this, item.style, makerProcess, "")
    }

    private fun observeState() {
        lifecycleScope.launch {
            // collectLatest cancels a pending submitData when a newer PagingData arrives.
            viewModel.pagingData.collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun setupViews() {
        // Adds the system bar top inset as top padding and keeps the other paddings as they are.
        binding.root.setInsetsCallback { _, insetsCompat ->
            binding.root.setPadding(
                binding.root.paddingLeft,
                insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
        }
        binding.recyclerView.addItemDecoration(ItemDecorationFactory.create())
        binding.recyclerView.layoutManager = GridLayoutManager(this@ObteniaListActivity, 3)
        binding.recyclerView.adapter = adapter
        binding.closeButton.setOnClickListener {
            finish()
        }
    }

    private fun observeAds() {
        lifecycleScope.launch {
            val adContainer = binding.adContainer
            // Only Success changes the views, so on any other state the loading and empty views
            // keep whatever they showed.
            adManager.state.collect { state ->
                when (state) {
                    is BannerAdUiState.Success -> {
                        TransitionManager.beginDelayedTransition(binding.root)
                        binding.loadingView.isGone = true
                        binding.emptyView.isGone = true
                        binding.contentView.isVisible = true
                        binding.adContainer.isVisible = true
                        val adWrapper = state.adWrapper
                        // The same ad is already shown in the container
                        if (adContainer.tag == state.timestamp) return@collect
                        // The timestamp stored as the tag marks the rendered ad. The return above
                        // skips only this emission, and collection goes on.
                        adContainer.tag = state.timestamp
                        adContainer.removeAllViews()
                        AdRenderer.renderInContainer(
                            this@ObteniaListActivity,
                            adContainer,
                            View.inflate(this@ObteniaListActivity, R.layout.ads_banner_content, null),
                            adWrapper, "tcb1",
                        )
                        // Stores the container in the ad view model's cache under the "adview"
                        // key.
                        adManager.getViewCache().put("adview", adContainer)
                    }
                    else -> {
                        // do nothing
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Without the extra a default ToolsMakerProcess is used, so makerProcess is set before any
        // item click can read it.
        makerProcess = intent.getParcelableExtra("process") ?: ToolsMakerProcess()
        val portalFrom = intent.getStringExtra("portal")
        setupViews()
        observeState()
        observeAds()
        // portalFrom is null when the intent has no "portal" extra.
        Analytics.logEvent("Obtenia_Choose_Open", EventParams.of(portalFrom))
        instanceRef = WeakReference(this)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with registerAd in onResume, so the ad is only registered while the screen is in
        // the foreground.
        adManager.unregisterAd()
    }

    override fun onResume() {
        super.onResume()
        adManager.registerAd()
    }
}
