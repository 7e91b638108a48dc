/*
 * Initializes the ad SDKs once, then runs ad loads through the cache and listener registry held by
 * AdCacheManager. A public load call queues a LoadTask through ThreadUtils. LoadTask schedules one
 * delayed SourceLoadTask per sub-ad, and each of those calls startLoad, which checks the cache,
 * asks AdProviderFactory for a provider, caches any result and reports to a LoadCallback.
 * Auto-refresh runs on a lazily started HandlerThread, keyed by pid in refreshInfos and
 * rescheduled after each run. init must run before getInstance returns non-null and before
 * startPreload does anything.
 */
package ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.wastickerkit.stickerkit.R;

import app.util.DebugSettings;
import app.util.StringUtils;

import app.ads.AdConfig;

import app.activity.DeepLinkRouter;

import events.Analytics;

import ads.listener.AdBaseListener;
import ads.listener.AdCommonListener;
import ads.listener.AdErrorListener;
import ads.listener.AdEventListener;
import ads.listener.AdLoadException;
import ads.listener.AdLoadListener;

import ads.core.AdLoadResult;
import ads.core.AdProviderFactory;

import tracking.AdEventTracker;
import logging.Logger;
import logging.Stopwatch;

import admodel.AdInfo2;
import admodel.AdPlatform;
import admodel.AdType;
import admodel.AdWrapper;

import core.AppContext;

import tracking.EventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AdManager: The central hub for ad operations.
 *
 * Responsibilities:
 * - SDK Initialization: Sets up Google Mobile Ads, AppLovin MAX, Facebook, Pangle, Vungle, and Mintegral.
 * - Caching: Bridges with AdCacheManager to store and retrieve unused ads.
 * - Lifecycle Control: Handles preloading and auto-refreshing.
 * - Event Forwarding: Passes ad events reported by providers on to AdCacheManager.
 */
public class AdManager {
    /**
     * Package-visible so LoadTask, SourceLoadTask and the other helpers in this package log under
     * the same tag.
     */
    static final String TAG = "AD.AdManager";

    // --- Singleton & State ---
    public static AdManager instance;
    /**
     * Set to true only as the last step of init, so a second init call returns early and
     * startPreload does nothing until the manager exists.
     */
    private static volatile boolean initialized;
    private static volatile boolean vungleInitialized;
    /**
     * Becomes true only from the Pangle success callback; isFullyInitialized needs it together
     * with initialized.
     */
    private static volatile boolean pangleInitialized;
    /**
     * Keys last passed to MobileAds.startPreload; read and replaced only inside methods
     * synchronized on the class.
     */
    private static final Set preloadedIds = new HashSet();
    /**
     * Used by runOnMainThread to move work onto the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final AdCacheManager cacheManager;
    private final Context context;
    /**
     * Holds the AdInfo2 objects with a load in flight, both root infos added by LoadTask and
     * source infos added by startLoad; an add that returns false is how a duplicate request is
     * detected.
     */
    private final Set loadingAds = Collections.synchronizedSet(new HashSet());
    /**
     * Created on first use by getTimerHandler, so no timer thread starts until auto-refresh or its
     * cancel is used.
     */
    private Handler timerHandler;
    /**
     * The info whose refresh is scheduled, per pid. Guarded by this; cancelAutoRefresh removes the
     * entry, so a refresh that is already running does not schedule the next one.
     */
    private final Map<String, AdInfo2> refreshInfos = new HashMap<>();
    /**
     * When false, startLoad and loadAdInternal return at once without notifying any listener; set
     * from init or setEnabled.
     */
    private boolean enabled = true;
    /**
     * Maps a load key to a start time in milliseconds; written by reportLoadStart and read by
     * reportImpression to time the load.
     */
    public Map loadStartTimes = new ConcurrentHashMap();
    /**
     * Registered with AdProviderFactory in the constructor, so impression, click and extra events
     * reported by providers reach the cache manager.
     */
    private AdEventListener eventListener = new AdEventListener() {
        @Override
        public void onAdImpression(AdWrapper adWrapper) {
            cacheManager.onAdImpression(adWrapper);
        }

        @Override
        public void onAdClicked(AdWrapper adWrapper) {
            cacheManager.onAdClicked(adWrapper);
        }

        @Override
        public void onAdEvent(AdWrapper adWrapper, int code, Map extras) {
            cacheManager.onAdExtraEvent(adWrapper, code, extras);
        }
    };

    private AdManager(Context context) {
        this.context = context;
        this.cacheManager = new AdCacheManager();
        // Registering here ties the forwarding listener to the single instance that init creates.
        AdProviderFactory.registerListener(eventListener);
    }

    public static AdManager getInstance() {
        // Null until init has run.
        return instance;
    }

    public static void initVungle() {
        // Checks both the local flag and the SDK, so a repeat call or an SDK already initialized
        // does not start init again; a failed init leaves the flag false, so a later call tries
        // again.
        if (!vungleInitialized && !VungleAds.isInitialized()) {
            Logger.warn(TAG, "init vungle");
            VungleAds.init(AppContext.get(), AppContext.get().getString(R.string.vungle_app_id), new InitializationListener() {
                public void onSuccess() {
                    AdManager.setVungleInitialized(true);
                    Logger.warn(AdManager.TAG, "vungle init success.");
                }

                public void onError(VungleError vungleError) {
                    Logger.warn(AdManager.TAG, "vungle init error, message:" + vungleError.getMessage());
                }
            });
        }
    }

    public static boolean isFullyInitialized() {
        // Vungle readiness is not part of this check, and a Pangle init that failed keeps this
        // false.
        return initialized && pangleInitialized;
    }

    public static boolean isPangleInitialized() {
        return pangleInitialized;
    }

    public static synchronized boolean isPreloaded(AdInfo2 adInfo) {
        // Synchronized on the class, the same lock startPreload holds while it replaces
        // preloadedIds.
        return preloadedIds.contains(adInfo.getKey());
    }

    public static boolean isVungleInitialized() {
        if (vungleInitialized) {
            return true;
        }
        // Copies the SDK's own state into the flag, so an init done outside initVungle is also
        // seen.
        if (VungleAds.isInitialized()) {
            vungleInitialized = true;
            return true;
        }
        return vungleInitialized;
    }

    private void runAutoRefresh(AdInfo2 adInfo2, long firstDelay, long interval) {
        // Called from startAutoRefresh on a ThreadUtils worker; the first run waits firstDelay and
        // later runs wait interval.
        scheduleAutoRefresh(adInfo2, firstDelay, interval);
    }

    private static void onAdmobInitialized(InitializationStatus initializationStatus) {
        Logger.info(TAG, "Admob initialized");
    }

    private static void onMaxInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
    }

    private static void initMintegral() {
        final Context context = AppContext.get();
        final long start = System.currentTimeMillis();

        // App id and key come from string resources and are turned into the SDK's configuration
        // map before the asynchronous init.
        String appId = context.getString(R.string.mintegral_app_id);
        String appKey = context.getString(R.string.mintegral_app_key);

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();

        sdk.setConsentStatus(context, 1);

        Map<String, String> preferenceMap = sdk.getMBConfigurationMap(appId, appKey);

        // The callback gets the start time so it can log how long init took.
        sdk.initAsync(preferenceMap, context, new MintegralInitCallback(start));
    }

    private void logCacheStatus() {
        printCacheStatus();
    }

    private void cancelAutoRefreshInternal(AdInfo2 adInfo2) {
        cancelAutoRefresh(adInfo2);
    }

    private synchronized Handler getTimerHandler() {
        // Synchronized so that concurrent first calls create only one HandlerThread; its looper
        // handles every refresh message in turn on that single thread.
        if (timerHandler != null) return timerHandler;
        HandlerThread thread = new HandlerThread("ADTimer");
        thread.start();
        timerHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                // Messages without an AdInfo2 payload are ignored.
                if (!(obj instanceof AdInfo2)) return;
                AdInfo2 adInfo2 = (AdInfo2) obj;
                Logger.info(TAG, "auto refresh [" + adInfo2.getPid() + "] doing...");
                // Trigger refresh logic
                reportAdLoadStart(adInfo2);
                // loadAd only queues a LoadTask and returns, so the next run is scheduled without
                // waiting for this load to finish.
                loadAd(adInfo2);
                // Reschedules with the interval that scheduleAutoRefresh stored on the info, so
                // the refresh repeats. An interval of 0 or less, or a cancel since this run was
                // scheduled, makes this the last run.
                synchronized (AdManager.this) {
                    long newInterval = adInfo2.getLongExtra("interval", 0);
                    // The == check compares objects, so if the pid was rescheduled with a
                    // different AdInfo2 object, this older object stops repeating. Example:
                    // startAutoRefresh(info, 0, 30000) runs at once, then each run schedules the
                    // next one 30000 ms later.
                    if (newInterval > 0 && refreshInfos.get(adInfo2.getPid()) == adInfo2) {
                        scheduleAutoRefresh(adInfo2, newInterval, newInterval);
                    }
                }
            }
        };
        return timerHandler;
    }

    private void printCacheStatus() {
        Logger.info(TAG, cacheManager.describeAdCache());
        Logger.info(TAG, cacheManager.describeListeners());
    }

    private static void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main thread; otherwise it posts, so the work happens
        // later and the caller does not wait.
        if (Looper.myLooper() != Looper.getMainLooper()) mainHandler.post(runnable);
        else runnable.run();
    }

    /**
     * A loaded ad is passed to loadListener.onAdLoadFailed, and a refusal or
     * load error is passed to onAdLoadResult with an AdLoadException.
     */
    private void startLoad(AdInfo2 adInfo2, boolean preload, LoadListener loadListener) {
        // A disabled manager returns without calling the listener, unlike the refusals below,
        // which report an AdLoadException.
        if (!enabled) return;

        AdEventTracker.trackAdRequest(adInfo2);
        AdEventTracker.setLoadable(adInfo2.isLoadable());

        // Refusal codes: -1 for a disabled info, and -2 when a preload is refused, either because
        // preloading is off for the info or because AdMob's own preload from startPreload serves
        // it.
        if (!adInfo2.isEnabled()) {
            if (loadListener != null) {
                loadListener.onAdLoadResult(adInfo2, preload, new AdLoadException(-1, "[" + adInfo2.getPid() + "-" + adInfo2.getPos() + "] disabled"));
            }
            return;
        }
        if (preload && !adInfo2.isPreloadEnabled()) {
            if (loadListener != null) {
                loadListener.onAdLoadResult(adInfo2, preload, new AdLoadException(-2, "[" + adInfo2.getPid() + "-" + adInfo2.getPos() + "] preload disabled"));
            }
            return;
        }
        if (preload && adInfo2.isAdmobPreload()) {
            if (loadListener != null) {
                loadListener.onAdLoadResult(adInfo2, preload, new AdLoadException(-2, "[" + adInfo2.getPid() + "-" + adInfo2.getPos() + "] load by admob preload"));
            }
            return;
        }

        Logger.info(TAG, "startLoad: [" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "]  preload=" + preload);
        // The listener is added before the in-flight check, so a duplicate request still registers
        // its listener with the cache manager even though it starts no second load.
        cacheManager.addListener(adInfo2, loadListener);

        // Set.add returns false when an equal AdInfo2 is already loading; this call then returns
        // without calling the listener itself.
        if (!loadingAds.add(adInfo2)) {
            Logger.info(TAG, "[" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "] is loading....");
            return;
        }

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        try {
            // A cached ad ends the request without touching the provider, and the loading mark is
            // cleared first so the next request can proceed.
            AdWrapper cachedAd = cacheManager.getCachedAd(adInfo2);
            if (cachedAd != null) {
                loadingAds.remove(adInfo2);
                if (preload) {
                    Logger.info(TAG, "[" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "] has preloaded");
                }
                if (loadListener != null) loadListener.onAdLoadFailed(adInfo2, cachedAd, preload);
                Logger.info(TAG, "startLoad  [" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "] from cache time used : " + (stopwatch.elapsedNanos() / 1000000));
                return;
            }

            // The provider load runs on the calling thread and returns its outcome, so this method
            // blocks until the provider finishes.
            AdLoadResult result = AdProviderFactory.createProvider(adInfo2).load(context, adInfo2);
            AdWrapper adWrapper = result.getAdWrapper();
            // Stopwatch nanoseconds divided by 1000000 give milliseconds, so 250000000 ns is
            // logged as 250.
            long time = stopwatch.elapsedNanos() / 1000000;

            if (adWrapper != null) {
                // The ad is stored before the listener runs; LoadTask decides its final result by
                // reading the cache after its wait.
                cacheManager.cacheAd(adInfo2, adWrapper);
                if (loadListener != null) loadListener.onAdLoadFailed(adInfo2, adWrapper, preload);
            } else if (loadListener != null) {
                loadListener.onAdLoadResult(adInfo2, preload, result.getAdLoadException());
            }

            // Cleared only after the listener call, so a new request for the same info made from
            // inside that callback is treated as a duplicate.
            loadingAds.remove(adInfo2);
            Logger.info(TAG, "startLoad [" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "] time used : " + time);
        } catch (Exception e) {
            // Any exception, including one from the provider factory, clears the loading mark and
            // is reported with code -4.
            Logger.error(TAG, "startLoad [" + adInfo2.getPid() + "-" + adInfo2.getPos() + "|" + adInfo2.getSourceName() + "]", e);
            loadingAds.remove(adInfo2);
            if (loadListener != null) loadListener.onAdLoadResult(adInfo2, preload, new AdLoadException(-4, "load error", e));
        }
    }

    public static synchronized void startPreload(AdInfo2 root) {
        // Synchronized on the class; nothing happens before init completes.
        if (!initialized) return;

        // Prefers the context that DeepLinkRouter reports as current and falls back to the
        // application context.
        Context context = DeepLinkRouter.getCurrent();
        if (context == null) context = AppContext.get();

        Logger.info(TAG, "startPreload context -> " + context);

        Set configIds = new HashSet();
        List<PreloadConfiguration> configs = new ArrayList<>();
        // A null root gives an empty list. That leads to an early return when nothing was
        // preloaded before, and to an empty preload call otherwise.
        List<AdInfo2> flatList = root != null ? root.getChildren() : Collections.emptyList();

        for (AdInfo2 adInfo : flatList) {
            // Only AdMob sources flagged for AdMob preload are collected; startLoad refuses
            // preload requests for these same infos.
            if (adInfo.getProvider() == AdPlatform.ADMOB && adInfo.isAdmobPreload()) {
                PreloadConfiguration config;
                AdFormat adFormat = toAdFormat(adInfo);

                // Types that toAdFormat cannot map are skipped, and a key already seen in this
                // loop is added only once.
                if (adFormat == null || configIds.contains(adInfo.getKey())) continue;

                configIds.add(adInfo.getKey());
                config = new PreloadConfiguration.Builder(adInfo.getKey(), adFormat).setBufferSize(adInfo.getBufferSize()).build();
                configs.add(config);
            }
        }

        // Avoid redundant preloading
        if (preloadedIds.size() == configIds.size() && preloadedIds.containsAll(configIds)) {
            // Example: if {A, B} was preloaded and the children again give {A, B}, nothing is
            // sent; if they give {A}, the sizes differ and the set is replaced.
            return;
        }

        // The set is replaced rather than merged, so it matches the configurations sent in the
        // latest startPreload call.
        preloadedIds.clear();
        preloadedIds.addAll(configIds);

        Logger.info(TAG, "startPreload -> " + preloadedIds);

        // The callback only logs when ads become available or run out for each ad unit.
        MobileAds.startPreload(context, configs, new PreloadCallback() {
            public void onAdsAvailable(PreloadConfiguration preloadConfiguration) {
                Logger.info(TAG, "startPreload onAdsAvailable ->" + preloadConfiguration.getAdUnitId() + " : " + preloadConfiguration.getAdFormat());
            }

            public void onAdsExhausted(PreloadConfiguration preloadConfiguration) {
                Logger.info(TAG, "startPreload onAdsExhausted ->" + preloadConfiguration.getAdUnitId() + " : " + preloadConfiguration.getAdFormat());
            }
        });
    }

    private void cancelAutoRefresh(AdInfo2 adInfo2) {
        if (adInfo2 == null) return;
        Logger.info(TAG, "stopAutoRefresh: [" + adInfo2.getPid() + "]");
        // Holding the same lock as scheduleAutoRefresh and the reschedule check in the timer
        // handler means a run in progress sees the removed entry and stops repeating.
        synchronized (this) {
            refreshInfos.remove(adInfo2.getPid());
            // Messages are keyed by the pid's hash code, matching the what set in
            // scheduleAutoRefresh.
            getTimerHandler().removeMessages(adInfo2.getPid().hashCode());
        }
    }

    static AdCacheManager getCacheManager(AdManager adManager) {
        // These static accessors let LoadTask and SourceLoadTask reach the manager's private state
        // and startLoad.
        return adManager.cacheManager;
    }

    static Set getLoadingSet(AdManager adManager) {
        return adManager.loadingAds;
    }

    static void startLoadOnInstance(AdManager adManager, AdInfo2 adInfo2, boolean preload, LoadListener loadListener) {
        adManager.startLoad(adInfo2, preload, loadListener);
    }

    static void setPangleInitialized(boolean initialized) {
        pangleInitialized = initialized;
    }

    static void setVungleInitialized(boolean initialized) {
        vungleInitialized = initialized;
    }

    private static AdFormat toAdFormat(AdInfo2 adInfo2) {
        // Returns null for any other type, which makes startPreload skip that source.
        AdType adType = adInfo2.getAdType();
        if (adType == AdType.INTERSTITIAL)
            return AdFormat.INTERSTITIAL;
        else if (adType == AdType.REWARD)
            return AdFormat.REWARDED;
        else if (adType == AdType.OPENAPP)
            return AdFormat.APP_OPEN_AD;
        else if (adType == AdType.REWARD_INTERSTITIAL) return AdFormat.REWARDED_INTERSTITIAL;
        return null;
    }

    private synchronized void scheduleAutoRefresh(AdInfo2 adInfo2, long delay, long interval) {
        if (adInfo2 == null) return;
        // Recorded under the lock, so the timer handler can tell whether this info is still the
        // one scheduled for its pid.
        refreshInfos.put(adInfo2.getPid(), adInfo2);
        Message msg = Message.obtain();
        msg.obj = adInfo2;
        msg.what = adInfo2.getPid().hashCode();
        // The interval is stored in the info's extras, so the handler can reschedule from the
        // message alone.
        adInfo2.putExtra("interval", interval);
        Logger.info(TAG, "autoRefresh: [" + adInfo2.getPid() + "] interval=" + interval);
        Handler handler = getTimerHandler();
        // Removing earlier messages for the pid first keeps at most one pending refresh per pid.
        handler.removeMessages(msg.what);
        // The first run fires after delay; the handler uses interval for every later run.
        handler.sendMessageDelayed(msg, delay);
    }

    public static synchronized void init(Context context) {
        // Repeat calls return at once, and the class lock keeps two concurrent first calls from
        // both initializing.
        if (initialized) return;

        // The mediation channel from AdConfig decides how AdMob and AppLovin are set up and
        // whether Vungle is started here.
        AdConfig.AdChannel mediation = AdConfig.getAdChannel();
        Logger.info(TAG, "init by mediation -> " + mediation);

        initAdmob(mediation);
        initFacebook(mediation);
        // initPangle has no catch of its own, so an exception there propagates out of init and
        // leaves initialized false.
        initPangle(mediation);
        initMax(mediation);
        // Mintegral is started on the main thread; when init runs on another thread the start is
        // only posted, so it may happen after init returns.
        initMintegralAsync(mediation);

        if (mediation != AdConfig.AdChannel.ADMOB) initVungle();

        // The instance is created after the SDK calls and initialized is set last, so code gated
        // on initialized sees a non-null instance.
        instance = new AdManager(context);
        AdEventTracker.register(instance);
        try {
            // Ads stay enabled only for non-pro users with the debug switch on; if either call
            // throws, the field keeps its default of true.
            instance.setEnabled(!UserCenter.getInstance().isProUser() && DebugSettings.isSuperManAdEnable());
        } catch (Exception ignored) {
        }
        initialized = true;
    }

    private static void initAdmob(AdConfig.AdChannel mediation) {
        // Exceptions are swallowed, so a failure here does not stop the SDK inits that follow.
        try {
            Logger.info(TAG, "init admob");
            // When AdMob is not the mediation channel, AdMob does not start its mediation
            // adapters.
            if (mediation != AdConfig.AdChannel.ADMOB)
                MobileAds.disableMediationAdapterInitialization(AppContext.get());
            MobileAds.initialize(AppContext.get(), status -> onAdmobInitialized(status));
        } catch (Exception ignored) {
        }
    }

    private static void initFacebook(AdConfig.AdChannel mediation) {
        Logger.info(TAG, "init facebook");
        try {
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
            AdSettings.setDebugBuild(false);
            AudienceNetworkAds.initialize(AppContext.get());
        } catch (Exception ignored) {
        }
    }

    private static void initMax(AdConfig.AdChannel mediation) {
        try {
            Logger.info(TAG, "init max");
            AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(AppContext.get().getString(R.string.applovin_app_id), AppContext.get());
            // AppLovin is told "admob" only when AdMob is the channel; MAX and every other channel
            // use "max".
            if (mediation == AdConfig.AdChannel.MAX) builder.setMediationProvider("max");
            else if (mediation == AdConfig.AdChannel.ADMOB)
                builder.setMediationProvider("admob");
            else builder.setMediationProvider("max");

            AppLovinSdk.getInstance(AppContext.get()).getSettings().setVerboseLogging(false);
            AppLovinSdk.getInstance(AppContext.get()).initialize(builder.build(), configuration -> onMaxInitialized(configuration));
            // User consent is reported as granted after the initialize call has been made.
            AppLovinPrivacySettings.setHasUserConsent(true, AppContext.get());
        } catch (Exception ignored) {
        }
    }

    private static void initMintegralAsync(AdConfig.AdChannel mediation) {
        runOnMainThread(() -> initMintegral());
    }

    private static void initPangle(AdConfig.AdChannel mediation) {
        Logger.info(TAG, "init pangle -> " + AppContext.get().getString(R.string.pangle_app_id));
        PAGConfig pagConfig = new PAGConfig.Builder().appId(AppContext.get().getString(R.string.pangle_app_id)).debugLog(false).useTextureView(true).supportMultiProcess(false).setChildDirected(0).build();
        PAGSdk.init(AppContext.get(), pagConfig, new PAGSdk.PAGInitCallback() {
            public void success() {
                AdManager.setPangleInitialized(true);
                Logger.info(AdManager.TAG, "pangle init succeed.");
            }

            public void fail(int code, String message) {
                Logger.warn(AdManager.TAG, "pangle init error. code:" + code + ",message:" + message);
            }
        });
    }

    public AdWrapper loadAdFromCache(AdInfo2 adInfo2, boolean notify) {
        AdEventTracker.trackAdRequest(adInfo2);
        Logger.info(TAG, "loadAdFromCache: " + adInfo2.getPid());
        // Takes the ad through getAd with true as the second argument; when notify is set, cache
        // listeners are told of a success with a load time of 1.
        AdWrapper cachedAd = cacheManager.getAd(adInfo2, true);
        if (cachedAd == null) return null;
        if (notify) cacheManager.onAdLoadSucceeded(adInfo2, cachedAd, true, 1);
        return cachedAd;
    }

    public void reportAdLoadStartAndInit() {
        // Runs the cache dump on a ThreadUtils worker instead of the caller's thread.
        ThreadUtils.execute(() -> logCacheStatus());
    }

    public void addCacheListener(AdInfo2 adInfo2, AdBaseListener adListener) {
        cacheManager.addListener(adInfo2, adListener);
    }

    public void removeLoadStartTime(String logKey) {
        loadStartTimes.remove(logKey);
    }

    public void setEnabled(boolean enable) {
        Logger.info(TAG, "setEnable: " + enable);
        this.enabled = enable;
    }

    public void loadAd(AdInfo2 adInfo2) {
        loadAdInternal(adInfo2, false, null);
    }

    public void loadAdWithCallback(AdInfo2 adInfo2, AdCommonListener adListener) {
        loadAdInternal(adInfo2, false, adListener);
    }

    public void loadAdInternal(AdInfo2 adInfo2, boolean preload, AdCommonListener loadListener) {
        if (!enabled) return;
        // This method only queues the task; both this disabled check and the one in startLoad
        // return without notifying anyone.
        ThreadUtils.executeTask(new LoadTask(this, adInfo2, loadListener, preload));
    }

    public void preloadAd(AdInfo2 adInfo2, AdLoadListener adLoadListener) {
        loadAdInternal(adInfo2, true, adLoadListener);
    }

    public void preloadAds(AdInfo2... adInfos) {
        // Each info is preloaded with no listener, so results only reach listeners already
        // registered with the cache.
        for (AdInfo2 adInfo : adInfos) preloadAd(adInfo, null);
    }

    public void preloadIfNoCache(AdInfo2 adInfo2) {
        // Preloads only when the cache has no ad for the info; the log records whether that
        // happened.
        AdWrapper loadAdFromCache = cacheManager.getCachedAd(adInfo2);
        if (loadAdFromCache == null) preloadAds(adInfo2);
        Logger.info(TAG, "preload no cache : " + (loadAdFromCache == null));
    }

    public void stopAutoRefresh(AdInfo2 adInfo2) {
        // The cancel runs later on a ThreadUtils worker, not before this method returns.
        ThreadUtils.execute(() -> cancelAutoRefreshInternal(adInfo2));
    }

    public void discardAd(AdWrapper adWrapper) {
        // The cached entry is found through the wrapper's own AdInfo2.
        cacheManager.removeCachedAd(adWrapper.getInfo());
    }

    public void removeCacheListener(AdBaseListener adListener) {
        cacheManager.removeListener(adListener);
    }

    public void removeCacheListeners(AdBaseListener... adListenerArr) {
        for (AdBaseListener removeListener : adListenerArr) cacheManager.removeListener(removeListener);
    }

    public void startAutoRefresh(AdInfo2 adInfo2, long delay, long interval) {
        // Scheduling happens on a ThreadUtils worker; scheduleAutoRefresh decides how delay and
        // interval are used.
        ThreadUtils.execute(() -> runAutoRefresh(adInfo2, delay, interval));
    }

    public void reportImpression(AdWrapper adWrapper) {
        if (adWrapper == null) return;
        AdInfo2 info = adWrapper.getInfo();
        // Without a load key or a recorded start time, the event reports the time as "none".
        Long startTime = info.getLoadKey() == null ? null : (Long) loadStartTimes.get(info.getLoadKey());

        EventBuilder.Builder builder = EventBuilder.builder();
        String pid = info.getPid();
        // A pid with exactly one '#' is split into pid and pos. For example, "home#2" gives pid
        // "home" and pos "2", while "a#b#c" splits into three parts and is sent whole.
        if (StringUtils.containsAny(pid, "#") && pid.split("#").length == 2) {
            builder.put("pid", pid.split("#")[0]);
            builder.put("pos", pid.split("#")[1]);
        } else {
            builder.put("pid", pid);
        }

        if (startTime != null) {
            builder.put("time", EventBuilder.formatDuration(System.currentTimeMillis() - startTime));
        } else {
            builder.put("time", "none");
        }
        // getProvider must be non-null here, since name() is called on it.
        builder.put("provider", info.getProvider().name());
        Analytics.logEvent("AD_Load_Impression", builder.build());
    }

    public void reportLoadStart(String logKey, String pid) {
        if (logKey == null || pid == null) return;
        // A second start for the same key overwrites the earlier time, and the entry stays until
        // removeLoadStartTime drops it.
        loadStartTimes.put(logKey, System.currentTimeMillis());
        EventBuilder.Builder builder = EventBuilder.builder();
        if (StringUtils.containsAny(pid, "#") && pid.split("#").length == 2) {
            builder.put("pid", pid.split("#")[0]);
            builder.put("pos", pid.split("#")[1]);
        } else {
            builder.put("pid", pid);
        }
        Analytics.logEvent("AD_Load_Start", builder.build());
    }

    public void reportAdLoadStart(AdInfo2 adInfo2) {
        if (adInfo2 == null) return;
        // Uses the info's load key, so an info with no load key sends no start event.
        reportLoadStart(adInfo2.getLoadKey(), adInfo2.getPid());
    }

    public void cacheAd(AdWrapper adWrapper) {
        cacheManager.onAdClicked(adWrapper);
    }

    public void evictAd(AdWrapper adWrapper) {
        cacheManager.onAdImpression(adWrapper);
    }

    // ---- Other names callers use for the members above ----

    public void addAdListener(AdInfo2 adInfo2, AdBaseListener adListener) {
        addCacheListener(adInfo2, adListener);
    }

    public void addListener(AdInfo2 adInfo2, AdBaseListener adListener) {
        addCacheListener(adInfo2, adListener);
    }

    public void setListener(AdInfo2 adInfo2, AdBaseListener adListener) {
        addCacheListener(adInfo2, adListener);
    }

    public void removeAdListener(AdBaseListener adListener) {
        removeCacheListener(adListener);
    }

    public void removeListener(AdBaseListener adListener) {
        removeCacheListener(adListener);
    }

    public void preload(AdInfo2... adInfos) {
        preloadAds(adInfos);
    }

    public void preloadAd(AdInfo2 adInfo2) {
        preloadAd(adInfo2, null);
    }

    public void loadAds(AdInfo2... adInfos) {
        // Goes through preloadAds, so each info is requested as a preload with no listener and is
        // refused wherever preloading is disabled.
        preloadAds(adInfos);
    }

    public void setAdInfo(AdInfo2 adInfo2) {
        // Also a preload with no listener, through preloadAds.
        preloadAds(adInfo2);
    }

    public void loadAd(AdInfo2 adInfo2, AdCommonListener adListener) {
        loadAdWithCallback(adInfo2, adListener);
    }

    public void load(AdInfo2 adInfo2, AdCommonListener adListener) {
        loadAdWithCallback(adInfo2, adListener);
    }

    public void load(AdInfo2 adInfo2, long delay, long interval) {
        // Starts a repeating refresh rather than a single load.
        startAutoRefresh(adInfo2, delay, interval);
    }

    public void loadDelayed(AdInfo2 adInfo2, long delay, long interval) {
        startAutoRefresh(adInfo2, delay, interval);
    }

    /**
     * Loads, or hands on the cached ad; the result reaches listeners on a later main-looper turn,
     * so a listener added right after this call hears it.
     */
    public void prepare(AdInfo2 adInfo2) {
        // The start time is recorded before the load is queued.
        reportAdLoadStart(adInfo2);
        loadAdWithCallback(adInfo2, null);
    }

    public void release(AdInfo2 adInfo2) {
        // Only stops auto-refresh; cached ads and listeners for the info are left as they are.
        stopAutoRefresh(adInfo2);
    }

    public void reset(AdInfo2 adInfo2) {
        stopAutoRefresh(adInfo2);
    }

    public void destroyAd(AdInfo2 adInfo2) {
        stopAutoRefresh(adInfo2);
    }

    public AdWrapper getLoadedAd(AdInfo2 adInfo2, boolean notify) {
        return loadAdFromCache(adInfo2, notify);
    }

    public AdWrapper getCachedAd(AdInfo2 adInfo2, boolean notify) {
        return loadAdFromCache(adInfo2, notify);
    }

    public AdWrapper getReadyAd(AdInfo2 adInfo2, boolean notify) {
        return loadAdFromCache(adInfo2, notify);
    }

    public void logCacheStatusAsync() {
        reportAdLoadStartAndInit();
    }

    /**
     * Combines the load and error callbacks that startLoad calls on a single listener.
     */
    interface LoadListener extends AdLoadListener, AdErrorListener {
    }

    abstract static class CallbackTask extends ThreadUtils.TaskCallback {
        /**
         * The callback override does nothing with the exception it receives.
         */
        public void callback(Exception exc) {
        }
    }

    static class CompletionTracker {
        private List pendingAds;
        /**
         * Once true, SourceLoadTasks that have not started yet skip their load.
         */
        private volatile boolean completed;

        CompletionTracker(AdInfo2 root) {
            // Only enabled children of a group root are tracked; a non-group root starts with an
            // empty list, so its first check completes at once.
            this.pendingAds = Collections.synchronizedList(new ArrayList());
            this.completed = false;
            if (!root.isGroup()) return;
            for (AdInfo2 child : (List<AdInfo2>) root.getChildren()) {
                if (!child.isEnabled()) continue;
                pendingAds.add(child);
            }
        }

        static boolean isCompleted(CompletionTracker completionTracker) {
            return completionTracker.completed;
        }

        static boolean checkCompleted(CompletionTracker completionTracker, AdInfo2 adInfo2, boolean succeeded) {
            return completionTracker.checkAndFlagCompleted(adInfo2, succeeded);
        }

        static void forceComplete(CompletionTracker completionTracker) {
            completionTracker.markAllCompleted();
        }

        private synchronized boolean checkAndFlagCompleted(AdInfo2 adInfo2, boolean succeeded) {
            // The highest priority is taken before removal, so a success completes the group only
            // when it comes from a source at the top pending priority. Example: with pending
            // priorities 3, 2 and 1, a success at 2 leaves {3, 1} and returns false, while a
            // success at 3 returns true.
            int maxPriority = -1;
            for (AdInfo2 pending : (List<AdInfo2>) pendingAds) {
                if (pending.getPriority() > maxPriority) maxPriority = pending.getPriority();
            }
            // An info not in the list removes nothing, but it can still complete the group when
            // its priority equals the maximum or the list is already empty.
            pendingAds.remove(adInfo2);
            Logger.info(TAG, "checkAndFlagCompleted: [" + adInfo2.getPid() + "-" + adInfo2.getPos() + "] size=" + pendingAds.size());
            // A failure completes the group only once no sources are left pending.
            completed = (adInfo2.getPriority() == maxPriority && succeeded) || pendingAds.isEmpty();
            return completed;
        }

        private void markAllCompleted() {
            // Clearing the list makes any later checkAndFlagCompleted call return true, because
            // the list is then empty.
            completed = true;
            pendingAds.clear();
        }
    }
}
