/*
 * Shows the splash screen and drives app start-up. onCreate builds the helpers and hands
 * initialization to a background thread, which updates consent, initializes SDKs and caches,
 * parses the launch intent and may first ask for a runtime permission. Two flags, initDone and
 * consentDone, must both be set before consent is requested, once, on the UI thread. InitCallback
 * then schedules splash ad loading and the timeout message. FlashHandler turns timeout, skip and
 * next messages into startNextActivity, which launches the main screen when needed and finishes
 * this activity, while the lifecycle callbacks forward visibility changes to FlashAdHelper.
 */
package com.bratelio.sticker.moudle.flash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.FacebookSdk;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.moudle.main.KitMainActivity;

import app.pelrimex.ConfigLoader;
import ad.manager.AdManager;
import ad.manager.PlacementNames;
import events.Analytics;
import app.activity.BaseActivity;
import consent.LinkOpener;
import core.AppContext;
import app.dayone.DayOneHelper;
import logging.Logger;
import logging.Stopwatch;
import tracking.EventBuilder;
import fiam.FiamManager;
import app.sticker6.InstallReferrerHelper;
import app.sticker6.PackHelper;
import app.sticker6.PermissionUtils;
import app.sticker6.ShareHelper;
import app.ugc.PackManagerHolder;
import app.ugc.PackPresetHelper;
import app.permission.PermissionRequest;
import app.notification.PushChecker;
import prefs.Prefs;
import app.config2.StickerNameCache;
import app.util.CacheFileLocator;
import app.util.DebugSettings;
import app.util.ImageLoader;
import app.util.SafHelper;
import app.util.WhatsAppUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class FlashActivity extends BaseActivity {
    private static final String TAG = "FlashActivity";
    /**
     * Static, so App_Session_Start is logged once per process; later FlashActivity instances in
     * the same process find it already true and skip the event.
     */
    public static AtomicBoolean sessionStarted = new AtomicBoolean(false);

    private FlashIntentHelper flashRouter;

    private FlashAdHelper adManager;

    private LinkOpener consentManager;

    /**
     * Launch intent after FlashIntentHelper parsing; it stays null if initialization throws before
     * parsing, and startNextActivity then builds a default intent for KitMainActivity.
     */
    private Intent mainIntent;

    // Set while a permission request is pending; the handler ignores messages meanwhile.
    private final AtomicBoolean permissionPending = new AtomicBoolean(false);

    private FlashHandler handler;
    /**
     * Taken from the parsed intent's enable_ad extra (default true) and later forwarded to the
     * main screen, combined with the ad helper's canSkip state.
     */
    private boolean adEnabled = true;
    /**
     * Guards startNextActivity so that timeout, skip and next messages arriving in any order
     * launch and finish at most once.
     */
    private volatile boolean nextStarted  = false;

    private String portal = null;
    /**
     * initDone and consentDone are the two gates checked by tryFinishInit; they are written from
     * the background init thread, the consent callback and the permission callback.
     */
    private volatile boolean initDone = false;
    private volatile boolean consentDone = false;
    /**
     * Makes the consent request happen only once, even if both gates close at the same moment on
     * different threads.
     */
    private final AtomicBoolean consentRequested = new AtomicBoolean(false);
    /**
     * Set whenever the flash screen asks for a permission, notification or storage; InitCallback
     * then skips starting the splash ad load.
     */
    private volatile boolean notifPermissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        allowEdgeToEdge(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        Logger.d(TAG, "onCreate: Open");
        statusBarColorRes(false);

        if (sessionStarted.compareAndSet(false, true)) {
            Logger.d(TAG, "App_Session_Start");
            Analytics.logEvent("App_Session_Start");
        }

        // Stored for InitCallback, which passes it to the splash ad load; it stays null when the
        // launch intent has no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            portal = getIntent().getExtras().getString("portal");
            Logger.d(TAG, "process: portal" + portal);
        }

        handler = new FlashHandler(this);
        flashRouter = new FlashIntentHelper(this, handler);
        adManager = new FlashAdHelper(this, handler);
        // The ad helper calls this through its show callback; it dismisses any in-app message
        // shown by FiamManager.
        adManager.onShowCallback = this::showPrivacy;
        consentManager = new LinkOpener(this);

        applySubtitleGradient();

        AdManager.init(AppContext.get());
        startBackgroundInit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the install referrer is fetched and logged each time the
        // screen becomes visible again.
        InstallReferrerHelper.fetchInstallReferrer(this, FlashActivity::logInstallReferrer);

    }

    @Override
    protected void onReady() {
        super.onReady();
        if (adManager != null) {
            adManager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) {
            adManager.onShown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adManager != null) {
            // Stops the ad helper's timers while the screen is hidden; onResume calls onShown
            // again when it returns.
            adManager.cancelTimers();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adManager != null) {
            adManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Disabled during flash
    }

    // Runs app initialization off the main thread.
    private void startBackgroundInit() {
        ThreadUtils.runInBackground(this::runInit);
    }

    private void runInit() {
        initApp();
    }

    private void initApp() {
        // Started before the consent update so InitCallback can subtract the whole start-up time
        // from the configured flash time.
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        try {
            // A failing consent update does not block the rest of initialization.
            consentManager.updateConsent(consented -> onConsentResult(stopwatch, consented));
        } catch (Exception e) {
            // On an exception here the consent gate is opened directly; tryFinishInit is still
            // reached later through the initialization path.
            Analytics.logEventWithParams("CMP_Update_Exception", EventBuilder.create().put("portal", e.getMessage()).build());
            consentDone = true;
        }

        try {
            PushChecker.INSTANCE.handleDefaultPushIntent(getIntent());
            Logger.d(TAG, "process: init app" );
            UserCenter.getInstance().restoreUser();
            CacheFileLocator.init(AppContext.get());

            // Ads are initialized and preloaded here only when existing consent already allows ad
            // requests; otherwise ad setup waits for InitCallback after the consent request.
            if (LinkOpener.canRequestAds()) {
                AdManager.init(AppContext.get());
                adManager.postPreloadAd();
                AdManager.getInstance().preloadAds(app.ads.AdConfig.getAdInfo(PlacementNames.getMiPlacement()));
            }

            DebugSettings.loadFcmToken();
            DebugSettings.printAaid();
            DebugSettings.loadFirebaseToken();
            ImageLoader.init();
            FacebookSdk.sdkInitialize(AppContext.get());
            PackManagerHolder.init(AppContext.get());

            ShareHelper.runEmptyTask();
            PackHelper.downloadDefaultStickers();
            DayOneHelper.prepareDayOneData();
            PackPresetHelper.preparePackPresetData();
            flashRouter.cleanExportDirs();
            StickerNameCache.scanIfNeeded();
            LittleBoyService.startDelayed(this, 15000L);
            // mainIntent is replaced only here, so an exception in any earlier step leaves it
            // null.
            Intent intent = flashRouter.parseIntent(getIntent());
            flashRouter.reportDeepLink(intent);
            adEnabled = intent.getBooleanExtra("enable_ad", true);
            mainIntent = intent;

            // When a permission must be asked, initDone is set only after the user answers, so the
            // consent request and the splash timeout wait for the dialog; the return also skips
            // the WhatsApp status event below.
            if (!skipPermissionRequest()) {
                runPermissionCheck(() -> onInitSkipped(stopwatch));
                return;
            }

            initDone = true;
            tryFinishInit(stopwatch);

            // Logged only when the stats_wa_stats preference equals 1, reporting whether WhatsApp
            // is installed.
            if (Prefs.getInstance().getInt("stats_wa_stats") == 1) {
                Analytics.logEventWithParams("Base_WA_Status", EventBuilder.create().put("status", String.valueOf(WhatsAppUtils.isPackageInstalled(AppContext.get(), "com.whatsapp"))).build());
            }

        } catch (Exception e) {
            Logger.e(TAG, "process: ", e);
            // Any failure still opens the init gate, so the splash goes on to the consent request
            // and the timeout instead of stalling.
            initDone = true;
            tryFinishInit(stopwatch);
        }

    }

    /**
     * The consent update's outcome is not used; only its completion matters for the gate.
     */
    private void onConsentResult(Stopwatch stopwatch, boolean consented) {
        consentDone = true;

        tryFinishInit(stopwatch);
    }

    private void onInitSkipped(Stopwatch stopwatch) {
        initDone = true;
        tryFinishInit(stopwatch);
    }

    // Requests the permission on the main thread, then runs the callback.
    private void runPermissionCheck(Runnable onSatisfied) {
        // The permission dialog has to be started from the main thread, while initApp runs in the
        // background.
        ThreadUtils.runOnMain(() -> runAfterPermission(onSatisfied));
    }

    private void runAfterPermission(Runnable onSatisfied) {
        requestNotificationPermission(onSatisfied);
    }

    private void requestNotificationPermission(Runnable onSatisfied) {
        // Set before the dialog opens so FlashHandler drops any message that arrives while the
        // user is answering; dropped messages are not sent again.
        permissionPending.set(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Set in both branches, so on older versions a storage request also stops InitCallback
            // from loading the splash ad.
            notifPermissionRequested = true;
            Analytics.logEventWithParams("Noti_Permission_Show", EventBuilder.create().put("portal", "flash").build());
            new PermissionRequest(this)
                    .withPermission("android.permission.POST_NOTIFICATIONS")
                    .request(given -> onNotificationPermissionResult(onSatisfied, given));
        } else {
            notifPermissionRequested = true;
            PermissionUtils.requestWriteStoragePermission(this)
                    .request(given -> onFlashPermissionResult(onSatisfied, given));
        }
    }

    private void onNotificationPermissionResult(Runnable onSatisfied, Boolean given) {
        Analytics.logEventWithParams("Noti_Permission_" + (given ? "Allow" : "Deny"), EventBuilder.create().put("portal", "flash").build());
        flashRouter.markNotifPermissionRequested();
        // Cleared before onSatisfied runs, so messages scheduled after the init gate closes are
        // handled.
        permissionPending.set(false);
        onSatisfied.run();
    }

    private void onFlashPermissionResult(Runnable onSatisfied, Boolean given) {
        flashRouter.markPermissionRequested();
        StickerNameCache.scanIfNeeded();
        permissionPending.set(false);
        Analytics.logEventWithParams("Flash_Permission_Result", EventBuilder.create().put("result", String.valueOf(given)).build());
        onSatisfied.run();
    }

    // Starts the main screen when needed, then finishes this activity
    void startNextActivity() {
        if (nextStarted) {
            return;}
        nextStarted = true;

        if (mainIntent == null) {
            mainIntent = new Intent(this, KitMainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        Logger.d(TAG, "startNextFinish: " + AppContext.getValue("main_actived"));
        // The main screen is launched when main_actived is absent, or when the intent carries a
        // link_type, an index other than -1, or a shareFromOther parcel; otherwise this activity
        // just finishes and leaves the existing main screen as it is.
        boolean needStartMain = AppContext.getValue("main_actived") == null
                || mainIntent.getStringExtra("link_type") != null
                || mainIntent.getIntExtra("index", -1) != -1
                || mainIntent.getParcelableExtra("shareFromOther") != null;
        Logger.d(TAG, "needStartMain: " + needStartMain);
        // enable_ad is true only when the launch intent did not disable ads and canSkip is false;
        // for example, enable_ad=false in the launch intent always yields false.
        mainIntent.putExtra("enable_ad", adEnabled && !adManager.canSkip());
        // Flags are added again because a parsed mainIntent may not carry them.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (needStartMain) {
            startActivity(mainIntent);
        }
        Analytics.logEvent("Flash_Close");
        // Posting finish, even with zero delay, runs it after the current message; posted
        // Runnables bypass handleMessage, so permissionPending cannot block it.
        handler.postDelayed(this::finishActivity, 0L);
    }

    private void finishActivity() {
        finish();
    }

    private void requestConsent(Stopwatch stopwatch) {
        consentManager.requestConsent(LinkOpener.getDefaultRequest(), new InitCallback(this, stopwatch));
    }

    /**
     * Reached from three paths: the consent result, the permission result and the end of initApp.
     * For example, if consent finishes first it sets consentDone while initDone is false, so
     * nothing happens; initApp then sets initDone, and that call wins the compare-and-set.
     */
    private void tryFinishInit(Stopwatch stopwatch) {
        if (initDone && consentDone && consentRequested.compareAndSet(false, true)) {
            runOnUiThread(() -> requestConsent(stopwatch));
        }
    }

    // True when no permission has to be requested from the flash screen.
    private boolean skipPermissionRequest() {
        // On Android 13 and later only the notification permission decides; earlier versions skip
        // when SAF is required and otherwise ask for storage if the router says so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return !flashRouter.shouldRequestNotifPermission();
        }
        if (SafHelper.requiresSaf()) {
            return true;
        }
        return !flashRouter.shouldRequestPermission();
    }

    // Subtitle gradient text color
    private void applySubtitleGradient() {
        TextView tvSub = findViewById(R.id.flash_sub_title);
        tvSub.setTextColor(ContextCompat.getColor(AppContext.get(), R.color.white));
        Paint paint = tvSub.getPaint();
        // Measured once here, so the gradient spans the text present at setup; for example, 300px
        // wide text gets the three colors evenly spaced at 0, 150 and 300px, with the end colors
        // clamped beyond.
        float width = paint.measureText(tvSub.getText().toString());
        int[] colors = new int[]{
                Color.parseColor("#FF58E4E3"),
                Color.parseColor("#516cFF"),
                Color.parseColor("#8b42FF"),
        };
        LinearGradient gradient = new LinearGradient(0, 0, width,
                tvSub.getTextSize(), colors, null, Shader.TileMode.CLAMP);
        tvSub.getPaint().setShader(gradient);
    }



    private static void logInstallReferrer(String referrer) {
        Logger.d(TAG, "install referrer: " + referrer);
    }

    /**
     * Returns Unit because the ad helper's callback is a Kotlin function type.
     */
    private Unit showPrivacy() {
        FiamManager.dismissFiam(this);
        return Unit.INSTANCE;
    }

    /**
     * These static accessors let InitCallback, which lives outside this class, read the private
     * fields.
     */
    static FlashAdHelper getAdManager(FlashActivity activity) {
        return activity.adManager;
    }

    static FlashHandler getHandler(FlashActivity activity) {
        return activity.handler;
    }

    static String getPortal(FlashActivity activity) {
        return activity.portal;
    }

    static boolean isNotifPermissionRequested(FlashActivity activity) {
        return activity.notifPermissionRequested;
    }

    // Handles the flash timeout and ad next/skip messages
    static class FlashHandler extends Handler {
        /**
         * Weak so that a pending delayed message does not keep a finished activity alive; messages
         * arriving after it is collected are ignored.
         */
        private final WeakReference activityRef;

        private FlashHandler(FlashActivity activity) {
            activityRef = new WeakReference<FlashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FlashActivity activity = (FlashActivity) activityRef.get();
            // Messages arriving while a permission dialog is pending are dropped, not deferred.
            if (activity == null || activity.permissionPending.get()) {
                return;
            }

            switch (msg.what) {
                // Timeout message: it does nothing while the ad helper reports canSkip.
                case 10001:
                    if (FlashActivity.getAdManager(activity).canSkip()) {
                        return;
                    }
                    removeMessages(10001);
                    activity.startNextActivity();
                    break;
                case 10003:
                    // Clears both pending timeout and next messages so they cannot fire later;
                    // startNextActivity is guarded as well.
                    removeMessages(10001);
                    removeMessages(10002);
                    Analytics.logEvent("Flash_Ad_Skip");
                    activity.startNextActivity();
                    break;
                case 10002:
                    removeMessages(10001);
                    removeMessages(10002);
                    Analytics.logEvent("Flash_Ad_Next");
                    activity.startNextActivity();
                    break;
            }
        }
    }
}
