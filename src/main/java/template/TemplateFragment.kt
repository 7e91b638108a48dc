/*
 * Shows a two-column grid of paged templates and opens the editor for a tapped template, sometimes
 * showing a cached ad first. The view model supplies the paged data and the adapter reports clicks
 * to onTemplateClick. Each click increments a shared counter, which is checked against a remotely
 * configured start and interval to decide whether to show an ad. If no ad is due or none is
 * cached, the editor opens at once. Otherwise it opens only after the ad listener receives a
 * reward of the expected amount.
 */
package template

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import admodel.AdWrapper
import app.base.BaseFragment
import app.binding.TemplateFragmentBinding
import ad.manager.AdPlacements
import events.Analytics
import app.config.RemoteConfigLoader
import logging.Logger
import ad.manager.AdManager
import com.bratelio.avatar.data.Template
import com.bratelio.avatar.ui.editor.RensaLinActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.json.JSONObject

class TemplateFragment : BaseFragment() {

    companion object {
        /**
         * Kept in the companion object, so every instance of this fragment shares the same click
         * count for the life of the process.
         */
        private var openEditorCounter = 0
    }

    private lateinit var binding: TemplateFragmentBinding
    private lateinit var templateAdapter: TemplateAdapter
    private val viewModel: TemplateListViewModel by viewModels()

    /**
     * Stored before any ad is shown, so openEditor knows which template to open when the reward
     * callback fires later.
     */
    private var selectedTemplate: Template? = null
    private val adScope = AdConfig.getAdInfo(AdPlacements.templateList())
    /**
     * Registered only while a cached ad is being rendered. It is removed before each new render
     * and in openEditor, so one reward opens the editor at most once.
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // Starts loading a replacement as soon as the cached ad has been shown.
            AdManager.getInstance().preloadAds(adScope) // after ad shown
        }

        override fun onAdReward(
            adWrapper: AdWrapper,
            rewardAmount: Int,
            extras: Map<*, *>?
        ) {
            // Posts to the UI thread. If the fragment is no longer attached, activity is null and
            // nothing happens; only a reward amount of exactly 9 opens the editor.
            activity?.runOnUiThread {
                if (rewardAmount == 9) {
                    openEditor()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TemplateFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
        
        // Collect paging data from the ViewModel
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops an earlier submission when newer PagingData arrives.
            viewModel.pagingData.collectLatest { pagingData ->
                templateAdapter.submitData(pagingData)
            }
        }
        
        // Shows loading state based on Paging 3 loadStateFlow
        viewLifecycleOwner.lifecycleScope.launch {
            // The spinner follows the refresh load state, so it covers both the first load and
            // pull-to-refresh.
            templateAdapter.loadStateFlow.collect { loadStates ->
                binding.swipeRefresh.isRefreshing = loadStates.refresh is LoadState.Loading
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = binding.recyclerView
        
        // Use a 2-column grid
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
        recyclerView.layoutManager = gridLayoutManager

        templateAdapter = TemplateAdapter { template ->
            onTemplateClick(template)
        }

        recyclerView.adapter = templateAdapter

        binding.swipeRefresh.setOnRefreshListener {
            refreshTemplates()
        }
    }

    override fun onResume() {
        super.onResume()
        // Preloads the editor and list placements on every resume, so a cached ad is more likely
        // to be ready at click time.
        preloadTemplateAds()
    }

    private fun onTemplateClick(template: Template) {
        selectedTemplate = template
        Analytics.logEvent("Avatar", "Template_Item_Click")
        openEditorCounter++
        // json parse
        var start = 0
        var interval = 0
        var shouldShowAd = false
        // If the config is missing or malformed, the catch sets interval to 0, and that turns the
        // ad off.
        try {
            val value = RemoteConfigLoader.getInstance().getAvatarAdConfig()
            val jsonObject = JSONObject(value).getJSONObject("editor_open")
            start = jsonObject.getInt("start")
            interval = jsonObject.getInt("interval")
        } catch (e: Exception) {
            interval = 0
        }
        // For example, with start 3 and interval 2, clicks 3, 5 and 7 are due for an ad, while
        // clicks 1, 2, 4 and 6 are not.
        if (start > 0 && interval > 0 && openEditorCounter >= start && (openEditorCounter - start) % interval == 0) {
            shouldShowAd = true
        }
        Logger.log(
            "TemplateFragment", "openEditorCounter: $openEditorCounter, start: $start, interval: $interval, shouldShowAd: $shouldShowAd"
        )
        if (shouldShowAd) {
            // Clears any earlier registration so the listener is never attached twice.
            AdManager.getInstance().removeCacheListener(adListener)
            val adWrapper = AdManager.getInstance().loadAdFromCache(adScope, true)
            if (adWrapper != null) {
                AdManager.getInstance().addCacheListener(adScope, adListener)
                AdRenderer.renderInActivity(requireActivity(), adWrapper, adWrapper.placementId)
            } else {
                // No ad was cached, so the increment is undone and the next click lands on the
                // same ad slot.
                openEditorCounter-- // take it back
                openEditor()
            }
        } else {
            openEditor()
        }
    }

    // Pull to refresh
    private fun refreshTemplates() {
        templateAdapter.refresh()
    }

    private fun openEditor() {
        // Stop listening for ad events before opening the editor
        AdManager.getInstance().removeCacheListener(adListener)
        // Does nothing if no template has been selected.
        selectedTemplate?.let { template ->
            RensaLinActivity.startRensaLin(
                requireContext(), template.id, portal = "template_list"
            )
        }
    }

    private fun preloadTemplateAds() {
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo(AdPlacements.editorPreload()))
        AdManager.getInstance().preloadAds(adScope)
    }
}
