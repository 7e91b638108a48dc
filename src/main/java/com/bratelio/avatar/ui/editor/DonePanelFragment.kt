/*
 * Shows a completion panel whose Done button gates publishing behind an ad for the done-panel
 * placement, and whose close button asks the host activity to hide it. An ad is preloaded when the
 * view is created. Done either renders a cached ad with the shared listener attached, or requests
 * one through the same listener. Listener callbacks move to the UI thread. A reward with amount 6
 * leads to publish, which captures a bitmap from the host activity, saves it to a URI in a
 * coroutine and starts the publish screen with the view model's primary component id.
 */
package com.bratelio.avatar.ui.editor

import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import admodel.AdInfo2
import admodel.AdWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import ad.manager.AdPlacements
import events.Analytics
import databinding.DonePanelBinding
import kotlinx.coroutines.launch
import app.toning.EditorViewModel

class DonePanelFragment : Fragment() {

    private lateinit var binding: DonePanelBinding

    private val viewModel: EditorViewModel by activityViewModels()

    /**
     * Resolved once at construction and shared by the preload, the cache lookup, the listener
     * registration and the re-preload in onAdShown.
     */
    private val adInfo = AdConfig.getAdInfo(AdPlacements.getDonePanel())

    /**
     * One listener instance is reused across attempts, so every removeCacheListener call can
     * detach it by reference.
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdReward(adWrapper: AdWrapper, amount: Int, rewardItem: MutableMap<Any?, Any?>?) {
            // If the fragment has no activity by then, the reward is silently dropped and nothing
            // is published.
            activity?.runOnUiThread {
                handleAdResult(amount)
            }
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // Refills the cache right after a cached ad is displayed, so a later Done click can
            // find one ready.
            AdManager.getInstance().preloadAds(adInfo)
        }

        override fun onAdLoadFailed(adInfo: AdInfo2, data: AdWrapper, delay: Boolean) {
            // Here the adInfo parameter shadows the field, so showAd renders with the callback's
            // own placement rather than an adUnitId.
            activity?.runOnUiThread {
                showAd(adInfo, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.logEvent("Avatar", "Editor_DonePanel_Show")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DonePanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.closeButton.setOnClickListener { onCloseClick(it) }
        binding.doneButton.setOnClickListener { onDoneClick(it) }

        // Preloading here gives the cache time to fill before Done is pressed.
        loadAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here stops late ad callbacks from reaching a destroyed fragment.
        AdManager.getInstance().removeCacheListener(adListener)
    }

    private fun onDoneClick(view: View) {
        Analytics.logEvent("Avatar", "Editor_DonePanel_Done_Click")
        showAdThenPublish()
    }

    private fun onCloseClick(view: View) {
        Analytics.logEvent("Avatar", "Editor_DonePanel_Close_Click")
        closePanel()
    }

    private fun closePanel() {
        (activity as? RensaLinActivity)?.hideFragment("DonePanelFragment")
    }

    private fun publish() {
        // Detaching first prevents further ad callbacks from calling publish again.
        AdManager.getInstance().removeCacheListener(adListener)

        (activity as? RensaLinActivity)?.let { activity ->
            val bitmap = activity.captureBitmap()
            // A null capture ends publishing with no feedback, and the panel stays open.
            if (bitmap != null) {
                // lifecycleScope cancels this work if the fragment is destroyed before the URI is
                // saved.
                lifecycleScope.launch {
                    val uri = RensaLinActivity.saveBitmapAsUri(bitmap)
                    val primaryComponentId = viewModel.getPrimaryComponentId()
                    // requireContext throws if the fragment has been detached by the time the save
                    // completes.
                    AvatarPublishActivity.Launcher.start(requireContext(), uri, primaryComponentId)
                }
            }
        }
    }

    private fun loadAd() {
        AdManager.getInstance().preloadAds(adInfo)
    }

    private fun showAdThenPublish() {
        // Removing before adding keeps repeated Done clicks from stacking duplicate registrations.
        AdManager.getInstance().removeCacheListener(adListener)
        val adWrapper = AdManager.getInstance().loadAdFromCache(adInfo, true)
        if (adWrapper != null) {
            val adListener = adListener
            AdManager.getInstance().addCacheListener(adInfo, adListener)

            val act = activity
            // The outcome of the rendered ad comes back only through the listener callbacks.
            AdRenderer.renderInActivity(act, adWrapper, adWrapper.adUnitId)
        } else {
            // With an empty cache, the same listener receives the load result, and onAdLoadFailed
            // also renders through showAd.
            AdManager.getInstance().loadAdWithCallback(adInfo, adListener)
        }
    }

    private fun handleAdResult(amount: Int) {
        // Only event type 6 continues to publishing
        when (amount) {
            // Any other amount, for example 5, is ignored and leaves the panel open.
            6 -> {
                publish()
            }
        }
    }

    private fun showAd(adInfo: AdInfo2, adWrapper: AdWrapper) {
        val activity = activity
        val placement = adInfo.placement
        AdRenderer.renderInActivity(activity, adWrapper, placement)
    }

    companion object
}
