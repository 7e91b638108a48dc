/*
 * Turns an AdMob ad configuration into a loaded ad held in an AdWrapper, so the SDK's asynchronous
 * load looks synchronous to the caller. loadAd first checks the config and stores a timeout
 * result. It then builds one AdListener that every format sends its load outcome to, posts the
 * load for the ad's format through ThreadUtils.post, and waits on a one-count waiter until the
 * first outcome arrives or the timeout passes. The wrapper's tryComplete lets only the first
 * success or failure write the result. After loading, click, impression, close and paid events
 * keep flowing through that listener, or, for rewarded formats, through the shared
 * adEventListener, which keeps one final reward outcome per ad position.
 */
package adloader.vungle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.ads.proxy.ActivityContextProxy;

import app.activity.DeepLinkRouter;
import app.ads2.AdmobBannerInfo;
import app.ads2.AdmobNativeInfo;
import app.util.SyncWaiter;

import ad.manager.AdManager;
import ads.core.AdLoadResult;
import ads.core.AdProvider;
import ads.listener.AdLoadException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import tracking.AdRevenueTracker;

import events.Analytics;

import logging.Logger;
import logging.Stopwatch;

import admodel.AdInfo2;
import admodel.AdType;
import admodel.AdWrapper;
import admodel.BannerSize;

/**
 * Loads AdMob banners, interstitials, rewarded, rewarded-interstitial, native and app-open ads.
 * Each loadAd call blocks until the first load callback or the timeout.
 */
public class AdMobAdLoader extends AdProvider {

    /**
     * Receives show-time events for rewarded and rewarded-interstitial ads from every load,
     * because their full-screen callbacks reach it through getInstance().getAdEventListener(); its
     * state is shared by all loads of this singleton.
     */
    private final AdEventListener adEventListener = new AdEventListener() {
        // One flag per ad position, so only the first final reward event is reported.
        final Map showLock = Collections.synchronizedMap(new HashMap<>());

        // Returns false on the first final event for an ad position and true for every later one
        // until onDestroy removes the entry, by flipping that position's AtomicBoolean from false
        // to true. For example, a reward and then a close on the same position give false and then
        // true, so the close adds no second outcome. Any exception makes it return false, which
        // lets the event through.
        private boolean isOverShow(AdWrapper wrapper) {
            try {
                String adpos = wrapper.getAdPos();
                AtomicBoolean atomicBoolean;
                if (!this.showLock.containsKey(adpos)) {
                    atomicBoolean = new AtomicBoolean(false);
                    this.showLock.put(adpos, atomicBoolean);
                } else {
                    atomicBoolean = (AtomicBoolean) this.showLock.get(adpos);
                }
                return !atomicBoolean.compareAndSet(false, true);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onAdImpression(AdWrapper wrapper) {
            Logger.debug(TAG, "onAdImpression adPos=["
                    + wrapper.getAdPos() + wrapper.getPosSuffix() + "|" + wrapper.getId() + "]");
            notifyImpression(wrapper);
        }

        @Override
        public void onRewardedAdClosed(AdWrapper wrapper) {
            // Event 6 is sent on every close, before the check below, so it is reported even when
            // a reward was already reported.
            notifyEvent(wrapper, 6,
                    Collections.singletonMap("close", 111));
            // If a reward or a show failure was already reported for this position, the close
            // produces no outcome; otherwise it is sent as event 2 with code 111.
            if (isOverShow(wrapper)) {
                return;
            }
            Logger.debug(TAG, "onRewardedAdClosed adPos=["
                    + wrapper.getAdPos() + wrapper.getPosSuffix() + "|" + wrapper.getId() + "]");
            notifyEvent(wrapper, 2,
                    Collections.singletonMap("code", 111));
        }

        @Override
        public void onDestroy(AdWrapper wrapper) {
            Logger.debug(TAG, "onDestroy adPos=["
                    + wrapper.getAdPos() + wrapper.getPosSuffix() + "|" + wrapper.getId() + "]");
            // Clearing the flag lets the next ad shown at this position report its own outcome.
            // The dismiss and show-failure callbacks call this right after their event, so the
            // check there still sees the flag.
            showLock.remove(wrapper.getAdPos());
        }

        @Override
        public void onRewardedAdFailedToShow(AdWrapper wrapper, int errorCode) {
            // A show failure counts as the position's one final outcome and is sent as event 2
            // with the SDK error code.
            if (isOverShow(wrapper)) {
                return;
            }
            Logger.debug(TAG, "onRewardedAdFailedToShow adPos=["
                    + wrapper.getAdPos() + wrapper.getPosSuffix() + "|" + wrapper.getId() + "]");
            notifyEvent(wrapper, 2,
                    Collections.singletonMap("code", errorCode));
        }

        @Override
        public void onUserEarnedReward(AdWrapper wrapper, RewardItem rewardItem) {
            if (isOverShow(wrapper)) {
                return;
            }
            Logger.debug(TAG, "onUserEarnedReward adPos=["
                    + wrapper.getAdPos() + wrapper.getPosSuffix() + "|" + wrapper.getId() + "]");
            // Event 1 carries the RewardItem; after it is sent, a later close on the same position
            // only yields event 6.
            notifyEvent(wrapper, 1,
                    Collections.singletonMap("reward", rewardItem));
        }

    };



    /**
     * Created lazily by getInstance; it is volatile so that the double-checked lock publishes a
     * fully built instance.
     */
    private static volatile AdMobAdLoader instance;
    private final static String TAG = "AD.Loader.AdmobAdLoader";

    private AdMobAdLoader() {
    }

    @Override
    public AdLoadResult loadAd(Context context, AdInfo2 adInfo) {
        // Only AdmobBannerInfo carries the ad unit, size and layout that the load methods read, so
        // any other config fails at once with code 3 and no wait.
        if (!(adInfo instanceof AdmobBannerInfo)) {
            return new AdLoadResult(null, new AdLoadException(3, "adinfo error", new Throwable(TAG)));
        } else if (adInfo.getAdType() == AdType.UNKNOWN) {
            return new AdLoadResult(null, new AdLoadException(4, "unsupport ad type = " + adInfo.getAdType().toString(), new Throwable(TAG)));
        }
        Logger.debug(TAG, "startLoad: [" + adInfo.getAdPos() + '-' + adInfo.getId() + ']');

        // The count is one: the first outcome that gets past tryComplete, or the unsupported-type
        // branch, releases the wait.
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.newWaiter(1);
        final SyncWaiter.ResultHolder<AdLoadResult> result = new SyncWaiter.ResultHolder<>();
        // Preset so that a wait ending with no callback gives the caller code 102; every accepted
        // outcome overwrites it.
        result.set(new AdLoadResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable(TAG))));
        // A new wrapper is made for each call. It holds the SDK ad object, the flags and the
        // completion state for this load, and the caller receives it on success.
        final AdWrapper wrapper = new AdmobNativeInfo();
        wrapper.setAdInfo(adInfo);
        final AdmobBannerInfo info = (AdmobBannerInfo) adInfo;
        // Shared by all formats: banner and native hand it straight to the SDK, while the
        // interstitial, rewarded and app-open callbacks forward into it by hand.
        AdListener listener = new AdListener() {
            public void onAdLoaded() {
                Logger.debug(TAG, "onAdLoaded...");
                final Object requestObject = wrapper.getAd();
                // Every load path stores the ad in the wrapper before calling this, so a missing
                // ad means success was reported without an object; that case is reported as code
                // 51.
                if (requestObject == null) {
                    reportLoadFailureWithCode(51, adInfo, wrapper, result, waiter);
                    return;
                }
                // Flag 1 is set only for collapsible banners. Auto refresh is stopped on each load
                // callback, including repeated ones that fail tryComplete below.
                if (wrapper.hasFlag(1)) {
                    Logger.debug(TAG, "onAdLoaded and stopAutoRefresh");
                    AdManager.getInstance().stopAutoRefresh(adInfo);
                } else {
                    Logger.debug(TAG, "onAdLoaded ,not need stopAutoRefresh");
                }
                // A banner view can call onAdLoaded again when it refreshes; after the first
                // outcome, tryComplete returns false and these later calls leave the result alone.
                if (!wrapper.tryComplete()) {
                    return;
                }

                Logger.debug(TAG, "onAdLoaded adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                result.set(new AdLoadResult(wrapper, new AdLoadException()));
                waiter.countDown();
            }

            public void onAdClicked() {
                Logger.debug(TAG, "onAdClicked adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                notifyClicked(wrapper);
            }

            @Override
            public void onAdClosed() {
                Logger.debug(TAG, "onAdClosed adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                // Only interstitials turn a close into event 9; banner and native closes are only
                // logged.
                final Object requestObject = wrapper.getAd();
                if (requestObject instanceof InterstitialAd) {
                    notifyEvent(wrapper, 9, null);
                }
            }

            public void onAdFailedToLoad(LoadAdError loadAdError) {
                int errorCode = loadAdError.getCode();
                Logger.warn(TAG, "Ad load failed." + "\n"
                        + adInfo.getAdPos() + "-->" + adInfo.getKey() + "\n" + loadAdError.toString());
                // A failure that comes after a success or after another failure is dropped, so the
                // result keeps the first outcome.
                if (!wrapper.tryComplete()) {
                    return;
                }
                Logger.debug(TAG, "onAdFailedToLoad code=" + errorCode + "; adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                result.set(new AdLoadResult(null, new AdLoadException(errorCode, "admob onAdFailedToLoad=>" + errorCode)));
                waiter.countDown();
            }

            @Override
            public void onAdImpression() {
                Logger.debug(TAG, "onAdImpression adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                notifyImpression(wrapper);
            }

            public void onAdOpened() {
                Logger.debug(TAG, "onAdOpened adPos=["
                        + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
                final Object requestObject = wrapper.getAd();
                // Interstitials report opening through notifyImpression. Other ad views report it
                // through notifyClicked.
                if (requestObject instanceof InterstitialAd) {
                    notifyImpression(wrapper);
                } else {
                    //click when open a ad view.
                    notifyClicked(wrapper);
                }
            }
        };
        // The banner, interstitial, native and app-open loads run this when building or starting
        // the request throws. It gives code 50 through the same tryComplete guard.
        Runnable runnable = () -> reportFailureDefault(adInfo, wrapper, result, waiter);
        switch (info.getAdType()) {
            case BANNER:
                loadBannerAsync(context, info, wrapper, listener, runnable);
                break;
            case INTERSTITIAL:
                loadInterstitialAsync(context, info, wrapper, listener, runnable);
                break;
            case REWARD:
            // Both rewarded kinds share one loader, which picks the SDK class by ad type.
            case REWARD_INTERSTITIAL:
                loadRewardAsync(context, info, wrapper, listener, runnable);
                break;
            case NATIVE:
                loadNativeAsync(context, info, wrapper, listener, runnable);
                break;
            case OPENAPP:
                loadOpenAppAsync(context, info, wrapper, listener, runnable);
                break;
            // Reached for any type that has no loader. The result is set and the waiter released
            // right here, so loadAd returns without waiting.
            default:
                result.set(new AdLoadResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getAdType().toString(), new Throwable(TAG))));
                waiter.countDown();
                break;
        }
        // With a timeout of zero or less there is no wait, and the stored result is returned as it
        // stands: normally the preset timeout, unless an outcome has already arrived.
        if (adInfo.getTimeout() > 0) {
            waiter.await(adInfo.getTimeout());
        }
        Logger.debug(TAG, "load finished [" + adInfo.getAdPos() + '-' + adInfo.getId()
                + "]; success=" + (result.get().getAdWrapper() != null));
        // A callback that arrives after the wait has ended can still overwrite the holder, but
        // that does not change the value this call has already returned.
        return result.get();
    }

    // ==================== Helpers ====================

    private static void reportFailureDefault(AdInfo2 adInfo, AdWrapper wrapper,
                                             SyncWaiter.ResultHolder<AdLoadResult> result,
                                             SyncWaiter.BlockingWaiter waiter) {
        reportLoadFailureWithCode(50, adInfo, wrapper, result, waiter);
    }

    /**
     * Shared failure path; the tryComplete guard makes it do nothing once any outcome, success or
     * failure, has been recorded for the wrapper.
     */
    private static void reportLoadFailureWithCode(int errorCode, AdInfo2 adInfo, AdWrapper wrapper,
                                                  SyncWaiter.ResultHolder<AdLoadResult> result,
                                                  SyncWaiter.BlockingWaiter waiter) {
        if (!wrapper.tryComplete()) {
            return;
        }
        Logger.debug(TAG, "onAdFailedToLoad code=" + errorCode + "; adPos=["
                + adInfo.getAdPos() + '-' + adInfo.getId() + "|" + wrapper.getId() + "]");
        result.set(new AdLoadResult(null, new AdLoadException(errorCode, "admob onAdFailedToLoad=>" + errorCode)));
        waiter.countDown();
    }

    /**
     * The ad is set before onAdLoaded because that callback treats a null ad as failure code 51;
     * the paid listener is attached afterwards.
     */
    private static void onNativeAdLoaded(AdWrapper wrapper, AdListener listener, NativeAd nativeAd) {
        wrapper.setAd(nativeAd);
        listener.onAdLoaded();
        nativeAd.setOnPaidEventListener(adValue -> reportNativePaidEvent(wrapper, adValue));
    }

    private static void reportNativePaidEvent(AdWrapper wrapper, AdValue adValue) {
        AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
    }

    private static void reportBannerPaidEvent(AdWrapper wrapper, AdValue adValue) {
        AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
    }

    private void loadBannerAsync(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        // Runs the load later via ThreadUtils.post; loadAd only waits on the latch.
        ThreadUtils.post(() -> loadBannerAdNow(context, info, wrapper, listener, runnable));
    }

    private void loadInterstitialAsync(Context context, AdmobBannerInfo info,
                                       AdWrapper wrapper, AdListener listener, Runnable runnable) {
        ThreadUtils.post(() -> loadInterstitialAdNow(context, info, wrapper, listener, runnable));
    }

    private void loadRewardAsync(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        ThreadUtils.post(() -> loadRewardAdNow(context, info, wrapper, listener, runnable));
    }

    private void loadNativeAsync(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        ThreadUtils.post(() -> loadNativeAdNow(context, info, wrapper, listener, runnable));
    }

    private void loadOpenAppAsync(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        ThreadUtils.post(() -> loadOpenAppAdNow(context, info, wrapper, listener, runnable));
    }

    /**
     * Each of these methods only forwards to its load method; they are the bodies that the
     * matching Async methods post.
     */
    private void loadBannerAdNow(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        loadBannerAd(context, info, wrapper, listener, runnable);
    }

    private void loadInterstitialAdNow(Context context, AdmobBannerInfo info,
                                       AdWrapper wrapper, AdListener listener, Runnable runnable) {
        loadInterstitialAd(context, info, wrapper, listener, runnable);
    }

    private void loadRewardAdNow(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        loadRewardAd(context, info, wrapper, listener, runnable);
    }

    private void loadNativeAdNow(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        loadNativeAd(context, info, wrapper, listener, runnable);
    }

    private void loadOpenAppAdNow(Context context, AdmobBannerInfo info,
                                 AdWrapper wrapper, AdListener listener, Runnable runnable) {
        loadOpenAppAd(context, info, wrapper, listener, runnable);
    }

    /**
     * Every load except the collapsible banner uses this plain request with no extras.
     */
    private static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    private void loadBannerAd(Context context, AdmobBannerInfo info, AdWrapper wrapper, AdListener listener, Runnable failCallback) {
        Logger.debug(TAG, "loadBannerAd " + info);
        try {
            // A collapsible banner is built on an ActivityContextProxy, gets flag 1 so that
            // onAdLoaded stops auto refresh, and sends the AdMobAdapter extra collapsible=bottom.
            boolean isCollapsible = info.getBannerSize() == BannerSize.COLLAPSIBLE_BANNER;
            final Context adContext = isCollapsible ? new ActivityContextProxy(context) : context;
            BaseAdView adView = new com.google.android.gms.ads.AdView(adContext);
            adView.setAdSize(info.getAdSize());
            adView.setAdUnitId(info.getAdUnitId());
            adView.setAdListener(listener);
            // Stored before loadAd so the ad is present when onAdLoaded checks the wrapper.
            wrapper.setAd(adView);
            adView.setOnPaidEventListener(adValue -> reportBannerPaidEvent(wrapper, adValue));
            if (isCollapsible) {
                wrapper.addFlag(1);
                Bundle extras = new Bundle();
                extras.putString("collapsible", "bottom");
                Logger.debug(TAG, "set collapsible bottom");
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                adView.loadAd(adRequest);
            } else {
                adView.loadAd(buildAdRequest());
            }
        } catch (Exception e) {
            // Runs the code-50 failure before logging, which releases the waiting loadAd.
            failCallback.run();
            Logger.error(TAG, e);
        }
    }

    /**
     * Uses the given context when it is an Activity, otherwise DeepLinkRouter.getCurrent();
     * callers fall back to the plain context when this returns null.
     */
    private Activity getActivity(Context context) {
        return context instanceof Activity ? (Activity) context : DeepLinkRouter.getCurrent();
    }

    private void loadInterstitialAd(Context context, AdmobBannerInfo info, AdWrapper wrapper, AdListener adListener, Runnable failCallback) {
        Logger.debug(TAG, "loadInterstitialAd " + info);
        try {
            Activity activity = getActivity(context);
            // Maps the interstitial SDK callbacks onto the shared listener: load results, clicks,
            // dismissal as onAdClosed (which becomes event 9 there) and impressions.
            InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adListener.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Set first for the same null check as the other formats; the full-screen
                    // callback can only be attached once the ad object exists.
                    wrapper.setAd(interstitialAd);
                    adListener.onAdLoaded();
                    interstitialAd.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            adListener.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            adListener.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdImpression() {
                            adListener.onAdImpression();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                }

                private static void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                    AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
                }
            };

            InterstitialAd.load(activity != null ? activity : context, info.getAdUnitId(), buildAdRequest(), loadCallback);
        } catch (Exception e) {
            failCallback.run();
            Logger.error(TAG, e);
        }
    }

    private void loadRewardAd(Context context, AdmobBannerInfo info, AdWrapper wrapper, AdListener listener, Runnable runnable) {
        Logger.debug(TAG, "loadRewardAd " + info);
        try {
            Activity activity = getActivity(context);
            // Show-time events for both rewarded kinds go to the singleton's adEventListener, not
            // to the per-load listener, so the one-outcome rule is shared per ad position across
            // loads.
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                // The close is reported before onDestroy clears the position flag. In the reverse
                // order, a close after a reward would find a fresh flag and add a second outcome.
                public void onAdDismissedFullScreenContent() {
                    AdMobAdLoader.getInstance().getAdEventListener().onRewardedAdClosed(wrapper);
                    AdMobAdLoader.getInstance().getAdEventListener().onDestroy(wrapper);
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Code to be invoked when the ad failed to show.
                    AdMobAdLoader.getInstance().getAdEventListener().onRewardedAdFailedToShow(wrapper, adError.getCode());
                    AdMobAdLoader.getInstance().getAdEventListener().onDestroy(wrapper);
                }

                public void onAdShowedFullScreenContent() {
                    AdMobAdLoader.getInstance().getAdEventListener().onAdImpression(wrapper);
                }
            };
            if (info.getAdType() == AdType.REWARD_INTERSTITIAL) {
                RewardedInterstitialAdLoadCallback loadCallback = new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        listener.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
                        wrapper.setAd(rewardedAd);
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        rewardedAd.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                        listener.onAdLoaded();
                    }

                    private static void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                        AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
                    }
                };
                RewardedInterstitialAd.load(activity != null ? activity : context,
                        info.getAdUnitId(), buildAdRequest(),
                        loadCallback);
            } else {
                RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        listener.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        wrapper.setAd(rewardedAd);
                        rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        rewardedAd.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                        listener.onAdLoaded();
                    }

                    private static void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                        AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
                    }
                };

                RewardedAd.load(activity != null ? activity : context,
                        info.getAdUnitId(), buildAdRequest(),
                        loadCallback);
            }


        } catch (Exception e) {
            // Failures here go through listener.onAdFailedToLoad with code 50 instead of the
            // runnable; they end in the same code-50 result as the other paths.
            listener.onAdFailedToLoad(new LoadAdError(50, "", "", null, null));
            Logger.error(TAG, e);
        }
    }


    private void loadNativeAd(Context context, AdmobBannerInfo info, AdWrapper wrapper, AdListener listener, Runnable runnable) {
        Logger.debug(TAG, "loadNativeAd " + info);
        try {
            // Requests a single image and no image URLs; the AdChoices placement comes from
            // info.getLayoutType().
            NativeAdOptions adOptions = new NativeAdOptions.Builder()
                    .setRequestMultipleImages(false)
                    .setReturnUrlsForImageAssets(false)
                    .setAdChoicesPlacement(info.getLayoutType())
                    .build();
            // Failures reach the listener through withAdListener; successes go through
            // onNativeAdLoaded, which stores the ad first.
            com.google.android.gms.ads.AdLoader loader = new com.google.android.gms.ads.AdLoader
                    .Builder(context, info.getAdUnitId())
                    .withAdListener(listener)
                    .forNativeAd(nativeAd -> onNativeAdLoaded(wrapper, listener, nativeAd))
                    .withNativeAdOptions(adOptions)
                    .build();
            loader.loadAd(buildAdRequest());
        } catch (Exception e) {
            runnable.run();
            Logger.error(TAG, e);
        }
    }

    private void loadOpenAppAd(Context context, AdmobBannerInfo info, AdWrapper wrapper, AdListener listener, Runnable runnable) {
        Logger.debug(TAG, "loadOpenAppAd: " + info);
        try {
            final Activity activity = getActivity(context);
            // AD_OpenAd_StartLoad is logged before the request; the matching success or failure
            // event carries the load-time bucket measured by this stopwatch.
            Analytics.logEvent(context, "AD_OpenAd_StartLoad");
            Stopwatch watch = new Stopwatch();
            watch.start();
            // Kept in a field that is replaced on every app-open load.
            appOpenLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    Logger.debug(TAG, "onAppOpenAdLoaded: ");
                    wrapper.setAd(ad);
                    listener.onAdLoaded();
                    // Converts nanoseconds to milliseconds before bucketing; for example, 1200 ms
                    // is logged as <=1.5s.
                    long ms = watch.elapsedNanos() / 1000000;
                    Map param = new LinkedHashMap();
                    param.put("time", formatLatency(ms));
                    Analytics.logEventWithParams(context, "AD_OpenAd_LoadSucc", param);
                    ad.setOnPaidEventListener(adValue -> reportPaidEvent(wrapper, adValue));
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Logger.debug(TAG, "onAppOpenAdFailedToLoad: " + adError.getMessage());
                    listener.onAdFailedToLoad(adError);
                    long ms = watch.elapsedNanos() / 1000000;
                    Map param = new LinkedHashMap();
                    param.put("time", formatLatency(ms));
                    Analytics.logEventWithParams(context, "AD_OpenAd_LoadFailed", param);
                }

                private static void reportPaidEvent(AdWrapper wrapper, AdValue adValue) {
                    AdRevenueTracker.getInstance().trackPaidEvent(wrapper, adValue);
                }
            };

            AppOpenAd.load(activity != null ? activity : context,
                    info.getAdUnitId(), buildAdRequest(),
                    appOpenLoadCallback);
        } catch (Exception e) {
            runnable.run();
            Logger.error(TAG, e);
        }
    }

    private AppOpenAd.AppOpenAdLoadCallback appOpenLoadCallback;

    /**
     * Upper bounds in milliseconds, in ascending order; formatLatencyBucket picks the first one
     * that is at least as large as the value.
     */
    private static final int[] LATENCY_BUCKETS_MS = {50, 100, 150, 300, 500, 1000, 1500, 2000, 2500, 3000, 5000, 8000, 10000, 13000, 15000};

    static String formatLatency(final long ms) {
        // Get a string like: = "<=2s",
        return formatLatencyBucket(ms);
    }

    /**
     * For example, 120 ms falls in the 150 bucket and gives <=150ms. 1800 ms falls in 2000 and
     * gives <=2.0s, because b / 1000f prints a float. Anything above 15000 gives >15s, and a
     * negative value lands in the first bucket, <=50ms.
     */
    private static String formatLatencyBucket(final long ms) {
        int b = -1;
        for (int bucket : LATENCY_BUCKETS_MS) {
            if (ms <= bucket) {
                b = bucket;
                break;
            }
        }
        if (b < 0) return ">15s";
        if (b < 1000) return "<=" + b + "ms";
        else return "<=" + (b / 1000f) + "s";
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * inside the lock stops two threads from each building an instance.
     */
    public static AdMobAdLoader getInstance() {
        if (instance != null) return instance;
        synchronized (AdMobAdLoader.class) {
            if (instance != null) return instance;
            instance = new AdMobAdLoader();
            return instance;
        }
    }

    /**
     * Implemented by the adEventListener field and called from the rewarded full-screen callbacks
     * through getAdEventListener.
     */
    public interface AdEventListener {
        void onAdImpression(AdWrapper wrapper);

        void onRewardedAdClosed(AdWrapper wrapper);

        void onDestroy(AdWrapper wrapper);

        void onRewardedAdFailedToShow(AdWrapper wrapper, int errorCode);

        void onUserEarnedReward(AdWrapper wrapper, RewardItem rewardItem);

    }

    public AdEventListener getAdEventListener() {
        return adEventListener;
    }

}
