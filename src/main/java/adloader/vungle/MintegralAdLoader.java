/*
 * Loads one ad through the Mintegral SDK and returns it synchronously, as AdProvider.loadAd
 * requires. loadAd first stores a timeout failure as the result, then builds an AdCallback that
 * overwrites that result and releases a waiter. It picks a postLoad method by ad type, and that
 * method schedules the matching doLoad method on the UI thread. Each doLoad method builds and
 * configures one SDK object and attaches a listener that turns SDK events into AdCallback calls,
 * then starts the load. Meanwhile loadAd blocks for up to the ad's timeout and returns whatever
 * result is stored at that moment.
 */
package adloader.vungle;

import android.content.Context;
import android.view.ViewGroup;

import com.calrolin.common.utils.ThreadUtils;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import ads.core.AdLoadResult;
import ads.core.AdProvider;
import ads.listener.AdLoadException;

import ads.mintegral.MintegralAdInfo;
import ads.mintegral.MintegralAdWrapper;

import admodel.AdInfo2;
import admodel.AdWrapper;

import app.activity.BaseActivity;
import app.activity.DeepLinkRouter;

import app.util.SyncWaiter;

import com.calrolin.common.utils.DensityUtils;

import logging.Logger;

/**
 * MintegralAdLoader - Mintegral 广告加载器
 * 支持广告类型: BANNER, INTERSTITIAL, NATIVE, REWARD, OPENAPP
 */
public class MintegralAdLoader extends AdProvider {

    /**
     * volatile makes a thread that passes the unlocked null check see a fully constructed loader,
     * not a partly built one.
     */
    private static volatile MintegralAdLoader instance;

    /**
     * Double-checked locking: after the first call the outer check skips the lock, and the inner
     * check stops two threads that both saw null from each creating a loader.
     */
    public static MintegralAdLoader getInstance() {
        if (instance == null) {
            synchronized (MintegralAdLoader.class) {
                if (instance == null) {
                    instance = new MintegralAdLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a loader.
     */
    private MintegralAdLoader() {
    }


    /**
     * The five loadX methods only forward to doLoadX. They are reached from the postLoadX lambdas,
     * so the SDK work runs on the UI thread.
     */
    private void loadBanner(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        doLoadBanner(context, adInfo, wrapper, callback);
    }

    private void loadInterstitial(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        doLoadInterstitial(context, adInfo, wrapper, callback);
    }

    private void loadNative(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        doLoadNative(context, adInfo, wrapper, callback);
    }

    private void loadSplash(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        doLoadSplash(context, adInfo, wrapper, callback);
    }

    private void loadReward(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        doLoadReward(context, adInfo, wrapper, callback);
    }

    /**
     * SDK views and handlers are created on the UI thread, while loadAd blocks its own thread on
     * the waiter until a callback releases it.
     */
    private void postLoadBanner(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        ThreadUtils.runOnUiThread(() -> loadBanner(context, adInfo, wrapper, callback));
    }

    /**
     * The banner view goes into the wrapper only when a load succeeds, so after a failure the
     * wrapper has no view.
     */
    private void doLoadBanner(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        MBBannerView bannerView = new MBBannerView((context));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);

        // Both ids and the banner size come from the MintegralAdInfo that loadAd passed in.
        bannerView.init(adInfo.getBannerSize(), adInfo.getUnitId(), adInfo.getAdUnitId());
        bannerView.setAllowShowCloseBtn(false);
        bannerView.setRefreshTime(0);

        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                // The view is stored before onAdLoaded, so when loadAd wakes, the stored result
                // already points to a wrapper that holds the view.
                wrapper.setAdView(bannerView);
                callback.onAdLoaded();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                // The SDK error text becomes the message of the code 500 failure that loadAd
                // returns.
                callback.onAdFailed(error);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                callback.onAdImpression();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                callback.onAdClicked();
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }
        });
        // The listener is attached before load, so the outcome of the load reaches the callback.
        bannerView.load();
    }

    // ==================== InterstitialAd ====================
    private void postLoadInterstitial(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        ThreadUtils.runOnUiThread(() -> loadInterstitial(context, adInfo, wrapper, callback));
    }

    private void doLoadInterstitial(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        // With no current activity the load fails at once, which releases the waiter, so loadAd
        // returns this failure without waiting out the timeout.
        BaseActivity activity = DeepLinkRouter.getCurrent();
        if (null == activity) {
            callback.onAdFailed("current activity is null.");
            return;
        }
        MBNewInterstitialHandler interHandler = new MBNewInterstitialHandler(activity, adInfo.getUnitId(), adInfo.getAdUnitId());
        interHandler.playVideoMute(2);
        interHandler.setInterstitialVideoListener(new NewInterstitialListener() {

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                // The wrapper holds the handler rather than a view, so whatever shows the ad must
                // use this handler.
                wrapper.setAdView(interHandler);
                // Success is reported on resource load, not on campaign load, so the ad counts as
                // loaded only after its resources are ready.
                callback.onAdLoaded();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String error) {
                // Only a resource load failure fails the load. A failure at show time arrives
                // through onShowFail, which does nothing here.
                callback.onAdFailed(error);
            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String error) {

            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                callback.onAdImpression();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // Close is reported through notifyEvent because AdCallback has no close method. It
                // can fire long after loadAd has returned.
                notifyEvent(wrapper, 9, null);
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                callback.onAdClicked();
            }
        });

        interHandler.load();
    }

    // ==================== NativeAd ====================
    private void postLoadNative(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        ThreadUtils.runOnUiThread(() -> loadNative(context, adInfo, wrapper, callback));
    }

    private void doLoadNative(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        // Native ads, interstitials and rewarded ads all build their SDK object from the current
        // activity, so all three fail at once when there is none.
        BaseActivity activity = DeepLinkRouter.getCurrent();
        if (null == activity) {
            callback.onAdFailed("current activity is null.");
            return;
        }
        MBNativeAdvancedHandler nativeAdvancedHandler = new MBNativeAdvancedHandler(activity, adInfo.getUnitId(), adInfo.getAdUnitId());
        // 320 by 250 dp, converted to pixels by DensityUtils for the current screen.
        nativeAdvancedHandler.setNativeViewSize(DensityUtils.dp2px(320), DensityUtils.dp2px(250));
        nativeAdvancedHandler.setCloseButtonState(MBMultiStateEnum.undefined);
        nativeAdvancedHandler.setPlayMuteState(1);
        nativeAdvancedHandler.autoLoopPlay(3);
        nativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                wrapper.setAdView(nativeAdvancedHandler);
                callback.onAdLoaded();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                callback.onAdFailed(error);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                callback.onAdImpression();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                callback.onAdClicked();
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onClose(MBridgeIds mBridgeIds) {

            }
        });
        nativeAdvancedHandler.load();
    }

    // ==================== SplashAd ====================
    private void postLoadSplash(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        ThreadUtils.runOnUiThread(() -> loadSplash(context, adInfo, wrapper, callback));
    }

    private void doLoadSplash(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        // Splash only checks that an activity exists. Its handler is built from the two ids and
        // takes no activity.
        if (null == DeepLinkRouter.getCurrent()) {
            callback.onAdFailed("current activity is null.");
            return;
        }
        MBSplashHandler splashHandler = new MBSplashHandler(adInfo.getUnitId(), adInfo.getAdUnitId());
        splashHandler.setSupportZoomOut(false);
        // Splash uses the ad's own timeout, which is the same value loadAd waits on.
        splashHandler.setLoadTimeOut(adInfo.getTimeout());
        splashHandler.setOrientation(1);

        splashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds, int i) {
                wrapper.setAdView(splashHandler);
                callback.onAdLoaded();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String error, int i) {
                callback.onAdFailed(error);
            }

            @Override
            public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

            }
        });
        // Splash calls preLoad rather than load, and stores the handler in the wrapper when the
        // preload succeeds.
        splashHandler.preLoad();
    }

    // ==================== Reward ====================
    private void postLoadReward(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        ThreadUtils.runOnUiThread(() -> loadReward(context, adInfo, wrapper, callback));
    }

    private void doLoadReward(Context context, MintegralAdInfo adInfo, AdWrapper wrapper, AdCallback callback) {
        BaseActivity activity = DeepLinkRouter.getCurrent();
        if (null == activity) {
            callback.onAdFailed("current activity is null.");
            return;
        }
        MBRewardVideoHandler rewardVideoHandler = new MBRewardVideoHandler(activity, adInfo.getUnitId(), adInfo.getAdUnitId());
        rewardVideoHandler.playVideoMute(2);
        rewardVideoHandler.setRewardPlus(true);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // The ad counts as loaded on video load success. onLoadSuccess, which the SDK also
                // calls, is ignored.
                wrapper.setAdView(rewardVideoHandler);
                callback.onAdLoaded();
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String error) {
                callback.onAdFailed(error);
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String error) {
                // Show failure, close and end card all happen after loading, so they are reported
                // as numbered events through notifyEvent, here codes 2, 6 and 1.
                notifyEvent(wrapper, 2, null);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                callback.onAdImpression();
            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                notifyEvent(wrapper, 6, null);
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {
                notifyEvent(wrapper, 1, null);

            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                callback.onAdClicked();
            }
        });
        rewardVideoHandler.load();
    }

    // ========== AdProvider Implementation ==========
    @Override
    public AdLoadResult loadAd(Context context, AdInfo2 ad) {
        // Any other AdInfo2 subtype returns a code 3 failure at once. No waiter is created and
        // nothing is posted.
        if (!(ad instanceof MintegralAdInfo)) {
            return new AdLoadResult(null, new AdLoadException(3, "adinfo error", new Throwable(MintegralAdLoader.class.getSimpleName())));
        }
        // 结果容器
        SyncWaiter.BlockingWaiter waiter = SyncWaiter.create(1);
        SyncWaiter.ResultHolder<AdLoadResult> resultHolder = new SyncWaiter.ResultHolder<>();
        // Preset result: if no outcome arrives before the wait ends, this is returned. For
        // example, with a timeout of 5000 and no SDK callback, loadAd returns code 102 with the
        // message "timeout: 5000".
        resultHolder.set(new AdLoadResult(null, new AdLoadException(102, "timeout: " + ad.getTimeout(), new Throwable(MintegralAdLoader.class.getSimpleName()))));
        // The wrapper is created before dispatch so the SDK listeners can put their view or
        // handler into it on success.
        MintegralAdWrapper wrapper = new MintegralAdWrapper();
        wrapper.setAdInfo(ad);
        MintegralAdInfo tmpInfo = (MintegralAdInfo) ad;
        // 构造回调
        AdCallback callbackW = new AdCallback() {
            @Override
            public void onAdLoaded() {
                Logger.info("MintegralAdLoader", "onAdLoaded. " + tmpInfo);
                // A callback arriving after loadAd has returned still writes the holder, but
                // nobody reads it, so that late ad is not delivered.
                resultHolder.set(new AdLoadResult(wrapper, new AdLoadException()));
                waiter.release();
            }

            @Override
            public void onAdFailed(String message) {
                Logger.error("MintegralAdLoader", "onAdFailedToLoad. " + tmpInfo + ". err: " + message);
                // A failure replaces the preset timeout result, so the caller sees code 500 with
                // the SDK message instead of 102.
                resultHolder.set(new AdLoadResult(null, new AdLoadException(500, message)));
                waiter.release();
            }

            @Override
            public void onAdClicked() {
                // Clicks and impressions go to the provider's notify methods with the wrapper, not
                // to the waiter, so they still work after loadAd has returned.
                notifyClicked(wrapper);
            }

            @Override
            public void onAdImpression() {
                notifyImpression(wrapper);

            }
        };
        // 根据广告类型分发
        switch (ad.getAdType()) {
            case BANNER:
                postLoadBanner(context, tmpInfo, wrapper, callbackW);
                break;
            case INTERSTITIAL:
                postLoadInterstitial(context, tmpInfo, wrapper, callbackW);
                break;
            case NATIVE:
                postLoadNative(context, tmpInfo, wrapper, callbackW);
                break;
            case OPENAPP:
                postLoadSplash(context, tmpInfo, wrapper, callbackW);
                break;
            case REWARD:
                postLoadReward(context, tmpInfo, wrapper, callbackW);
                break;
            default:
                // An unsupported type stores its own code 4 result and releases the waiter, so the
                // wait below returns at once.
                resultHolder.set(new AdLoadResult(null, new AdLoadException(4, "Unsupported ad format: " + ad.getAdType().toString(), new Throwable(MintegralAdLoader.class.getSimpleName()))));
                waiter.release();
        }
        // 阻塞等待结果
        long timeout = ad.getTimeout();
        // With a timeout of zero or less there is no wait, and loadAd returns whatever the holder
        // contains at that moment.
        if (timeout > 0) {
            waiter.await(timeout);
        }

        return resultHolder.get();
    }

    // ==================== Callback Interface ====================
    private interface AdCallback {
        void onAdLoaded();

        void onAdFailed(String error);

        void onAdClicked();

        void onAdImpression();
    }
}
