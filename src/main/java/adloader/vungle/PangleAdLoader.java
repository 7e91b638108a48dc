/*
 * Loads one ad of a configured format through the PAG ad SDK and hands it back synchronously as an
 * AdLoadResult. loadAd checks the config and creates a FallbackAdConfig as the AdWrapper. It then
 * passes an AdEventListener to a format-specific schedule method, which queues the SDK request on
 * ThreadUtils. The SDK's load callbacks store the ad in the wrapper and report through that
 * listener. The listener and loadAd share a one-count waiter and a result holder, so a pending
 * success or failure releases the waiting caller, while later show, click, reward and dismiss
 * events go to notifyImpression, notifyClicked and notifyEvent.
 */
package adloader.vungle;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.calrolin.common.utils.ThreadUtils;

import app.util.SyncWaiter;

import ad.manager.AdManager;

import ads.core.AdLoadResult;
import ads.core.AdProvider;

import ads.listener.AdLoadException;

import app.ads3.BannerAdConfig;
import app.ads3.FallbackAdConfig;

import logging.Logger;

import admodel.AdInfo2;
import admodel.AdType;
import admodel.AdWrapper;

/**
 * A process-wide singleton: the private constructor leaves getInstance as the only way to obtain a
 * loader.
 */
public class PangleAdLoader extends AdProvider {
    /**
     * volatile so that a thread seeing a non-null instance in the unlocked check also sees a fully
     * constructed object.
     */
    private static volatile PangleAdLoader instance;

    private PangleAdLoader() {}

    /**
     * Double-checked locking: the unlocked read skips the monitor after the first creation, and
     * the second check inside the lock stops two threads that both saw null from each creating a
     * loader.
     */
    public static PangleAdLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PangleAdLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new PangleAdLoader();
        }
        return instance;
    }

    /**
     * Bridges the per-format SDK callbacks to loadAd. onAdLoaded must be called only after the ad
     * has been stored with setAd.
     */
    private interface AdEventListener {
        void onAdLoadFailed(int code, String message);

        void onAdExtraEvent(int event);

        void onAdClicked();

        void onAdImpression();

        void onAdLoaded();
    }

    /**
     * Runs inside the ThreadUtils task queued by scheduleNativeLoad; like the other run methods it
     * only forwards to the matching load method.
     */
    private void runNativeLoad(Context context, BannerAdConfig wrapper,
                               AdWrapper result, AdEventListener
                                       callback) {
        loadNativeAd(context, wrapper, result, callback);
    }

    /**
     * Each schedule method hands the SDK request to ThreadUtils.execute rather than running it
     * inline, so loadAd goes on to waiter.await.
     */
    private void scheduleBannerLoad(Context context, BannerAdConfig wrapper,
                                    AdWrapper result, AdEventListener
                                            callback) {
        ThreadUtils.execute(() -> runBannerLoad(context, wrapper, result, callback));
    }

    private void runBannerLoad(Context context, BannerAdConfig wrapper,
                               AdWrapper result, AdEventListener
                                       callback) {
        loadBannerAd(context, wrapper, result, callback);
    }

    /**
     * Builds a banner request sized from the first and second values of the config's dimensions()
     * and starts the SDK load for its ad unit id. In all load methods the parameter called wrapper
     * is the ad config, and result is the AdWrapper that receives the ad.
     */
    private void loadBannerAd(Context context, BannerAdConfig wrapper,
                              AdWrapper result, AdEventListener listener) {
        Logger.debug("AD.Loader.Pangle", "loadBannerAd. " + wrapper);
        try {
            // An exception thrown while building the request or starting the load is caught below
            // and reported as code 50, through the same pending check as an SDK error.
            PAGBannerSize bannerSize = new PAGBannerSize(wrapper.dimensions().first, wrapper.dimensions().second);
            PAGBannerRequest bannerRequest = new PAGBannerRequest(bannerSize);
            PAGBannerAd.loadAd(wrapper.getAdUnitId(), bannerRequest, new PAGBannerAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code, message);
                }

                @Override
                public void onAdLoaded(PAGBannerAd pagBannerAd) {
                    // The interaction listener is attached before setAd and onAdLoaded, so a show
                    // or click after the load already reaches notifyImpression or notifyClicked;
                    // banner dismissal is ignored.
                    pagBannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }

                        @Override
                        public void onAdDismissed() {

                        }

                        @Override
                        public void onAdShowed() {
                            listener.onAdImpression();
                        }
                    });
                    // setAd has to come before onAdLoaded, because the listener reads getAd() and
                    // reports code 52 instead of success while it is still null.
                    result.setAd(pagBannerAd);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception exception) {
            listener.onAdLoadFailed(50, "Load ad failed.");
        }
    }

    private void scheduleInterstitialLoad(Context context, BannerAdConfig wrapper,
                                          AdWrapper result, AdEventListener
                                                  callback) {
        ThreadUtils.execute(() -> runInterstitialLoad(context, wrapper, result, callback));
    }

    private void runInterstitialLoad(Context context, BannerAdConfig wrapper,
                                     AdWrapper result, AdEventListener
                                             callback) {
        loadInterstitialAd(context, wrapper, result, callback);
    }


    private void loadInterstitialAd(Context context, BannerAdConfig wrapper,
                                    AdWrapper result, AdEventListener listener) {
        Logger.debug("AD.Loader.Pangle", "loadInterstitialAd. " + wrapper);
        try {
            // Interstitials need no size, so the request is empty and only the ad unit id selects
            // the ad.
            PAGInterstitialRequest request = new PAGInterstitialRequest();
            PAGInterstitialAd.loadAd(wrapper.getAdUnitId(), request, new PAGInterstitialAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code, message);
                }

                @Override
                public void onAdLoaded(PAGInterstitialAd pagInterstitialAd) {
                    // Unlike banners, dismissal is forwarded as extra event 9 through notifyEvent,
                    // while a failed show is dropped without any report.
                    pagInterstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionCallback() {
                        @Override
                        public void onAdShowFailed(PAGErrorModel error) {

                        }

                        @Override
                        public void onAdShowed() {
                            listener.onAdImpression();
                        }

                        @Override
                        public void onAdDismissed() {
                            listener.onAdExtraEvent(9);
                        }

                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }
                    });
                    result.setAd(pagInterstitialAd);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception exception) {
            listener.onAdLoadFailed(50, "Load ad failed.");
        }
    }


    private void scheduleNativeLoad(Context context, BannerAdConfig wrapper,
                                    AdWrapper result, AdEventListener
                                            callback) {
        ThreadUtils.execute(() -> runNativeLoad(context, wrapper, result, callback));
    }


    /**
     * No interaction listener is attached on the native path, so only the load outcome reaches the
     * AdEventListener from here.
     */
    private void loadNativeAd(Context context, BannerAdConfig adInfo,
                              AdWrapper result, AdEventListener listener) {
        Logger.debug("AD.Loader.Pangle", "loadNativeAd. " + adInfo);
        try {
            PAGNativeRequest request = new PAGNativeRequest();
            PAGNativeAd.loadAd(adInfo.getAdUnitId(), request, new PAGNativeAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code, message);
                }

                @Override
                public void onAdLoaded(PAGNativeAd ad) {
                    result.setAd(ad);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception e) {
            listener.onAdLoadFailed(50, "Load ad failed");
        }
    }


    private void scheduleOpenAppLoad(Context context, BannerAdConfig wrapper,
                                     AdWrapper result, AdEventListener
                                             callback) {
        ThreadUtils.execute(() -> runOpenAppLoad(context, wrapper, result, callback));
    }

    private void runOpenAppLoad(Context context, BannerAdConfig wrapper,
                                AdWrapper result, AdEventListener
                                        callback) {
        loadOpenAppAd(context, wrapper, result, callback);
    }

    private void loadOpenAppAd(Context context, BannerAdConfig wrapper,
                               AdWrapper result, AdEventListener listener) {
        Logger.debug("AD.Loader.Pangle", "loadOpenAppAd. " + wrapper);
        try {
            PAGAppOpenRequest request = new PAGAppOpenRequest();
            PAGAppOpenAd.loadAd(wrapper.getAdUnitId(), request, new PAGAppOpenAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code, message);
                }

                @Override
                public void onAdLoaded(PAGAppOpenAd pagAppOpenAd) {
                    result.setAd(pagAppOpenAd);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception exception) {
            listener.onAdLoadFailed(50, "Load ad failed.");
        }
    }

    /**
     * reward广告
     */
    private void scheduleRewardLoad(Context context, BannerAdConfig wrapper,
                                    AdWrapper result, AdEventListener
                                            callback) {
        ThreadUtils.execute(() -> runRewardLoad(context, wrapper, result, callback));
    }

    private void runRewardLoad(Context context, BannerAdConfig wrapper,
                               AdWrapper result, AdEventListener
                                       callback) {
        loadRewardAd(context, wrapper, result, callback);
    }


    /**
     * Besides clicks and impressions, a rewarded ad forwards a granted reward as extra event 1 and
     * dismissal as extra event 6, and drops a failed reward grant.
     */
    private void loadRewardAd(Context context, BannerAdConfig wrapper,
                              AdWrapper result, AdEventListener listener) {
        Logger.debug("AD.Loader.Pangle", "loadRewardAd. " + wrapper);
        try {
            PAGRewardedRequest request = new PAGRewardedRequest();
            PAGRewardedAd.loadAd(wrapper.getAdUnitId(), request, new PAGRewardedAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code, message);
                }

                @Override
                public void onAdLoaded(PAGRewardedAd pagRewardedAd) {
                    pagRewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            listener.onAdImpression();
                        }

                        @Override
                        public void onUserEarnedRewardFail(int code, String message) {

                        }

                        @Override
                        public void onUserEarnedReward(PAGRewardItem rewardItem) {
                            listener.onAdExtraEvent(1);
                        }

                        @Override
                        public void onAdDismissed() {
                            listener.onAdExtraEvent(6);
                        }

                        @Override
                        public void onAdClicked() {
                            listener.onAdClicked();
                        }
                    });
                    result.setAd(pagRewardedAd);
                    listener.onAdLoaded();
                }
            });
        } catch (Exception exception) {
            listener.onAdLoadFailed(50, "Load ad failed.");
        }
    }


    /**
     * Blocks the calling thread until the queued load reports or the config's timeout passes, then
     * returns the holder's value. A success carries the AdWrapper plus an argument-less
     * AdLoadException, so callers, like the final log line, tell success by getAdWrapper() != null
     * rather than by the exception.
     */
    @Override
    public AdLoadResult loadAd(Context context, AdInfo2 adInfo) {
        // A config that is not a BannerAdConfig is rejected with code 3 before any waiting, since
        // every load method reads getAdUnitId from it, and banners also read dimensions().
        if (!(adInfo instanceof BannerAdConfig)) {
            return new AdLoadResult(null, new AdLoadException(3, "adinfo error", new Throwable("AD.Loader.Pangle")));
        }
        // UNKNOWN is rejected here with code 4; any other type the switch has no case for gets
        // code 4 from the default branch instead.
        if (adInfo.getAdType() == AdType.UNKNOWN) {
            return new AdLoadResult(null, new AdLoadException(4, "unsupport ad type = " + adInfo.getAdType().toString(), new Throwable("AD.Loader.Pangle")));
        }
        Logger.debug("AD.Loader.Pangle", "startLoad: [" + adInfo.getName() + "-" + adInfo.getId() + "]");
        // One count: the first countDown, from a callback or from the switch default, ends await.
        SyncWaiter.BlockingWaiter waiter = SyncWaiter.newWaiter(1);
        SyncWaiter.ResultHolder<AdLoadResult> result = new SyncWaiter.ResultHolder<>();
        // Preset to the timeout result with code 102, so this is what the caller gets if nothing
        // counts down before await returns.
        result.set(new AdLoadResult(null, new AdLoadException(102, "timeout " + adInfo.getTimeout(), new Throwable("AD.Loader.Pangle"))));

        // Give the SDK a short moment to finish initializing.
        if (!AdManager.isPangleInitialized()) {
            try {
                Thread.sleep(500);
            } catch (Throwable th) {

            }
        }
        // Checked again after the single 500 ms sleep; if the SDK is still not initialized, the
        // load is abandoned with code 0 and nothing is queued.
        if (!AdManager.isPangleInitialized()) {
            return new AdLoadResult(null, new AdLoadException(0, "pangle not inited", new Throwable
                    ("AD.Loader.Pangle")));
        }

        // Each call creates its own wrapper, which carries this config and receives the loaded ad;
        // the callbacks and the notify methods all refer to this one instance.
        AdWrapper wrapper = new FallbackAdConfig();
        wrapper.setAdInfo(adInfo);
        BannerAdConfig adConfig = (BannerAdConfig) adInfo;

        // The callbacks can run on a worker or SDK thread, so result and waiter are the only state
        // they pass back to the thread blocked in await.
        final AdEventListener listener = new AdEventListener() {
            @Override
            public void onAdLoadFailed(int code, String message) {
                // A failure overwrites result and counts down only while wrapper.isPending()
                // returns true; otherwise it is neither logged nor stored.
                if (wrapper.isPending()) {
                    Logger.error("AD.Loader.Pangle", "onAdLoadFailed. " + adInfo + ". error: [" +
                            code + ": " + message + "]");
                    result.set(new AdLoadResult(null,new AdLoadException(code, message)));
                    waiter.countDown();
                }
            }

            @Override
            public void onAdExtraEvent(int event) {
                Logger.debug("AD.Loader.Pangle", "onAdExtraEvent. " + adInfo + ". event: " + event);
                // Extra, click and impression events are not gated by isPending; they go straight
                // to the AdProvider notify methods with the shared wrapper.
                notifyEvent(wrapper,event,null);
            }

            @Override
            public void onAdClicked() {
                Logger.debug("AD.Loader.Pangle", "onAdClicked. " + adInfo);
                notifyClicked(wrapper);
            }

            @Override
            public void onAdImpression() {
                Logger.debug("AD.Loader.Pangle", "onAdImpression. " + adInfo);
                notifyImpression(wrapper);
            }

            @Override
            public void onAdLoaded() {
                // A load callback with no stored ad becomes failure 52 through onAdLoadFailed and
                // so still passes the pending check. Example: setAd stores an ad while the wrapper
                // is pending, then the result becomes (wrapper, empty exception), the count drops
                // from 1 to 0, and await returns.
                if (wrapper.getAd() == null) {
                    onAdLoadFailed(52, "no ad");
                } else if (wrapper.isPending()) {
                    Logger.debug("AD.Loader.Pangle", "onAdLoaded. " + adInfo);
                    result.set(new AdLoadResult(wrapper,new AdLoadException()));
                    waiter.countDown();
                }
            }
        };
        // Each schedule call only queues work, so control reaches the await below at once; the
        // default branch sets code 4 and counts down itself so that await does not block.
        switch (adConfig.getAdType()) {
            case BANNER:
                scheduleBannerLoad(context, adConfig, wrapper, listener);
                break;
            case INTERSTITIAL:
                scheduleInterstitialLoad(context, adConfig, wrapper, listener);
                break;
            case NATIVE:
                scheduleNativeLoad(context, adConfig, wrapper, listener);
                break;
            case REWARD:
                scheduleRewardLoad(context, adConfig, wrapper, listener);
                break;
            case OPENAPP:
                scheduleOpenAppLoad(context, adConfig, wrapper, listener);
                break;
            default:
                result.set(new AdLoadResult(null, new AdLoadException(4, "not find loader ad type = " + adInfo.getAdType().toString(), new Throwable("AD.Loader.Pangle"))));
                waiter.countDown();
                break;
        }

        // With a timeout of zero or less there is no wait, and the holder's current value is
        // returned as it stands; for a just-queued load that is the preset timeout result unless a
        // callback has already run.
        if (adInfo.getTimeout() > 0) {
            waiter.await(adInfo.getTimeout());
        }
        Logger.debug("AD.Loader.Pangle", "load finished [" + adInfo.getName() + "-" + adInfo.getId() + "]; "
                + "success=" + (result.get().getAdWrapper() != null));
        return result.get();
    }
}
