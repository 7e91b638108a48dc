/*
 * Loads a Vungle banner, interstitial or rewarded ad and turns the SDK's asynchronous listener
 * callbacks into one AdLoadResult returned by loadAd. loadAd validates the request, makes sure the
 * SDK is initialized, and builds a BannerRequest that is both the wrapper holding the loaded ad
 * and the target of later event notifications. It then posts the load for that ad type through
 * ThreadUtils.post and waits on a SyncWaiter. Each type-specific loader registers an SDK listener
 * that reports through one shared AdLoadCallback, which writes success or failure into a shared
 * ResultHolder and releases the waiter. If nothing is written in time, the preset timeout result
 * with code 102 is returned.
 */
package adloader.vungle;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

import com.calrolin.common.utils.ThreadUtils;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import app.util.SyncWaiter;

import ads.core.AdLoadResult;
import ads.core.AdProvider;

import ads.listener.AdLoadException;

import admodel.AdInfo2;
import admodel.AdType;
import admodel.AdWrapper;

import app.ads.banner.BannerRequest;
import app.ads.banner.BannerSpec;

import ad.manager.AdManager;

import app.activity.DeepLinkRouter;

import logging.Logger;

/**
 * Loads Vungle banner, interstitial and rewarded ads, and turns their asynchronous listener
 * callbacks into one blocking result for loadAd.
 */
public class VungleLoader  extends AdProvider {

    /**
     * Private so that instances come only from getInstance.
     */
    private VungleLoader() {
    }

    /**
     * Interstitial and rewarded ads need an Activity, so a non-Activity context falls back to
     * DeepLinkRouter.getCurrent(), which may return null; both callers turn null into failure code
     * -1.
     */
    private Activity toActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return DeepLinkRouter.getCurrent();
    }

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object.
     */
    private static volatile VungleLoader instance;
    /**
     * Double-checked locking: the first check avoids the lock once the instance exists, and the
     * second check inside the lock makes sure two racing threads create only one instance.
     */
    public static VungleLoader getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (VungleLoader.class) {
            if (instance != null) {
                return instance;
            }
            instance = new VungleLoader();
        }
        return instance;
    }

    /**
     * Thin forwarders like this one run inside the lambdas posted by the postLoad methods, so the
     * SDK objects are created on whatever thread ThreadUtils.post uses.
     */
    private void loadBannerNow(Context context, BannerSpec adInfo, AdWrapper wrapper,
                               AdLoadCallback callback) {
        loadBannerAd(context, adInfo, wrapper, callback);
    }

    private void loadInterstitialNow(Context context, BannerSpec adInfo, AdWrapper wrapper,
                                     AdLoadCallback callback) {
        loadInterstitialAd(context, adInfo, wrapper, callback);
    }

    private void loadRewardNow(Context context, BannerSpec adInfo, AdWrapper wrapper,
                               AdLoadCallback callback) {
        loadRewardAd(context, adInfo, wrapper, callback);
    }

    private void postLoadBanner(Context context, BannerSpec adInfo, AdWrapper wrapper,
                                AdLoadCallback callback) {
        // The load runs later through ThreadUtils.post, not inline, while loadAd waits on the
        // waiter for the outcome.
        ThreadUtils.post(() ->
                loadBannerNow(context, adInfo, wrapper, callback));
    }

    /**
     * Every exit reports through the callback: a successful setup ends in load(null) and later
     * listener calls, an uninitialized SDK gives code 51, and any exception during setup gives
     * code 50. The banner is built from the given context directly, unlike the other two loaders,
     * which resolve an Activity first.
     */
    private void loadBannerAd(Context context, BannerSpec adInfo, AdWrapper wrapper,
                              AdLoadCallback callback) {
        Logger.debug("AD.Loader.Vungle", "loadBannerAd. " + adInfo);

        try {
            // This checks the SDK's own flag, separate from the AdManager check already made in
            // loadAd.
            if (VungleAds.isInitialized()) {
                final BannerAd banner
                        = new BannerAd(context, adInfo.getAdUnitId(), adInfo.getAdSize());
                banner.setAdListener(new BannerAdListener() {
                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        Logger.debug("AD.Loader.Vungle", "loadBannerAd onAdImpression");
                        callback.onAdImpression();
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
                        // A play failure does not touch the callback, so it cannot change loadAd's
                        // result; it finishes any BannerAd already stored in the wrapper, ignoring
                        // errors from that, and then asks AdManager to discard the wrapper.
                        Logger.debug("AD.Loader.Vungle", "loadBannerAd play -> onError");
                        Object ad = wrapper.getAd();
                        if (ad instanceof BannerAd) {
                            try {
                                ((BannerAd) ad).finishAd();
                            } catch (Exception e) {
                                // Do nothing.
                            }
                        }

                        AdManager.getInstance().discardAd(wrapper);
                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        // The ad must be stored before onAdLoaded is called, because that callback
                        // turns a wrapper with no ad into failure code 52.
                        wrapper.setAd(banner);
                        callback.onAdLoaded();
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {}

                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                    }
                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {}

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                        // The SDK's error code and message pass unchanged into the AdLoadException
                        // built by the callback.
                        callback.onAdLoadFailed(adError.getCode(), adError.getErrorMessage());
                    }
                });
                banner.load(null);
            }else {
                callback.onAdLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            callback.onAdLoadFailed(50, "Load ad failed.");
        }
    }

    private void postLoadInterstitial(Context context, BannerSpec adInfo, AdWrapper wrapper,
                                      AdLoadCallback callback) {
        ThreadUtils.post(() ->
                loadInterstitialNow(context, adInfo, wrapper, callback));
    }

    /**
     * Same flow as the banner loader, but the SDK object needs an Activity: a null result from
     * toActivity fails with -1 and returns before the SDK is touched. A default AdConfig is used.
     */
    private void loadInterstitialAd(Context context, BannerSpec adInfo, AdWrapper wrapper,
                                    AdLoadCallback callback) {
        Logger.debug("AD.Loader.Vungle", "loadInterstitialAd. " + adInfo);

        try {
            Activity ctx = toActivity(context);
            if (ctx == null) {
                callback.onAdLoadFailed(-1,
                        "context is not activity!!!");
                return;
            }

            if (VungleAds.isInitialized()) {
                final InterstitialAd interstitialAd =
                        new InterstitialAd(ctx,
                                adInfo.getAdUnitId(),
                                new AdConfig());
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        // The end of an interstitial is reported as extra event value 9, which the
                        // callback forwards to notifyEvent on the request.
                        callback.onExtraEvent(9);
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd,  VungleError adError) {

                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {

                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        // Stored before onAdLoaded for the same reason as in the banner listener.
                        wrapper.setAd(interstitialAd);
                        callback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                        callback.onAdLoadFailed(adError.getCode(), adError.getErrorMessage());
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {
                        callback.onAdImpression();
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {

                    }
                });
                interstitialAd.load(null);
            }else {
                callback.onAdLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            callback.onAdLoadFailed(50, "Load ad failed.");
        }
    }

    private void postLoadReward(Context context, BannerSpec adInfo, AdWrapper wrapper,
                                AdLoadCallback callback) {
        ThreadUtils.post(() ->
                loadRewardNow(context, adInfo, wrapper, callback));
    }

    /**
     * Mirrors loadInterstitialAd, and adds reward events: the end of the ad is reported as extra
     * event 6 and a granted reward as extra event 1.
     */
    private void loadRewardAd(Context context, BannerSpec adInfo, AdWrapper wrapper,
                              AdLoadCallback callback) {
        Logger.debug("AD.Loader.Vungle", "loadRewardAd. " + adInfo);

        try {
            Activity ctx = toActivity(context);
            if (ctx == null) {
                callback.onAdLoadFailed(-1,
                        "context is not activity!!!");
                return;
            }

            if (VungleAds.isInitialized()) {
                final RewardedAd rewardAd =
                        new RewardedAd(ctx,
                                adInfo.getAdUnitId(),
                                new AdConfig());
                rewardAd.setAdListener(new RewardedAdListener() {
                    @Override
                    public void onAdClicked(BaseAd baseAd) {
                        callback.onAdClicked();
                    }

                    @Override
                    public void onAdEnd(BaseAd baseAd) {
                        callback.onExtraEvent(6);
                    }

                    @Override
                    public void onAdFailedToPlay(BaseAd baseAd, VungleError adError) {
                        // Unlike the other events, a play failure is sent straight to notifyEvent
                        // with value 2 and a map holding the SDK error code under "code". The
                        // finish-and-discard step that follows matches the banner listener's.
                        notifyEvent(wrapper, 2, Collections.singletonMap("code", adError.getCode()));
                        Object ad = wrapper.getAd();
                        if (ad instanceof BannerAd) {
                            try {
                                ((BannerAd) ad).finishAd();
                            } catch (Exception e) {
                                // Do nothing.
                            }
                        }

                        AdManager.getInstance().discardAd(wrapper);
                    }

                    @Override
                    public void onAdImpression(BaseAd baseAd) {

                        callback.onAdImpression();
                    }

                    @Override
                    public void onAdLeftApplication(BaseAd baseAd) {

                    }

                    @Override
                    public void onAdLoaded(BaseAd baseAd) {
                        wrapper.setAd(rewardAd);
                        callback.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(BaseAd baseAd, VungleError adError) {
                        // A failure here releases loadAd's waiter with the SDK's code, unless the
                        // request is no longer active.
                        callback.onAdLoadFailed(adError.getCode(), adError.getErrorMessage());
                    }

                    @Override
                    public void onAdStart(BaseAd baseAd) {

                    }

                    @Override
                    public void onAdRewarded(BaseAd baseAd) {
                        callback.onExtraEvent(1);
                    }
                });
                rewardAd.load(null);
            }else {
                callback.onAdLoadFailed(51, "vungle not init.");
            }
        } catch (Exception e) {
            callback.onAdLoadFailed(50, "Load ad failed.");
        }
    }

    /**
     * Returns at once for input errors (code 3 when adInfo is not a BannerSpec, code 4 for an
     * UNKNOWN ad type) and when the SDK cannot be initialized (code 0). Otherwise the outcome is
     * whatever the callback has stored in resultHolder when the wait ends.
     */
    @Override
    public AdLoadResult<AdWrapper> loadAd(Context context, AdInfo2 adInfo) {
        if (!(adInfo instanceof BannerSpec)) {
            return new AdLoadResult<>(null,
                    new AdLoadException(3,
                            "adinfo error", new Throwable("AD.Loader.Vungle")));
        }
        if (adInfo.getAdType() == AdType.UNKNOWN) {
            return new AdLoadResult<>(null,
                    new AdLoadException(4,
                            "unsupport ad type = " + adInfo.getAdType().toString(),
                            new Throwable("AD.Loader.Vungle")));
        }

        Logger.debug("AD.Loader.Vungle", "startLoad: [" +
                adInfo.getName() + "-" + adInfo.getId() + "]");

        // The holder starts with a timeout failure, so a wait that ends with no callback returns
        // it; with a timeout of 3000 the message reads "timeout 3000" with code 102.
        final SyncWaiter.BlockingWaiter waiter = SyncWaiter.create(1);
        final SyncWaiter.ResultHolder<AdLoadResult<AdWrapper>> resultHolder =
                new SyncWaiter.ResultHolder<>();
        resultHolder.set(
                new AdLoadResult<>(null,
                        new AdLoadException(102,
                                "timeout " + adInfo.getTimeout(),
                                new Throwable("AD.Loader.Vungle"))));

        // Only one initialization attempt is made, followed by a fixed 500 ms pause and a second
        // check; an interrupted sleep is swallowed, and the second check still decides.
        if (!AdManager.isVungleInitialized()) {
            AdManager.initVungle();
            try {
                Thread.sleep(500);
            } catch (Throwable e) {
                // Do nothing.
            }
        }
        if (!AdManager.isVungleInitialized()) {
            return new AdLoadResult<>(null,
                    new AdLoadException(0,
                            "vungle not inited",
                            new Throwable("AD.Loader.Vungle")));
        }

        // This request object is passed to the loaders as the wrapper, so wrapper.setAd in the SDK
        // listener fills the same object whose getAd is checked below, and the same object is
        // returned on success.
        final BannerRequest adRequest = new BannerRequest();
        adRequest.setAdInfo(adInfo);
        BannerSpec spec = (BannerSpec) adInfo;

        final AdLoadCallback callback = new AdLoadCallback() {

            @Override
            public void onAdLoaded() {
                // A load reported with no stored ad is turned into failure 52 through
                // onAdLoadFailed, which records the result and releases the waiter.
                if (adRequest.getAd() == null) {
                    onAdLoadFailed(52, "no ad");
                    return;
                }

                // When isActive returns false, nothing is stored and the waiter is not released,
                // so loadAd keeps the preset timeout result.
                if (!adRequest.isActive()) {
                    // 当前are已过期
                    return;
                }
                Logger.debug("AD.Loader.Vungle", "onAdLoaded. " + adInfo);
                AdLoadResult<AdWrapper> mgr
                        = new AdLoadResult<>(adRequest,
                        new AdLoadException());
                resultHolder.set(mgr);
                waiter.release();
            }

            @Override
            public void onAdLoadFailed(int errorCode, String errorMsg) {
                if (!adRequest.isActive()) {
                    // 当前are已过期
                    return;
                }
                Logger.error("AD.Loader.Vungle", "onAdLoadFailed. " + adInfo +
                        ". error: [" + errorCode + ": " + errorMsg + "]");
                AdLoadResult<AdWrapper> mgr =
                        new AdLoadResult<>(null,
                                new AdLoadException(errorCode,
                                        errorMsg));
                resultHolder.set(mgr);
                waiter.release();
            }

            @Override
            public void onExtraEvent(int eventValue) {
                // Extra, click and impression events have no isActive check and may arrive after
                // loadAd has returned; they are forwarded to the AdProvider notify methods against
                // adRequest.
                Logger.debug("AD.Loader.Vungle", "onAdExtraEvent. " + adInfo +
                        ". event: " + eventValue);
                notifyEvent(adRequest, eventValue, null);
            }

            @Override
            public void onAdClicked() {
                Logger.debug("AD.Loader.Vungle", "onAdClicked. " + adInfo);
                notifyClicked(adRequest);
            }

            @Override
            public void onAdImpression() {
                Logger.debug("AD.Loader.Vungle", "onAdImpression. " + adInfo);
                notifyImpression(adRequest);
            }
        };
        // The listener is attached before any load is posted, so the request already has it when
        // an SDK callback fires.
        adRequest.setListener(callback);
        // Banner, interstitial and reward are posted; any other type stores code 4 and releases
        // the waiter right away, so no wait is spent.
        switch (spec.getAdType()) {
            case BANNER -> postLoadBanner(context, spec, adRequest, callback);
            case INTERSTITIAL -> postLoadInterstitial(context, spec, adRequest, callback);
            case REWARD -> postLoadReward(context, spec, adRequest, callback);
            default -> {
                AdLoadResult<AdWrapper> mgr =
                        new AdLoadResult<>(null,
                                new AdLoadException(4,
                                        "not find loader ad type = " +
                                                adInfo.getAdType().toString(),
                                        new Throwable("AD.Loader.Vungle")));
                resultHolder.set(mgr);
                waiter.release();
            }
        }

        // With a timeout of zero or less there is no wait: the method returns the preset 102
        // result immediately (or the code 4 result from the default branch) while any posted load
        // carries on by itself.
        if (adInfo.getTimeout() > 0) {
            // 同步调用
            waiter.await(adInfo.getTimeout());
        }
        Logger.debug("AD.Loader.Vungle", "load finished [" +
                adInfo.getName() + "-" + adInfo.getId() + "]; success=" +
                (resultHolder.get().getAdWrapper() != null));
        // A callback that fires after the wait has ended still writes into resultHolder, but the
        // value returned here has already been read.
        return resultHolder.get();
    }


    /**
     * 广告加载回调
     */
    public interface AdLoadCallback {
        /**
         * 广告事件回调消息
         *
         * @param eventValue 事件值
         */
        void onExtraEvent(int eventValue);

        /**
         * 广告点击回调
         */
        void onAdClicked();

        /**
         * 广告展示回调
         */
        void onAdImpression();

        /**
         * 广告加载成功回调
         *
         */
        void onAdLoaded();

        /**
         * 广告加载失败回调
         *
         * @param errorCode  错误代码
         * @param errorMsg 错误
         */
        void onAdLoadFailed(int errorCode, String errorMsg);
    }
}
