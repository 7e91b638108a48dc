/*
 * Ties app-wide ad, push and in-app-message behaviour to activity and process lifecycle events.
 * The constructor registers the per-activity callbacks, and the annotated process methods run for
 * whatever lifecycle this observer is added to. The open-ad decision is made in onStart from state
 * that other callbacks set. pauseTime comes from onStop, adActivityShowing is set while an ad
 * activity lives, and finishPending is set by finishIfAd or by a bus event. A hit in the ad cache
 * launches FlashActivity in a new task, and a miss starts a preload for the next time.
 */
package com.bratelio.sticker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;
import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.mbridge.msdk.activity.MBCommonActivity;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;
import com.vungle.ads.internal.ui.VungleActivity;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.UriUtils;

import ad.manager.AdManager;
import ad.manager.PlacementNames;

import app.ads.AdConfig;
import app.ads.InterstitialAdState;

import app.activity.ContentOpener;
import app.activity.DeepLinkRouter;

import maker.MakerManager;

import app.notification.NotificationChannelHelper;

import app.sticker3.UserApi;

import app.sticker5.UserPushState;

import app.sticker6.PageChangeAds;
import app.sticker6.PageChangeAdsV2;

import fiam.FiamManager;

import bus.BusEvent;
import bus.BusSubscriber;
import bus.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

import events.Analytics;

import logging.Logger;

import admodel.AdInfo2;
import admodel.AdWrapper;

import core.AppContext;

public class AppLifecycleObserver implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private final Application application;
    /**
     * Wall-clock millis of the last process stop, read in onStart to get the time spent in the
     * background; while it is 0 the first gap equals the current epoch time, so the interval check
     * passes.
     */
    private long pauseTime = 0;
    private CompositeDisposable subscription;
    /**
     * One-shot flag: set when an ad activity is force-finished or a bus event asks for it, and
     * consumed with getAndSet in onStart so that only the next open-ad check is skipped.
     */
    private final AtomicBoolean finishPending = new AtomicBoolean(false);
    /**
     * True from the resume of an AdActivity until its destroy or the next process stop; onStart
     * shows no open ad while it is set.
     */
    private final AtomicBoolean adActivityShowing = new AtomicBoolean(false);

    public AppLifecycleObserver(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }


    /**
     * When the push state changed but no previous state exists, the change is only logged as a
     * first resume and no registration call is made; otherwise registerUser runs only if the state
     * changed.
     */
    private void uploadPushStateIfNeeded() {
        boolean needUpload = UserPushState.isPushStateChanged();
        if (UserPushState.hasNoLastState() && needUpload) {
            Logger.info("UserPushState", "user first resume");
            return;
        }
        Logger.info("UserPushState", "needUpload = " + needUpload);
        if (needUpload) {
            UserApi.registUser(true);
        }
    }

    /**
     * Matches the full-screen activities of the bundled ad SDKs; these are left out of resume
     * handling and are finished when they stop.
     */
    private boolean isAdOrExcludedActivity(Activity activity) {
        return activity instanceof AdActivity ||
                activity instanceof TTFullScreenVideoActivity ||
                activity instanceof TTRewardExpressVideoActivity ||
                activity instanceof AudienceNetworkActivity ||
                activity instanceof AppLovinFullscreenActivity ||
                activity instanceof VungleActivity ||
                activity instanceof MBRewardVideoActivity ||
                activity instanceof MBCommonActivity;
    }

    /**
     * Caller passes only FragmentActivity instances, which makes the cast hold; this runs on the
     * UI thread via runOnUiThread.
     */
    private static void showInMakerProcess(ToolsMakerProcess process, Activity activity) {
        process.addFlags(16)
                .openGalleryFromActivity((FragmentActivity) activity, "Activity");
    }

    private static Unit handleDeepLink(Activity activity, String link) {
        try {
            String validTag = null;
            if (!StringUtils.isEmpty(link)) {
                Uri uri = UriUtils.parseUri(link);
                validTag = uri.getQueryParameter("tag");
                Logger.info("AppLifecycle", "fiam tag = " + validTag);
            }

            if (activity instanceof FragmentActivity) {
                ToolsMakerProcess process = ToolsMakerProcess.create();
                process.getExtras().putString("meme_tag", validTag);
                activity.runOnUiThread(() -> showInMakerProcess(process, activity));
            }
        } catch (Throwable e) {
            Logger.error("AppLifecycle", "fiam error ", e);
        }
        return Unit.INSTANCE;
    }

    /**
     * Runs on every activity stop. An ad activity that is finishing while an interstitial is
     * flagged reopens the last content intent from the application context and clears the flag.
     * Every ad activity is then finished, and finishPending keeps the return to the app from
     * triggering an open ad.
     */
    private void finishIfAd(Activity activity) {
        if (isAdOrExcludedActivity(activity)) {
            if (activity.isFinishing() && InterstitialAdState.isInterstitialShowing()) {
                ContentOpener.reopenLastIntent(application);
                InterstitialAdState.setInterstitialShowing(false);
            }
            activity.finish();
            finishPending.set(true);
        }
    }

    /**
     * Reads the flag written in onActivityCreated and onActivityStopped; it yields false when the
     * key is absent or holds a non-Boolean.
     */
    public static boolean isPreFnActivity() {
        Object value = AppContext.get("PRE_IS_FN_ACTIVITY");
        if (value instanceof Boolean) {
            return (boolean) value;
        }
        return false;
    }

    private void showInAppMessages(Activity activity) {
        // Registered again on every qualifying resume, so link callbacks act on the most recently
        // resumed activity.
        FiamManager.register(link -> handleDeepLink(activity, (String) link));
    }

    private void observeFragments(FragmentManager fm) {
    }

    /**
     * Any earlier subscription is disposed first, so repeated calls leave one live listener. The
     * subscription field must be assigned before subscribe, because onSubscribe adds the
     * disposable to it, and that is what lets disposeSubscription cancel the bus listener.
     */
    private void initSubscription() {
        disposeSubscription();
        subscription = new CompositeDisposable();
        EventBus.getDefault()
                .ofType(BusEvent.class)
                .subscribe(new BusSubscriber<BusEvent>() {

                    @Override
                    public void onNext(BusEvent busEvent) {
                        Logger.info("AppLifecycle", "onNext: code=" + busEvent.getCode()
                                + "; msg=" + busEvent.getMsg());
                        // code 900 suppresses the next app-open ad
                        if (busEvent.getCode() == 900) {
                            finishPending.set(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription.add(d);
                    }
                });
    }

    /**
     * Clears and disposes only a live container, then nulls the field; further calls return early.
     */
    private void disposeSubscription() {
        if (subscription == null) {
            return;
        }
        if (!subscription.isDisposed()) {
            subscription.clear();
            subscription.dispose();
        }
        subscription = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.info("AppLifecycle", "onActivityCreated: " + activity);
        Intent activityIntent = activity.getIntent();
        if (activityIntent != null) {
            Logger.info("AppLifecycle", "activity intent = " + activityIntent);
        }
        // True only when the newest activity is the splash or an AdMob ad activity;
        // isPreFnActivity exposes this flag.
        if (activity instanceof FlashActivity || activity instanceof AdActivity) {
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        // The splash screen returns before AdManager.init, so init runs only when some other
        // activity is created.
        if (activity instanceof FlashActivity) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            observeFragments(((FragmentActivity) activity).getSupportFragmentManager());
        }
        AdManager.init(AppContext.getContext());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info("AppLifecycle", "onActivityStarted: " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info("AppLifecycle", "onActivityResumed: " + activity);
        uploadPushStateIfNeeded();
        // Set on every resume and reset in onActivityPaused, so it is true only while an activity
        // is in the foreground.
        DeepLinkRouter.setFlag(true);
        if (activity instanceof AdActivity) {
            adActivityShowing.set(true);
        }
        // At most one of three things happens, in priority order: a flagged interstitial reopens
        // the last intent and clears its flag, else the V2 page-change ad is tried, else
        // MakerManager.show runs.
        if (!(activity instanceof FlashActivity) && !isAdOrExcludedActivity(activity)) {
            if (InterstitialAdState.isInterstitialShowing()) {
                ContentOpener.reopenLastIntent(activity);
                InterstitialAdState.setInterstitialShowing(false);
            } else if (PageChangeAdsV2.pageChangeV2Enabled) {
                PageChangeAdsV2.tryShowNextAd();
            } else {
                MakerManager.show();
            }
            showInAppMessages(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        DeepLinkRouter.setFlag(false);
        Logger.info("AppLifecycle", "onActivityPaused: " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info("AppLifecycle", "onActivityStopped: " + activity);
        // Repeats the check from onActivityCreated, so the flag describes the activity that
        // stopped last.
        if (activity instanceof FlashActivity
                || activity instanceof AdActivity) {
            AppContext.put("PRE_IS_FN_ACTIVITY", true);
        } else {
            AppContext.put("PRE_IS_FN_ACTIVITY", false);
        }
        finishIfAd(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // 无需处理
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("AppLifecycle", "onActivityDestroyed: " + activity);
        // Cleared only for the activity type that set it in onActivityResumed.
        if (activity instanceof AdActivity) {
            adActivityShowing.set(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Resets both page-change ad trackers and starts the event-bus listener once per process
        // creation.
        PageChangeAds.resetPageChangeAd();
        PageChangeAdsV2.resetAdV2();
        MakerManager.init();
        initSubscription();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Example: with an open-ad interval of 30000 ms, a stop at t=100000 and a start at
        // t=125000 give a gap of 25000, so no ad is checked.
        long gap = System.currentTimeMillis() - pauseTime;
        Logger.info("AppLifecycle", "onStart: is add init finished => " + AdManager.isFullyInitialized() + "; pauseTime=" + gap);
        if (adActivityShowing.get()) {
            return;
        }
        // getAndSet clears the flag while testing it, so a suppressed start affects only this one
        // return to the foreground.
        if (finishPending.getAndSet(false)) {
            return;
        }
        if (AdManager.isFullyInitialized() && gap >= AdConfig.getOpenAdInterval()) {
            // A true "saf_hint" value in AppContext also blocks the open ad.
            if (AppContext.get("saf_hint") instanceof Boolean && (boolean) AppContext.get("saf_hint")) {
                return;
            }
            Logger.info("AppLifecycle", "onStart: check And Show AppOpenAd");
            AdInfo2 adInfo = AdConfig.getAdInfo(PlacementNames.getFnPlacement());
            AdManager.getInstance().reportAdLoadStart(adInfo);
            AdWrapper adWrapper = AdManager.getInstance().loadAdFromCache(adInfo, false);
            // hit_cache records whether a cached ad was found; on a miss the placement is
            // preloaded and nothing is shown now.
            HashMap<String, String> params = new LinkedHashMap<>();
            params.put("hit_cache", String.valueOf(adWrapper != null));
            Analytics.logEvent(application, "AD_OpenAd_Trigger", params);
            if (adWrapper == null) {
                Logger.info("AppLifecycle", "onStart: OpenAd not found");
                AdManager.getInstance().preloadAds(adInfo);
                return;
            }
            try {
                // Marks the splash as the previous activity before it starts, and
                // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
                // context rather than from an activity.
                AppContext.put("PRE_IS_FN_ACTIVITY", true);
                Logger.info("AppLifecycle", "onStart: OpenAd found, showing...");
                Intent flashIntent = new Intent(application, FlashActivity.class);
                flashIntent.putExtra("portal", "OpenAd");
                flashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ContextCompat.startActivity(application, flashIntent, null);
            } catch (Throwable e) {
                Logger.error("AppLifecycle", "onStart: ", e);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Logger.info("AppLifecycle", "onStop...");
        // Starts the background timer for onStart and clears adActivityShowing so that it cannot
        // block the next open ad.
        pauseTime = System.currentTimeMillis();
        adActivityShowing.set(false);
        ImageLoader.pauseRequests(AppContext.getContext());
        NotificationChannelHelper.INSTANCE.onStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger.info("AppLifecycle", "onDestroy...");
        // Stops the bus listener started in onCreate.
        disposeSubscription();
    }
}
