/*
 * Runs the quit-time ad flow for a host activity. loadAd checks the interstitial frequency gate,
 * refills the main placement cache, takes a cached ad and shows it. showPreloadedQuitAd does the
 * same from another placement, in quit-main mode. showAdWrapper sends native ads in quit-main mode
 * to a bottom sheet and everything else to a dialog. The quitDialog and quitSheet fields block any
 * second show until their dismiss callbacks clear them. adListener is attached per placement after
 * an ad is taken from the cache, and release detaches it and drops the host.
 */
package app.lanverio

import android.content.DialogInterface
import android.view.View
import ads.AdHelper
import ad.manager.AdManager
import ad.manager.PlacementNames
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.InterstitialAdState
import app.ads.listener.AdListenerAdapter
import app.ads.ui.QuitAdDialog
import app.ads.ui.QuitAdDialog2
import app.util.ViewUtils
import app.activity.BaseActivity
import app.sticker6.PageChangeAds
import app.ugc.StickerPrefs
import com.google.android.gms.ads.nativead.NativeAd
import com.calrolin.common.utils.ThreadUtils
import events.Analytics
import logging.Logger
import admodel.AdInfo2
import admodel.AdType
import admodel.AdWrapper
import quit.QuitFlow
import app.pelrimex.ConfigLoader

/**
 * The host is nullable and privately settable so release can drop the activity, after which the
 * confirm handlers' host?.finish() calls do nothing.
 */
class MainAdHelper(host: BaseActivity?) {
    var host: BaseActivity? = host
        private set
    /**
     * Usually at most one of these is set, because showAdWrapper refuses while either is non-null;
     * only the dismiss callbacks reset them to null.
     */
    private var quitDialog: QuitAdDialog? = null
    private var quitSheet: QuitAdDialog2? = null
    private val adEnabled = StickerPrefs.isFirstIn()
    /**
     * Becomes false when no cached ad exists, when showAdWrapper refuses, or when the dialog is
     * dismissed; sheet dismissal leaves it unchanged.
     */
    var loading = true
        set(value) {
            field = value
            Logger.log("MainAdHelper", "adMi state is loading = $value")
        }

    init {
        AdManager.getInstance().logCacheStatusAsync()
        PageChangeAds.resetPageChangeAd()
    }


    private val adListener: AdListenerAdapter = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo2, wrapper: AdWrapper, isTimeout: Boolean) {
            // Failure callbacks are moved to the main thread because the fallback may build and
            // show a dialog.
            ThreadUtils.runOnMainThread {
                handleLoadFailed(wrapper, this@MainAdHelper)
            }
        }

        override fun onAdShown(wrapper: AdWrapper) {
            // After any shown ad, the main placement is preloaded again and the configured
            // interval is passed to InterstitialAdState, which loadAd consults through
            // canShowInterstitial.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo(PlacementNames.getMiPlacement()))
            InterstitialAdState.markInterstitialShowed(AdConfig.getMIAdShowInterval())
        }

        // Closing the ad also closes whichever quit dialog or sheet is visible; their dismiss
        // callbacks then clear the guard fields.
        override fun onAdClosed(wrapper: AdWrapper) {
            if (quitDialog != null && quitDialog!!.isShowing) {
                quitDialog?.dismiss()
            }
            if (quitSheet != null && quitSheet!!.dialog?.isShowing == true) {
                quitSheet?.dismiss()
            }
        }
    }

    // Interstitials are rendered on their own; other formats go through the quit dialog.
    private fun handleLoadFailed(wrapper: AdWrapper, helper: MainAdHelper) {
        if (AdHelper.isInterstitial(wrapper)) {
            AdRenderer.renderInContainer(helper.host, null, null, wrapper, PlacementNames.getMiPlacement())
        } else {
            helper.showAdWrapper(wrapper, false)
        }
    }

    /**
     * The isResumed test only rejects a non-null paused host, because null == false is false.
     * Routing: adQuitMain true with a NATIVE ad goes to the sheet; adQuitMain true with another
     * type goes to the dialog with adQuit true; adQuitMain false always goes to the dialog.
     * Returns true once a show has been started.
     */
    private fun showAdWrapper(wrapper: AdWrapper, adQuitMain: Boolean): Boolean {
        if (ViewUtils.isContextInvalid(host) || (host?.isResumed == false) || quitDialog != null || quitSheet != null) return false
        val adChoicesInfo = if ((wrapper.ad is NativeAd)) (wrapper.ad as NativeAd).adChoicesInfo else null;
        if (adQuitMain && wrapper.adInfo.adType == AdType.NATIVE) {
            showQuitSheet(wrapper)
        } else {
            showQuitDialog(adQuitMain, wrapper)
        }
        if (adQuitMain) {
            Analytics.logEvent("Main_Quit_Ad_Showed");
        }

        return true
    }

    private fun showQuitDialog(
        adQuit: Boolean,
        wrapper: AdWrapper,
    ) {
        quitDialog = QuitAdDialog(host, adQuit).also {
            it.setAd(wrapper)
            it.setCancelable(false)
            it.setOkListener { onQuitConfirmed(it) }
            it.setCancelListener { onQuitCancelled(it) }
            // Clearing quitDialog here is what unblocks later loadAd and showAdWrapper calls.
            it.setOnDismissListener { onQuitDismissed(it) }
            it.show()
        }
    }

    private fun onQuitConfirmed(v: View) {
        Analytics.logEvent("Main_Quit_OK")
        // Confirming is the actual quit: it finishes the host activity.
        host?.finish()
    }

    private fun onQuitCancelled(v: View) {
        Analytics.logEvent("Main_Quit_Cancel")
    }

    private fun onQuitDismissed(dialog: DialogInterface) {
        loading = false
        quitDialog = null
    }

    /**
     * If create returns null, quitSheet stays null and nothing appears, yet showAdWrapper still
     * returns true.
     */
    private fun showQuitSheet(wrapper: AdWrapper) {
        val isStyle3 = AdConfig.isQd1StyleAd()
        quitSheet = QuitAdDialog2.create(isStyle3)?.also {
            it.sticker = wrapper
            it.onConfirm = { onQuitSheetConfirmed() }
            it.onSkip = { onQuitSheetCancelled() }
            it.onDismissed = { onQuitSheetDismissed() }
            it.show(host!!.supportFragmentManager, "main_quit_dlg")
        }
    }

    private fun onQuitSheetConfirmed() {
        Analytics.logEvent("Main_Quit_OK")
        host?.finish()
    }

    private fun onQuitSheetCancelled() {
        Analytics.logEvent("Main_Quit_Cancel")
    }

    private fun onQuitSheetDismissed() {
        // Only the guard is cleared here; loading is not reset on this path.
        quitSheet = null
    }

    fun release() {
        host = null
        AdManager.getInstance().removeCacheListener(adListener)
    }

    /**
     * Reports only the dialog, never the sheet, and logs on every read.
     */
    val isDialogShowing: Boolean get() {
        val showing = quitDialog != null && quitDialog!!.isShowing
        Logger.log("MainAdHelper", "adMi state is showing = $showing")
        return showing;
    }

    /**
     * Returns false when the cache has nothing, and in that case no listener is registered. The
     * listener is added before the show so the close and failure callbacks reach this helper.
     */
    fun showPreloadedQuitAd(): Boolean {
        Analytics.logEvent("Main_Quit_Ad_PreShow")
        val adInfoConfig = AdConfig.getAdInfo(PlacementNames.getMiOrQdlgPlacement())
        AdManager.getInstance().reportAdLoadStart(adInfoConfig)
        val wrapper =
            AdManager.getInstance().loadAdFromCache(adInfoConfig, true) ?: return false
        AdManager.getInstance().addCacheListener(adInfoConfig, adListener)
        return showAdWrapper(wrapper, true)
    }

    /**
     * Order matters: the existing-dialog guard comes first, then the frequency gate, then a
     * preload before the cache read. When the gate is closed, a quit hint is shown unless in-app
     * review is enabled.
     */
    fun loadAd(onAdLoad: (() -> Unit)?) {
        if (quitDialog != null || quitSheet != null) {
            return
        }
        if (!InterstitialAdState.canShowInterstitial()) {
            if (!ConfigLoader.getInstance().isInAppReviewEnabled) {
                QuitFlow.showQuitHint(host, false)
            }
            return
        }
        loading = true
        val adInfoConfig = AdConfig.getAdInfo(PlacementNames.getMiPlacement())
        AdManager.getInstance().preloadAds(adInfoConfig)
        val wrapper = AdManager.getInstance().loadAdFromCache(adInfoConfig, false)
        if (wrapper != null) {
            AdManager.getInstance().addCacheListener(adInfoConfig, adListener)
            // onAdLoad runs before the show attempt, so it still fires even when showAdWrapper
            // then refuses.
            onAdLoad?.invoke()
            if (!showAdWrapper(wrapper, false)) {
                loading = false
            }
        } else {
            loading = false
        }
    }
}
