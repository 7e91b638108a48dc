/*
 * Sets up the application in whichever process it starts in. A static block registers service
 * implementations in ServiceLocator when the class loads, before any instance exists.
 * attachBaseContext then installs the context and fonts. onCreate picks one of three setup paths
 * by process type (main, FCM, or any other), and each path is followed by a background task run
 * through ThreadUtils. The main path sets analytics user properties, including a lifetime bucket
 * that a delayed Handler updates later, and registers tracked properties. Its background task
 * preloads data, starts keep-alive and scheduled work, and installs AppContainer callbacks that
 * route SDK requests back to helpers in this class.
 */
package com.bratelio.sticker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.Configuration;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.ext.FirebaseInstanceIdReceiver;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feature.FontManager;
import com.bratelio.sticker.initializer.FirebaseInitializer;
import com.bratelio.sticker.initializer.LiteCacheInitializer;
import com.bratelio.sticker.initializer.ProcessUtils;
import com.bratelio.sticker.littleboy.LittleBoyService;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.config.PelriMex;
import app.pelrimex.ConfigLoader;
import app.sticker.actions2.StickerActions;
import sticker.addwa.AddWaHelper2;
import addwa.PushNotifier;
import events.Analytics;
import config.AppConfig;
import app.base.BaseApplication;
import callbacks.BitmapHandler;
import callbacks.PackListener;
import callbacks.PathHandler;
import callbacks.PermissionHandler;
import callbacks.StyleProvider;
import callbacks.WhatsAppBridge;
import config.ApiConfig;
import config.AppConstants;
import config.FeatureFlags;
import appinfo.AppInfo;
import settings.ToastSettings;
import core.AppContainer;
import device.DeviceUtils;
import app.share2.ShareToFriendDialog;
import app.priviza.PriviZaHelper;
import fcm.FcmConfig;
import app.install.InstallReferrerProperty;
import app.install.PropertyInstallList;
import app.install.PropertyUserLogin;
import app.install.PropertyWaInstalled;
import app.install.UserLifetimeProperty;
import keepalive.KeepAliveManager;
import app.sync.GlobalReceiverManager;
import callbacks2.AdLoadCallback;
import callbacks2.DialogListener;
import events.AnalyticsImpl;
import service.ServiceLocator;
import logging.Logger;
import app.valberex.MakerShareProvider;
import bridge.DefaultMediaBridge;
import bridge.MediaBridge;
import permission.PermissionGate;
import app.packdetail.DownloadDialog;
import preload.Preloader;
import app.property.PropertyManager;
import app.property.PropertyValue;
import app.notification.NotificationChannelHelper;
import app.notification.PushChecker;
import router.ShareRouter;
import ads.pack.StickerActionsImpl;
import ads.pack.AppConfigProvider;
import ads.pack.ShareBridge;
import ads.pack.StickerPackHost;
import setup.ProcessSetup;
import share.ShareHeader;
import model.SharePageData;
import share.ShareInfo;
import platform.PlatformHandler;
import app.share4.ShareListProvider;
import app.sticker6.LocalStickerHelper;
import app.sticker6.WhatsAppHelper;
import app.config2.StickerNameCache;
import support.ContextInstaller;
import events.EventTracker;
import core.AppContext;
import app.sticker6.BrandHelper;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.SafHelper;
import app.util.UuidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * As a Configuration.Provider this class is where WorkManager can ask for its configuration, and
 * getWorkManagerConfiguration answers with plain builder defaults.
 */
public class MainApplication extends BaseApplication implements Configuration.Provider {
    static {
        // A static initializer runs once when the class loads, ahead of the constructor,
        // attachBaseContext and onCreate. Lookups made anywhere during startup therefore already
        // find these bindings.
        ServiceLocator.register(PlatformHandler.class, new ShareBridge());
        ServiceLocator.register(ApiConfig.class, new AppConfigProvider());
        ServiceLocator.register(AppConfig.class, new StickerPackHost());
        ServiceLocator.register(StickerActions.class, new StickerActionsImpl());
        ServiceLocator.register(ShareRouter.class, new MakerShareProvider());
        ServiceLocator.register(MediaBridge.class, new DefaultMediaBridge());
        ServiceLocator.register(ConfigLoader.class, ConfigLoader.getInstance());
        // The lambda reads the app name only when it is invoked, not at registration, because no
        // context exists while the class is loading.
        ServiceLocator.register(AppInfo.class, () -> AppContext.get().getString(R.string.app_name));
        // The method reference makes the debug flag be read on every call rather than captured
        // once here.
        ServiceLocator.register(ToastSettings.class, FeatureFlags::isDebug);
    }

    public MainApplication() {
        FirebaseInstanceIdReceiver.d();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // super.attachBaseContext must come first so the base context is set before
        // ContextInstaller and FontManager receive this application.
        ContextInstaller.install(this);
        FontManager.installOnApplicationOnAttachBaseContext(this);
        Log.d("MainApp", "App AttachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Analytics is initialized before anything else in onCreate, so later steps such as
        // logEvent and the property setup find it ready.
        Analytics.Companion.init(new AnalyticsImpl());
        Logger.log("MainApp", "onCreate");
        // The provider is a lambda, so the importance flag is re-evaluated each time FcmConfig
        // asks. isFcmPushImportant falls back to false if reading the flag throws.
        FcmConfig.setImportanceProvider(() -> isFcmPushImportant());

        // The main-process check comes first and the FCM check second. Any process matching
        // neither takes the sub-process branch. Each branch pairs synchronous setup with a
        // background task.
        if (ProcessUtils.isMainProcess(this)) {
            // 主进程
            initMainProcess();
            scheduleMainBackTask();
        } else if (ProcessUtils.isFcmProcess(this)) {
            initFcmProcess();
            scheduleFcmBackTask();
        } else {
            initSubProcess();
            scheduleSubBackTask();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide's memory cache is cleared entirely. trimMemory is still
        // called afterwards for every level, including this one.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    /**
     * Returns a boxed Boolean and serves as the factory for the login property, so the login state
     * is read when the property asks rather than once at startup.
     */
    private static Boolean getUserCenterFlag() {
        return UserCenter.getInstance().isLoggedIn();
    }

    private void initFcmProcess() {
        Logger.log("MainApp", "onFCMProcessCreate");

        // The cache component is initialized before Firebase, and ProcessSetup runs after both.
        // initSubProcess repeats the same three steps in the same order.
        AppInitializer.getInstance(this).initializeComponent(LiteCacheInitializer.class);
        AppInitializer.getInstance(this).initializeComponent(FirebaseInitializer.class);
        ProcessSetup.apply();
    }

    private void initMainProcess() {
        Logger.log("MainApp", "onMainProcessCreate");
        // The lifecycle observer is added before AppContext.init. Everything below that reads
        // AppContext runs after init.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
        AppContext.init(this);

        PushChecker.INSTANCE.init();
        // System broadcasts (user present, power connected, ...) start the keep-alive work.
        GlobalReceiverManager.registerReceiver(this);
        boolean notificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // The permission state is stored as the string "true" or "false" and is refreshed on every
        // main-process start.
        FirebaseAnalytics.getInstance(this).setUserProperty("push_enable", String.valueOf(notificationsEnabled));
        Logger.log("MainApp", "isNotificationEnable : " + notificationsEnabled);

        // If the config returns 0, millisUntilThreshold is negative for any install in the past,
        // and the bucket becomes "≥0h".
        long lifetimeHours = ConfigLoader.getInstance().getUserLifetimeDimension();
        // On a lookup failure this is 0, so the elapsed time equals the current epoch millis and
        // the bucket is always the "≥" form.
        long firstInstallTime = getFirstInstallTime();
        // Milliseconds left until the user has had the app for lifetimeHours hours. For example,
        // with lifetimeHours = 24 and an install 10 hours ago, 86,400,000 − 36,000,000 =
        // 50,400,000 ms (14 h) remain.
        long millisUntilThreshold = lifetimeHours * 3600 * 1000 - (System.currentTimeMillis() - firstInstallTime);
        String lifetimeBucket = "";
        Logger.log("NEXT_CHANGE_TIME", String.valueOf(millisUntilThreshold));
        // For example, with 24 hours and an install 30 hours ago: 86,400,000 − 108,000,000 =
        // −21,600,000, so the bucket is "≥24h". A value of exactly 0 falls into the else branch
        // instead, with a zero delay.
        if (millisUntilThreshold < 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("≥");
            sb.append(lifetimeHours);
            // lifetimeBucket briefly holds "h" here, but the next line overwrites it with the full
            // string, so the final value has the form "≥24h".
            lifetimeBucket = "h";
            sb.append(lifetimeBucket);
            lifetimeBucket = sb.toString();
        } else {
            // Still under the threshold, so the property is set to the "<lifetimeHours h" bucket for
            // now. The Handler has no looper argument, so it binds to the calling thread's looper,
            // which is the main thread here. If the process dies before the delay ends, the bucket is
            // recomputed on the next launch.
            StringBuilder sb2 = new StringBuilder();
            sb2.append("<");
            sb2.append(lifetimeHours);
            sb2.append("h");
            lifetimeBucket = sb2.toString();
            // Update the property once the lifetime threshold is reached
            new Handler().postDelayed(() -> logUserLifetime(lifetimeHours), millisUntilThreshold);
        }
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", lifetimeBucket);
        NotificationChannelHelper.INSTANCE.requestNotificationPermission();

        // Every tracker event is routed through logEvent, which folds category and label into the
        // event name.
        EventTracker.INSTANCE.setEventListener((eventName, params, category, label) -> logEvent(eventName, params, category, label));

        // The factory is attached before registerAll, so the login property is registered with its
        // value source already set.
        PropertyValue userLoginProperty = PropertyUserLogin.instance;
        userLoginProperty.setFactory(() -> getUserCenterFlag());
        PropertyManager.registerAll(
                PropertyInstallList.instance,
                InstallReferrerProperty.INSTANCE,
                UserLifetimeProperty.INSTANCE,
                PropertyWaInstalled.instance,
                userLoginProperty
        );

        // The app is forced into light mode at startup, regardless of the system's dark-mode
        // setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    private void initSubProcess() {
        Logger.log("MainApp", "onSubProcessCreate");

        AppInitializer.getInstance(this).initializeComponent(LiteCacheInitializer.class);
        AppInitializer.getInstance(this).initializeComponent(FirebaseInitializer.class);
        ProcessSetup.apply();
    }

    private void scheduleFcmBackTask() {
        // This runs on a background thread. runFcmBackTask simply delegates to doFcmBackTask,
        // which only logs.
        ThreadUtils.runInBackground(() -> runFcmBackTask());
    }

    private void doFcmBackTask() {
        Logger.log("MainApp", "doFCMBackTask");
    }

    private void scheduleMainBackTask() {
        ThreadUtils.runInBackground(() -> runMainBackTask());
    }

    private void doMainBackTask() {
        Logger.log("MainApp", "doMainBackTask");
        // Everything in this method runs on the ThreadUtils background thread, not the main
        // thread.
        BrandHelper.preloadBrands();
        Preloader.start(true);
        // The sticker name scan runs only when AppConstants reports the app as not active.
        if (!AppConstants.INSTANCE.isActive()) {
            StickerNameCache.scanIfNeeded();
        }
        // Exactly one of PriviZaHelper and LittleBoyService is started, depending on SafHelper.
        // Both get the same 15000 value.
        if (SafHelper.isEnabled()) {
            PriviZaHelper.schedulePriviZaWork(15000L);
        }
        // Keep-alive starts in the main and sub processes only, never in the FCM process.
        KeepAliveManager.getInstance().start();
        if (!SafHelper.isEnabled()) {
            LittleBoyService.schedule(this, 15000L);
        }
        // Runs last, so the AppContainer handlers are set only after the preload and scheduling
        // calls above have returned.
        registerSdkCallbacks();
    }

    private void scheduleSubBackTask() {
        ThreadUtils.runInBackground(() -> runSubBackTask());
    }

    private void doSubBackTask() {
        Logger.log("MainApp", "doSubBackTask");
        // Repeats the keep-alive tail of the main back task. The sub process gets no PriviZa work,
        // preloading or SDK callbacks.
        KeepAliveManager.getInstance().start();
        if (!SafHelper.isEnabled()) {
            LittleBoyService.schedule(this, 15000L);
        }
    }

    private long getFirstInstallTime() {
        try {
            // Flags 0 request only the basic package info, which is enough to read
            // firstInstallTime.
            return getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    private void registerSdkCallbacks() {
        AppContainer.getInstance().setPermissionHandler(new PermissionHandler() {
            @Override
            public void onCheck() {
                // The permission check is handed to ThreadUtils.post instead of running inside the
                // callback. The overload that takes a context forwards it unchanged.
                ThreadUtils.post(() -> PermissionGate.check());
            }

            @Override
            public void onCheck(Context context) {
                ThreadUtils.post(() -> PermissionGate.check(context));
            }
        });
        AppContainer.getInstance().setBitmapHandler(new BitmapHandler() {
            @Override
            public Bitmap scale(Bitmap bitmap, int width, int height) {
                return BitmapUtils.scaleBitmap(bitmap, width, height);
            }

            @Override
            public Bitmap crop(Bitmap bitmap, int width, int height) {
                // The "crop" callback maps to fitBitmap, not to a separate crop routine. The
                // requested width and height are passed through unchanged.
                return BitmapUtils.fitBitmap(bitmap, width, height);
            }

            @Override
            public void recycle(Bitmap... bitmaps) {
                BitmapUtils.recycleBitmaps(bitmaps);
            }

            @Override
            public boolean save(Bitmap bitmap, String path) {
                // The bitmap is always written as WebP, whatever extension the given path has. The
                // result reports whether saving succeeded.
                return BitmapUtils.saveBitmapAsWebp(bitmap, path);
            }

            @Override
            public void compress(Bitmap bitmap, ByteArrayOutputStream out, float quality) throws IOException {
                BitmapUtils.compressBitmap(bitmap, out, quality);
            }
        });
        AppContainer.getInstance().setStyleProvider(new StyleProvider() {
            @Override
            public int getTextEditorStyle() {
                return ConfigLoader.getInstance().getUcropTextEditorStyle();
            }

            @Override
            public int getPurifyUploadStyle() {
                return ConfigLoader.getInstance().getUcropPurifyUploadStyle();
            }
        });
        AppContainer.getInstance().setWhatsAppBridge(new WhatsAppBridge() {
            @Override
            public boolean isEnabled() {
                // Enabled means DeviceUtils.check returns false. addSticker passes this same
                // result on to the add dialog.
                return !DeviceUtils.check(MainApplication.this);
            }

            @Override
            public void addSticker(FragmentActivity host, File file, int type, AdLoadCallback callback) {
                AddWaHelper2.INSTANCE.showAddWaDialog(host, file, type, isEnabled(), DownloadDialog.DownloadType.UCROP, callback);
            }

            @Override
            public Drawable getIcon(boolean downloadOnly) {
                // downloadOnly selects the download icon. Otherwise the WhatsApp icon is used.
                int iconRes = downloadOnly ? R.drawable.icon_detail_dowload : R.drawable.wa_icon;
                return getResources().getDrawable(iconRes);
            }

            @Override
            public void onActivityResult(FragmentActivity host, int requestCode, int resultCode, Intent data) {
                // Results are forwarded unfiltered, so WhatsAppHelper decides which request codes
                // belong to it.
                WhatsAppHelper.onActivityResult(host, requestCode, resultCode, data);
            }
        });
        AppContainer.getInstance().setPathHandler(new PathHandler() {
            @Override
            public void handle(String path) {
                FileUtils.handlePath(path);
            }
        });
        // These lambdas only forward to the private helpers below, keeping the AppContainer wiring
        // in one place.
        AppContainer.getInstance().setSendDialogHandler(
                (fragmentManager, file, dialogListener) -> showStickerSendDialog(fragmentManager, file, dialogListener));
        // The method reference is called per request, so each caller gets a freshly generated id.
        AppContainer.getInstance().setIdGenerator(UuidUtils::randomUuidNoDashes);
        AppContainer.getInstance().setPushHandler(
                (title, message, important, deepLink, publicId, channelId, topImage, bottomImages, iconUrl) ->
                        showPushNotification(title, message, important, deepLink, publicId, channelId, topImage,
                                bottomImages, iconUrl));
        AppContainer.getInstance().setPackListener(new PackListener() {
            @Override
            public void onPackAdded(String packId) {
                LocalStickerHelper.insertNewSticker(packId);
                // A new pack is first inserted locally and then recorded with the source
                // "ngallery" and no further details.
                LocalStickerHelper.recordCreateSticker(packId, "ngallery", null, null, null);
            }
        });
    }

    private void runFcmBackTask() {
        doFcmBackTask();
    }
    private void runMainBackTask() {
        doMainBackTask();
    }
    private void runSubBackTask() {
        doSubBackTask();
    }

    private void showStickerSendDialog(FragmentManager fragmentManager, File file, DialogListener dialogListener) {
        String title = getString(R.string.send_to_friends);
        // The header uses the localized "send to friends" title with both flags off and an empty
        // extra string.
        ShareHeader shareItem = new ShareHeader(title, false, false, "");
        ShareListProvider listProvider = new ShareListProvider();
        // An empty OnlineSticker is passed because the content being sent is the local file, not
        // an online sticker.
        OnlineSticker sticker = new OnlineSticker();
        ShareToFriendDialog dialog = ShareToFriendDialog.Companion.create(new SharePageData(shareItem, new ShareInfo("StickerDetail", "Send"),
                "ndd1",
                listProvider.getSendItems(ShareListProvider.ShareType.UCROP_SEND),
                sticker,
                file,
                true,
                null,
                null));
        dialog.setDismissListener(dialogListener);
        // The dialogListener is attached before show, so it is in place for the dialog's whole
        // lifetime. "sd_send_queue" is the fragment tag.
        dialog.show(fragmentManager, "sd_send_queue");
    }

    private static void showPushNotification(String title, String message, boolean important, String deepLink, String publicId, String channelId,
                                             String topImage, List<String> staticImages, String iconUrl) {
        // The arguments are reordered to match PushNotifier.show, and a fixed true is appended at
        // the end.
        PushNotifier.show(topImage, title, iconUrl, important, message, publicId, channelId, staticImages, true);
    }

    /**
     * Any exception while reading the flag results in false, so pushes default to not important.
     */
    private static boolean isFcmPushImportant() {
        try {
            boolean isOn = PelriMex.FCM_PUSH_IMPORTANCE.isOn();
            Log.d("MainAppFcm", "FcmPushImportanceIsB -> " + isOn);
            return isOn;
        } catch (Exception unused) {
            Log.d("MainAppFcm", "FcmPushImportanceIsB -> Exception");
            return false;
        }
    }

    /**
     * Invoked by the delayed Handler once the threshold passes. It overwrites the "<Nh"
     * user_lifetime value with "≥Nh".
     */
    private void logUserLifetime(long lifetimeHours) {
        StringBuilder sb = new StringBuilder();
        sb.append("≥");
        sb.append(lifetimeHours);
        sb.append("h");
        FirebaseAnalytics.getInstance(this).setUserProperty("user_lifetime", sb.toString());
    }

    private static Unit logEvent(String eventName, Map params, String category, String label) {
        // The event name is joined with category and label by underscores: "share", "a" and "b" become
        // "share_a_b", and a null part appears as "null". The params map is copied before logging.
        Analytics.logEvent(eventName + "_" + category + "_" + label, new HashMap(params));
        return null;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // A new default Configuration is built on each call. No custom executor, factory or
        // logging level is set.
        return new Configuration.Builder().build();
    }
}
