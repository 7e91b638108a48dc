/*
 * Runs the ad part of a splash screen: it loads an ad for the fn placement, from cache or network,
 * falls back to the csi1 placement, and shows whichever ad arrives as a banner, native or app-open
 * ad, chosen by the ad object's runtime type. Every outcome ends by sending MSG_WHAT_FINISH or
 * MSG_WHAT_SHOW_AD_FAILED to the Handler passed in by FlashActivity; the Start Now click is the
 * only path that calls the activity directly. startLoadAd must run first, because it starts
 * processTimer and sets loadStartTime, which the csi1 delay, the finish delay and the skip time
 * are all measured from. Listeners registered with AdManager and the shown ad are released in
 * destroy, which also sets a flag that late show callbacks check.
 */
package com.bratelio.sticker.moudle.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.wastickerkit.stickerkit.R;

import app.util.StringUtils;
import app.util.ViewUtils;

import ad.manager.AdManager;
import ad.manager.PlacementNames;

import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.InterstitialAdState;

import app.ads.listener.AdListenerAdapter;

import ads.listener.AdLoadException;

import app.pelrimex.ConfigLoader;

import app.ugc.StickerPrefs;

import events.Analytics;

import java.util.Map;

import kotlin.jvm.functions.Function0;

import logging.Logger;
import logging.Stopwatch;

import admodel.AdInfo2;
import admodel.AdWrapper;

import core.AppContext;

import anim.AnimUtils;

class FlashAdHelper {

    /**
     * Set to null by destroy, together with adRoot and skipView.
     */
    private FlashActivity activity;
    private ViewGroup adRoot;
    private TextView startNowView;
    private FlashSkipView skipView;

    /**
     * Invoked once by showAd just before an ad is shown, if a caller has set it; no other method
     * reads it.
     */
    Function0 onShowCallback;
    /**
     * Set by showAd before it checks the destroyed flag; destroySplashHandler and destroy release
     * whatever wrapper it holds.
     */
    private AdWrapper currentAd;
    /**
     * Volatile so that a write made on one thread is seen by reads from posted runnables and
     * listener callbacks on any other thread.
     */
    private volatile boolean destroyed = false;
    /**
     * Set by showAd and realShowSciAd; canSkip returns false until it is true.
     */
    private volatile boolean adShown = false;
    /**
     * Wall-clock milliseconds set by startLoadAd; configureSkipView subtracts it from the current
     * time to learn how long loading took.
     */
    private long loadStartTime = 0;
    private final Handler handler;
    /**
     * Started by startLoadAd; showCsiAd and sendFinishMessage divide elapsedNanos by 1,000,000 to
     * get the milliseconds used since loading began.
     */
    private Stopwatch processTimer = new Stopwatch();

    /**
     * Registered on the csi1 placement by realShowSciAd and removed in destroy; it turns the ad's
     * close event into an immediate finish.
     */
    private AdListenerAdapter extraEventListener = new AdListenerAdapter() {
        @Override
        public void onAdReward(AdWrapper adItem, int rewardType, Map data) {
            // extra event 9 is the close event
            if (rewardType == 9) {
                Logger.debug(TAG, "onAdExtraEvent : Close");
                sendFinishMessage(true);
            }
        }
    };

    /**
     * Looks up views by id, so the activity's content view must already be set before this runs.
     */
    FlashAdHelper(FlashActivity activity, Handler handler) {
        this.handler = handler;
        this.activity = activity;
        adRoot = activity.findViewById(R.id.ad_root);
        skipView = adRoot.findViewById(R.id.flash_skip_view);
        startNowView = activity.findViewById(R.id.bgStartNow);
        startNowView.setOnClickListener(v -> onStartNowClick(activity, v));
        // Resets the shared interstitial-shown state asynchronously, before any ad from this
        // screen can mark it again.
        InterstitialAdState.resetShowedAsync();
    }

    void onStart() {
    }

    /**
     * Called after the csi1 path fails or is skipped, so the Mi placement is already loading by
     * the time the next screen needs it.
     */
    void postPreloadAd() {
        ThreadUtils.runOnUiThread(() -> runPreloadAd());
    }

    private Runnable showStartNowTask = new Runnable() {
        @Override
        public void run() {
            // The null check guards against a call arriving after startNowView is gone, since the
            // task is posted with a delay.
            if (startNowView != null) {
                Analytics.logEvent("Flash_StartNow_Show");
                startNowView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Schedules the Start Now button for 10,000 ms later and initialises AdManager on every call.
     * The skip countdown and its finish message are scheduled only when flash_ad_layout is already
     * VISIBLE.
     */
    void onShown() {
        startNowView.postDelayed(showStartNowTask, 10 * 1000L);
        AdManager.init(AppContext.getContext());
        // Despite its name, this value is true when the layout is anything other than VISIBLE, and
        // in that case the method returns early.
        boolean adLayoutVisible = View.VISIBLE != activity.findViewById(R.id.flash_ad_layout).getVisibility();
        if (adLayoutVisible) {
            return;
        }
        skipView.startTimer();
        // getDuration is treated as seconds; for example, a duration of 5 schedules
        // MSG_WHAT_FINISH 5000 ms later.
        handler.sendEmptyMessageDelayed(MSG_WHAT_FINISH, skipView.getDuration() * 1000);
    }

    /**
     * fromName is passed on to startLoadAd, where the value "OpenAd" suppresses the load-start
     * report.
     */
    void postStartLoadAd(String fromName) {
        ThreadUtils.runOnUiThread(() -> startLoadAdOnUi(fromName));
    }

    private void startLoadAdOnUi(String fromName) {
        startLoadAd(fromName);
    }

    private void preloadAd() {
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo(PlacementNames.getMiPlacement()));
    }

    private void postRealShowSciAd(AdInfo2 info, AdWrapper item) {
        ThreadUtils.runOnUiThread(() -> runRealShowSciAd(info, item));
    }

    private void realShowSciAd(AdInfo2 info, AdWrapper item) {
        Logger.debug(TAG, "realShowSciAd : " + info);
        // Only the "csi1" placement is rendered full screen in the activity; any other placement
        // is reported as a failed show.
        if (TextUtils.equals(info.getPlacement(), "csi1")) {
            // The listener is added before rendering so that a close event fired during the ad
            // still reaches sendFinishMessage.
            AdManager.getInstance().addCacheListener(info, extraEventListener);
            AdRenderer.renderInActivity(activity, item, "csi1");
            adShown = true;
            return;
        }
        handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
    }

    private void postShowAd(AdInfo2 info, AdWrapper item) {
        ThreadUtils.runOnUiThread(() -> runShowAd(info, item));
    }

    /**
     * Both ad containers are hidden first, so only the branch chosen below makes its own container
     * visible. Dispatch goes by the ad object's type: AdView or PAGBannerAd go to the banner path,
     * the four app-open types go to showOpenAppAd, and anything else is treated as native.
     */
    private void showAd(AdInfo2 info, AdWrapper item) {
        currentAd = item;
        if (destroyed) {
            return;
        }
        adShown = true;
        if (onShowCallback != null) {
            onShowCallback.invoke();
        }

        activity.findViewById(R.id.flash_banner).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.flash_native).setVisibility(View.INVISIBLE);

        AdManager.getInstance().reportAdLoadStart(info);

        if (item.getAd() instanceof AdView || item.getAd() instanceof PAGBannerAd) {
            showBannerAd(info, item);
        } else if (item.getAd() instanceof AppOpenAd || item.getAd() instanceof PAGAppOpenAd || item.getAd() instanceof MaxAppOpenAd || item.getAd() instanceof MBSplashHandler) {
            showOpenAppAd(info, item);
        } else {
            showNativeAd(info, item);
        }
    }

    /**
     * Fades in flash_ad_layout and, once the animation ends, hides main_content unless the
     * activity has become invalid in the meantime.
     */
    private void showBannerAd(AdInfo2 info, AdWrapper item) {
        AnimUtils.animateShow(activity.findViewById(R.id.flash_ad_layout), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ViewUtils.isContextInvalid(activity)) {
                    return;
                }
                activity.findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            }
        });
        FrameLayout container = activity.findViewById(R.id.flash_banner);
        container.setVisibility(View.VISIBLE);
        // The container is cleared first so that a banner rendered earlier is not stacked under
        // the new one.
        container.removeAllViews();
        View adView = View.inflate(activity, R.layout.ads_banner_content, null);
        AdRenderer.renderInContainer(activity, container, adView, item, "fn1");
        configureSkipView(adView, true);
    }

    private void postShowCsiAd(AdInfo2 info, AdWrapper item) {
        ThreadUtils.runOnUiThread(() -> runShowCsiAd(info, item));
    }


    /**
     * Holds the csi1 ad until at least 3000 ms have passed since startLoadAd. For example, at 1200
     * ms elapsed it is posted with a delay of 1800 ms; at 3500 ms elapsed it runs at once.
     */
    private void showCsiAd(AdInfo2 info, AdWrapper item) {
        Logger.debug(TAG, "showCsiAd : " + info);

        Runnable r = () -> showSciAd(info, item);
        long convertTime = processTimer.elapsedNanos() / 1000000;
        if (convertTime >= 3000) {
            r.run();
        } else {
            handler.postDelayed(r, 3000 - convertTime);
        }
    }

    /**
     * Checked after the delay set by showCsiAd, because the screen may have been destroyed while
     * the runnable was waiting.
     */
    private void showSciAd(AdInfo2 info, AdWrapper item) {
        if (destroyed) {
            return;
        }
        if (ViewUtils.isContextInvalid(activity)) {
            Logger.debug(TAG, "showSciAd : return");
            return;
        }
        postRealShowSciAd(info, item);
    }

    private void showNativeAd(AdInfo2 info, AdWrapper item) {
        activity.findViewById(R.id.flash_native).setVisibility(View.VISIBLE);
        AnimUtils.animateShow(activity.findViewById(R.id.flash_ad_layout), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (ViewUtils.isContextInvalid(activity)) {
                    return;
                }
                activity.findViewById(R.id.main_content).setVisibility(View.INVISIBLE);
            }
        });

        // Rendered into adRoot under the placement name taken from info, unlike the banner path,
        // which always passes "fn1".
        View adView = LayoutInflater.from(activity).inflate(R.layout.flash_ad_view, null);
        AdRenderer.renderInContainer(activity, adRoot, adView, item, info.getPlacement());
        configureSkipView(adView,false);
    }

    /**
     * Any Throwable raised while showing is logged and turned into MSG_WHAT_SHOW_AD_FAILED.
     * AppOpenAd, PAGAppOpenAd and MBSplashHandler wrappers are discarded right after the show
     * call; the MaxAppOpenAd wrapper is left for AdCallback.onAdDisplayed to evict.
     */
    private void showOpenAppAd(AdInfo2 info, AdWrapper item) {
        Logger.debug(TAG, "showOpenAppAd: " + info);
        try {
            if (ViewUtils.isContextInvalid(activity)) {
                return;
            }
            if (item.getAd() instanceof AppOpenAd) {
                ((AppOpenAd) item.getAd()).setFullScreenContentCallback(new AdCallback(item));
                ((AppOpenAd) item.getAd()).show(activity);
                AdManager.getInstance().discardAd(item);
            } else if (item.getAd() instanceof PAGAppOpenAd) {
                ((PAGAppOpenAd) item.getAd()).setAdInteractionListener(new AdCallback(item));
                ((PAGAppOpenAd) item.getAd()).show(activity);
                AdManager.getInstance().discardAd(item);
            } else if (item.getAd() instanceof MaxAppOpenAd) {
                ((MaxAppOpenAd) item.getAd()).setListener(new AdCallback(item));
                ((MaxAppOpenAd) item.getAd()).showAd();
            } else if (item.getAd() instanceof MBSplashHandler) {
                // This local variable shadows the Handler field, which is why the failure branch
                // below reaches the Handler through this.handler.
                MBSplashHandler handler = ((MBSplashHandler) item.getAd());
                // A splash handler that is not ready is reported as failed, but it is still
                // discarded at the end of this branch.
                if (handler.isReady()) {
                    handler.setSplashShowListener(new AdCallback(item));
                    handler.show(activity.findViewById(R.id.open_ad_container));
                } else {
                    this.handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
                }
                AdManager.getInstance().discardAd(item);
            } else {
                handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "showOpenAppAd: ", e);
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }
    }

    /**
     * Tries the cache first. On a cache miss it loads from the network if the placement is
     * enabled; otherwise, or if that load fails through adLoadListener, it falls back to
     * loadCsiAd.
     */
    private void startLoadAd(String from) {
        processTimer.start();
        Logger.debug(TAG, "startLoadAd : fn1");
        Logger.debug(TAG, "startLoadAd: portal=" + from);
        // Recorded here, not when the ad is shown, so the skip time in configureSkipView counts
        // the time spent loading.
        loadStartTime = System.currentTimeMillis();
        AdInfo2 info = AdConfig.getAdInfo(PlacementNames.getFnPlacement());
        // Loads coming from "OpenAd" do not report a load start here. showAd still reports one
        // when an ad is shown.
        if (!StringUtils.isEqual(from, "OpenAd")) {
            AdManager.getInstance().reportAdLoadStart(info);
        }

        boolean keepLoadInfo = true;
        AdWrapper ad = AdManager.getInstance().loadAdFromCache(info, keepLoadInfo);
        if (ad != null) {
            postShowAd(info, ad);
        } else {
            if (info != null && info.isEnabled()) {
                AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo(PlacementNames.getFnPlacement()), adLoadListener);
            } else {
                loadCsiAd();
            }
        }
    }


    /**
     * A cache hit is shown at once and also marks the interstitial as shown. On a miss, the
     * network load runs only when the placement is enabled and getActiveDay does not return 1;
     * otherwise it preloads the Mi placement and schedules the finish message.
     */
    private void loadCsiAd() {
        Logger.debug(TAG, "startLoadAd : csi1");
        AdInfo2 info = AdConfig.getAdInfo("csi1");
        AdWrapper item = AdManager.getInstance().loadAdFromCache(info, true);
        if (item != null) {
            postShowCsiAd(info, item);
            InterstitialAdState.markInterstitialShowed(AdConfig.getMIAdShowInterval());
        } else {
            if (info != null && info.isEnabled() && StickerPrefs.getActiveDay() != 1) {
                AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo("csi1"), new AdListenerAdapter() {
                    @Override
                    public void onAdLoadSuccess(AdInfo2 info, AdWrapper item, boolean isAutoShow) {
                        Logger.debug(TAG, "onAdLoad Success : csi1");
                        postShowCsiAd(info, item);
                    }

                    @Override
                    public void onAdLoadFailed(AdInfo2 info, boolean isAutoShow, AdLoadException e) {
                        Logger.debug(TAG, "onAdLoad Failed : csi1");
                        postPreloadAd();

                        sendFinishMessage(false);
                    }

                    @Override
                    public void onAdShown(AdWrapper item) {
                        // The listener unregisters itself once the ad has shown, so it fires only
                        // once.
                        AdManager.getInstance().removeCacheListener(this);
                        InterstitialAdState.markInterstitialShowed(AdConfig.getMIAdShowInterval());
                    }
                });
            } else {
                Logger.debug(TAG, "startLoadAd : csi1 : skip load");
                postPreloadAd();

                sendFinishMessage(false);
            }
        }
    }

    /**
     * When not immediate, the wait is the remainder of the flash time. For example, a flash time
     * of 3000 with 1200 ms already used waits 1800 ms; if more time has passed than the flash
     * time, the negative delay is treated by Handler as zero.
     */
    private void sendFinishMessage(boolean immediately) {
        if (immediately) {
            handler.sendEmptyMessage(MSG_WHAT_FINISH);
        } else {
            long convertTime = processTimer.elapsedNanos() / 1000000;
            Logger.debug(TAG, "process time used: " + convertTime);
            long delay = ConfigLoader.getInstance().getFlashTime() - convertTime;
            handler.sendEmptyMessageDelayed(MSG_WHAT_FINISH, delay);
        }
    }

    private static void onStartNowClick(FlashActivity activity, View v) {
        Analytics.logEvent("Flash_StartNow_Click");
        activity.startNextActivity();
    }

    /**
     * Used for the network load of the fn placement; it is removed from AdManager in destroy.
     */
    private final AdListenerAdapter adLoadListener = new AdListenerAdapter() {
        @Override
        public void onAdLoadSuccess(AdInfo2 info, AdWrapper item, boolean isAutoShow) {
            postShowAd(info, item);
        }

        @Override
        public void onAdShown(AdWrapper item) {
            AdManager.getInstance().removeCacheListener(this);
            InterstitialAdState.markInterstitialShowed(AdConfig.getMIAdShowInterval());
        }

        @Override
        public void onAdLoadFailed(AdInfo2 info, boolean isAutoShow, AdLoadException e) {
            Logger.warn(TAG, "onAdLoadFailed: ", e);
            // A failed fn load does not finish the screen; it tries the csi1 placement next.
            loadCsiAd();
        }
    };


    private static final String TAG = "FlashAdHelper";

    /**
     * Normal timeouts use MSG_WHAT_FINISH; skip clicks, ad dismissals and show failures use
     * MSG_WHAT_SHOW_AD_FAILED.
     */
    private static final int MSG_WHAT_FINISH = 10002;
    private static final int MSG_WHAT_SHOW_AD_FAILED = 10003;

    /**
     * Moves the skip view below the status bar, and for non-banner ads also moves the ad label and
     * the choice view. The skip time is times.second minus the time since loadStartTime, floored
     * at times.first. For example, with 2000 and 5000 and a 1200 ms load, the skip time is 3800;
     * with a 4000 ms load it would be 1000, so it is raised to 2000.
     */
    private void configureSkipView(View adView, boolean isBanner) {
        int statusBarHeight = DensityUtils.getStatusBarHeight(activity);
        ViewUtils.setMargins(skipView, -1, statusBarHeight, -1, -1);
        if (!isBanner) {
            View adLabelView = activity.findViewById(R.id.ad_real_view);
            ViewUtils.setMargins(adLabelView, -1, statusBarHeight, -1, -1);
            ViewUtils.setMargins(adView.findViewById(R.id.choice), -1, statusBarHeight, -1, -1);
        }
        Pair<Long, Long> times = AdConfig.getFlashAdSkipTime();
        long runTime = System.currentTimeMillis() - loadStartTime;
        long current = times.second - runTime;
        if (current < times.first) {
            current = times.first;
        }
        Logger.debug(TAG, "showAd skip : " + current);
        // The view gets 500 ms more than the finish delay, so MSG_WHAT_FINISH arrives before the
        // view's own countdown runs out.
        skipView.setSkipDuration(current + 500L);
        skipView.setOnClickListener(v -> onSkipClick(v));
        handler.sendEmptyMessageDelayed(MSG_WHAT_FINISH, current);
    }


    /**
     * Only the MBSplashHandler type is given an explicit onDestroy call here.
     */
    private void destroySplashHandler() {
        if (currentAd == null) {
            return;
        }
        Object ad = currentAd.getAd();
        if (ad instanceof MBSplashHandler) {
            ((MBSplashHandler) ad).onDestroy();
        }
    }

    /**
     * Skipping uses the same message as a dismissed or failed ad.
     */
    private void onSkipClick(View v) {
        handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
    }

    /**
     * Removes the Start Now task, the skip countdown and any pending MSG_WHAT_FINISH; other posted
     * messages and runnables are left in place.
     */
    void cancelTimers() {
        startNowView.removeCallbacks(showStartNowTask);
        skipView.cancelTimer();
        handler.removeMessages(MSG_WHAT_FINISH);
    }


    /**
     * Forwarding wrapper that postRealShowSciAd runs on the UI thread; the methods below play the
     * same role for their post methods.
     */
    private void runRealShowSciAd(AdInfo2 info, AdWrapper item) {
        realShowSciAd(info, item);
    }


    private void runShowAd(AdInfo2 info, AdWrapper item) {
        showAd(info, item);
    }


    private void runShowCsiAd(AdInfo2 info, AdWrapper item) {
        showCsiAd(info, item);
    }


    private void runPreloadAd() {
        preloadAd();
    }

    /**
     * One object implements the callbacks of all four full-screen SDKs. A successful show evicts
     * the wrapper from AdManager, and a dismissal or show failure sends MSG_WHAT_SHOW_AD_FAILED;
     * clicks and ticks are ignored.
     */
    public class AdCallback extends FullScreenContentCallback implements PAGAppOpenAdInteractionListener, MaxAdListener, MBSplashShowListener {
        private final AdWrapper adItem;

        public AdCallback(AdWrapper item) {
            adItem = item;
        }

        @Override
        public void onAdClicked() {
        }

        /**
         * MBSplashShowListener start
         */
        @Override
        public void onDismiss(MBridgeIds mBridgeIds, int i) {
            // A splash that is dismissed after showing ends the screen through the same message as
            // a failure.
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }

        @Override
        public void onAdTick(MBridgeIds mBridgeIds, long l) {
        }

        /**
         * A failed MBridge show sends MSG_WHAT_SHOW_AD_FAILED.
         */
        @Override
        public void onShowFailed(MBridgeIds mBridgeIds, String s) {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }

        @Override
        public void onShowSuccessed(MBridgeIds mBridgeIds) {
            // Evicting once the ad is on screen keeps the same wrapper from being served from the
            // cache again.
            AdManager.getInstance().evictAd(adItem);
        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
        }

        @Override
        public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

        }

        @Override
        public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {

        }

        /**
         * MBSplashShowListener end
         */

        /**
         * MaxAdListener start
         */
        @Override
        public void onAdLoaded(MaxAd ad) {

        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            AdManager.getInstance().evictAd(adItem);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }
        /**
         * MaxAdListener end
         */


        /**
         * PAGAppOpenAdInteractionListener start
         */
        @Override
        public void onAdShowed() {
            AdManager.getInstance().evictAd(adItem);
        }

        @Override
        public void onAdDismissed() {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }

        /**
         * PAGAppOpenAdInteractionListener end
         */

        /**
         * FullScreenContentCallback start
         */
        @Override
        public void onAdDismissedFullScreenContent() {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }


        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            handler.sendEmptyMessage(MSG_WHAT_SHOW_AD_FAILED);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdManager.getInstance().evictAd(adItem);
        }
        /**
         * FullScreenContentCallback end
         */
    }

    boolean canSkip() {
        // Returns false after destroy, because skipView is null by then.
        return adShown && skipView != null && !skipView.isSkipped();
    }

    void destroy() {
        // The flag is set first so that pending show runnables return early in showAd and
        // showSciAd.
        destroyed = true;
        // Views are dropped here so later callbacks do not hold on to the activity.
        this.activity = null;
        this.adRoot = null;
        this.skipView = null;

        // The ad is released before the listeners are removed, so its destroy call runs while its
        // listeners are still registered.
        destroySplashHandler();
        AdRenderer.destroy(currentAd);

        if (AdManager.getInstance() != null) {
            AdManager.getInstance().removeCacheListener(adLoadListener);
            AdManager.getInstance().removeCacheListener(extraEventListener);
            // Starts a fresh load of the fn placement, so a later splash can take a cached ad.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo(PlacementNames.getFnPlacement()));
        }
    }
}
