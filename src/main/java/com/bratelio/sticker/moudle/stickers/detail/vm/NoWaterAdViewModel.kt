/*
 * Runs a rewarded ad for the sticker detail and pack detail pages, and reports its progress
 * through callbacks that the page sets. shouldHandle accepts only the four detail page types and
 * records the page's class name. onCreate then uses that name to pick a placement and preload the
 * ad. onNoWaterLock starts a load with the shared listener. That listener's load, reward, stop and
 * close events drive rewardResult, adFailed, rewardClose and analytics. Each handled event first
 * checks that this view model's page hash code is on top of PageStackRecorder, so setPageHashCode
 * must run before results arrive.
 */
package com.bratelio.sticker.moudle.stickers.detail.vm

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import ad.manager.AdManager
import ad.manager.PlacementNames
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.page.tracking.PageStackRecorder
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.base.BaseLifeCycleViewModel
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity
import com.bratelio.sticker.moudle.detail.pack.PackDetailFragment
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailFragment
import ads.listener.AdLoadException
import app.util.ToastUtils
import events.Analytics
import logging.Logger
import admodel.AdInfo2 as AdInfo
import admodel.AdWrapper
import core.AppContext
import tracking.EventBuilder

class NoWaterAdViewModel : BaseLifeCycleViewModel() {

    /**
     * When set, this slot takes priority over sourceName in resolveAdInfo.
     */
    private var slot: AdSlot? = null
    private var adInfo: AdInfo? = null
    /**
     * Only markRewarded sets this, and nothing here clears it; it decides whether a close event
     * calls rewardClose.
     */
    private var rewarded: Boolean = false
    /**
     * Compared with PageStackRecorder.peek(); it stays 0 until setPageHashCode runs.
     */
    private var pageHashCode: Int = 0
    /**
     * Simple class name of the accepted page, set in shouldHandle; while it is empty, no placement
     * can be resolved.
     */
    private var sourceName: String = ""

    /**
     * onNoWaterLock passes 5000 to this when it starts the load; the listener passes 0 on a load
     * error, a failure, a stop or a completed reward.
     */
    private var rewardResult: ((Int) -> Unit)? = null
    private var rewardClose: (() -> Unit)? = null
    private var adFailed: ((AdWrapper) -> Unit)? = null
    private var lockCallback: (() -> Unit)? = null

    private val logTag = "NoWaterAdVm"

    /**
     * Maps each slot to a placement name from PlacementNames; getAdInfo looks up the AdInfo in
     * AdConfig on every call.
     */
    enum class AdSlot(private val placement: String) {
        PDHR(PlacementNames.getPdhr()),
        SDHR(PlacementNames.getSdhr());

        fun getAdInfo(): AdInfo {
            return AdConfig.getAdInfo(placement)
        }
    }

    private fun isSupportedPage(source: LifecycleOwner) = when (source) {
        is StickerDetailActivity,
        is StickerDetailFragment,
        is HDPackDetailActivity,
        is PackDetailFragment -> true

        else -> false
    }

    /**
     * Caches the resolved AdInfo on the first call and preloads only if one was found; with no
     * accepted page, the call does nothing.
     */
    private fun preloadAd() {
        if (adInfo == null) {
            adInfo = resolveAdInfo()
        }
        if (adInfo != null) {
            Logger.d(logTag, "preload")
            AdManager.getInstance().preloadIfNoCache(resolveAdInfo())
        }
    }

    /**
     * Checks in order: an explicit hint, then slot, then sourceName. For example, sourceName
     * StickerDetailActivity goes through getAdInfoForSource to resolveAdInfo(SDHR), which returns
     * the SDHR AdInfo.
     */
    private fun resolveAdInfo(slotHint: AdSlot? = null): AdInfo? {
        return when {
            null != slotHint -> slotHint.getAdInfo()
            null != slot -> slot?.getAdInfo()
            sourceName.isEmpty() -> null
            else -> getAdInfoForSource()
        }
    }

    private fun getAdInfoForSource(): AdInfo? {
        return when (sourceName) {
            StickerDetailFragment::class.simpleName,
            StickerDetailActivity::class.simpleName -> resolveAdInfo(AdSlot.SDHR)

            HDPackDetailActivity::class.simpleName,
            PackDetailFragment::class.simpleName -> resolveAdInfo(AdSlot.PDHR)

            else -> null
        }
    }

    /**
     * Prefix for analytics event names; an unknown source gives an empty prefix, so the event name
     * becomes just _Reward_Succ.
     */
    private fun getPageTag(): String {
        return when (sourceName) {
            StickerDetailFragment::class.simpleName,
            StickerDetailActivity::class.simpleName -> "StickerDetail"

            HDPackDetailActivity::class.simpleName,
            PackDetailFragment::class.simpleName -> "PackDetail"

            else -> ""
        }
    }

    /**
     * Lets only the page that is currently on top react to the ad callbacks.
     */
    fun isCurrentPageTop(): Boolean {
        val topHashCode = PageStackRecorder.peek()
        Logger.d(logTag, "topHashcode = $topHashCode curPageHashCode = $pageHashCode")
        return topHashCode == pageHashCode
    }

    fun isRewarded() = rewarded


    /**
     * Runs lockCallback before the load starts and passes the adInfo cached by preloadAd, which is
     * null if no placement was found; rewardResult gets 5000 at once, before any load result
     * arrives.
     */
    fun onNoWaterLock() {
        Logger.d(logTag, "no water is lock!")
        lockCallback?.invoke()
        val adManager = AdManager.getInstance()
        adManager.loadAdWithCallback(adInfo, listener)
        rewardResult?.invoke(5000)
    }

    fun showAd(activity: Activity, adWrapper: AdWrapper) {
        AdRenderer.renderInActivity(activity, adWrapper, adInfo?.placement)
    }

    fun setPageHashCode(hashCode: Int) {
        pageHashCode = hashCode
        Log.d(logTag, "vm set cur code: $hashCode")
    }

    /**
     * Accepting a page also records its class name, and preloadAd in onCreate can only find a
     * placement after that has happened.
     */
    override fun shouldHandle(source: LifecycleOwner): Boolean {
        return isSupportedPage(source).also {
            if (it) {
                sourceName = source.javaClass.simpleName
            }
        }
    }

    override fun onCreate() {
        Logger.d(logTag, "onCreate: NoWaterAdViewModle created")
        preloadAd()
        Logger.d(logTag, "onCreate: $pageHashCode")
    }

    /**
     * Removes the listener that onNoWaterLock passed to loadAdWithCallback.
     */
    override fun onDestroy() {
        AdManager.getInstance().removeCacheListener(listener)
    }

    private val listener = object : AdListenerAdapter() {

        // A load error sends 0 to rewardResult and shows the download-failed toast, but only on
        // the top page.
        override fun onAdLoadResult(adInfo: AdInfo, fromCache: Boolean, error: AdLoadException) {
            Logger.d(logTag, "$sourceName $pageHashCode hr ad load onAdLoadFailed error = $error")
            if (!isCurrentPageTop()) {
                return
            }
            rewardResult?.invoke(0)
            ToastUtils.showShortToastRes(
                AppContext.getContext(),
                R.string.download_failed
            )
        }

        // Sends 0, then hands the failed wrapper to adFailed so the page can react to it.
        override fun onAdLoadFailed(adInfo: AdInfo, adWrapper: AdWrapper, fromCache: Boolean) {

            if (!isCurrentPageTop()) {
                return
            }
            rewardResult?.invoke(0)
            adFailed?.invoke(adWrapper)
        }

        override fun onAdReward(adWrapper: AdWrapper, type: Int, map: Map<*, *>?) {
            when (type) {
                // reward completed
                1 -> {

                    Logger.d(logTag, "$sourceName $pageHashCode hr ad load TYPE_AD_REWARDED_COMPLETE")
                    if (!isCurrentPageTop()) {
                        return
                    }
                    rewardResult?.invoke(0)
                    // Marking the reward here is what lets a later close event (6 or 9) call
                    // rewardClose.
                    markRewarded()
                    Analytics.sendEvent("${getPageTag()}_Reward_Succ")
                }

                // rewarded ad closed
                6,
                9 -> {

                    Logger.d(logTag, "$sourceName $pageHashCode load TYPE_AD_REWARDED_CLOSE")

                    if (!isCurrentPageTop()) {
                        return
                    }
                    // A close without a completed reward does nothing beyond the log line.
                    if (isRewarded()) {
                        rewardClose?.invoke()
                    }
                }

                // reward stopped before completion
                2 -> {

                    Logger.d(logTag, "$sourceName $pageHashCode ad sdhr load TYPE_AD_REWARDED_STOP")

                    if (!isCurrentPageTop()) {
                        return
                    }
                    rewardResult?.invoke(0)
                    ToastUtils.showShortToastRes(
                        AppContext.getContext(),
                        R.string.reward_failed
                    )
                    // The reason falls back to 0 when the map is null or has no code; on the
                    // sticker page that sends StickerDetail_Reward_Failed with reason failed_0.
                    val code = if (map != null && map.containsKey("code")) map["code"] else 0
                    Analytics.sendEvent(
                        "${getPageTag()}_Reward_Failed",
                        EventBuilder.create().put("reason", "failed_" + code).build()
                    )
                }

                else -> {}
            }
        }
    }

    fun setRewardResult(callback: ((Int) -> Unit)?) {
        rewardResult = callback
    }

    fun getRewardResult() = rewardResult

    fun setRewardClose(callback: (() -> Unit)?) {
        rewardClose = callback
    }

    fun getRewardClose() = rewardClose

    fun getPageHashCode() = pageHashCode

    fun markRewarded() {
        rewarded = true
    }

    fun setAdFailed(callback: ((AdWrapper) -> Unit)?) {
        adFailed = callback
    }

    fun getAdFailed() = adFailed

    fun setLockCallback(callback: (() -> Unit)?) {
        lockCallback = callback
    }
}
