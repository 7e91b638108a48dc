/*
 * Adds sticker packs to WhatsApp and its variants, handles the add result, and also shares links,
 * joins groups and logs install analytics. addStickerPack either sends the enable intent straight
 * to the installed app (the direct path), or first checks animated support, enabled apps and
 * whitelists and fixes the tray image. In that second case it starts ENABLE_STICKER_PACK for
 * result with request code 200, which onActivityResult handles. The AppContext key
 * "activing_pack_id" carries the pack id from the request to the result handling.
 * "private_storage_way" and "wa_to_download_enable" cache computed flags there. Activity results
 * must be routed to onActivityResult for the non-direct path to record success or failure.
 */
package app.sticker6;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.libs.stickerpackuser.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import bus.BusEvent;
import bus.EventBus;
import config.AppConfig;
import core.AppContext;
import app.activity.BaseActivity.ConfirmDialogFragment;
import pro.ProLauncher;
import logging.Logger;
import prefs.Prefs;
import config.FeatureFlags;
import app.runtime.RuntimeSwitches;
import service.ServiceLocator;
import tracking.EventBuilder;
import tracking.EventParamsBuilder;
import app.sticker3.OnlinePackApi;
import app.sticker5.AddPackResultNotifier;
import app.sticker5.PackStats;
import app.tracker.PackInstallTracker;
import app.util.BitmapUtils;
import app.util.PackageUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;
import dialog.WarningDialog;

import events.Analytics;
import events.EventParams;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WhatsAppHelper {

    private static final List WHATSAPP_PACKAGES
            = Arrays.asList("com.whatsapp", "com.gbwhatsapp", "com.whatsapp.w4b");

    /**
     * Caches in AppContext whether WhatsApp's sticker folder exists under Android/media, so the
     * file system is checked only once unless force is true. Both outcomes are cached. Any error,
     * such as missing external storage, counts as absent and is cached as false.
     */
    public static boolean checkWhatsAppStickerDir(boolean force) {
        if (!force && AppContext.get("private_storage_way") instanceof Boolean) {
            return (boolean) AppContext.get("private_storage_way");
        }

        try {
            String dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers";

            if (new File(dir).exists()) {
                AppContext.put("private_storage_way", true);
                return true;
            }
        } catch (Throwable ignore) {
        }

        AppContext.put("private_storage_way", false);
        return false;
    }


    /**
     * A null or empty pkName falls back to the configured default share link.
     */
    public static void shareWhatsAppLink(final Context context, final String pkName) {
        shareWhatsAppLinkWithStats(context, pkName, null);
    }

    public static void shareWhatsAppLinkWithStats(final Context context, final String pkName, Pair statsInfo) {
        // Posted to the main thread, so the share sheet and the analytics event happen after this
        // method returns.
        ThreadUtils.runOnMainThread(() -> doShareWhatsAppLink(context, pkName, statsInfo));
    }

    private static void doShareWhatsAppLink(final Context context, final String pkName,
                                            Pair statsInfo) {
        try {
            String lastName = pkName;
            if (StringUtils.isEmpty(lastName)) {
                lastName = ServiceLocator.get(AppConfig.class).getDefaultShareLink();
            }
            Logger.debug("WAHelper", "sendWhatAppLink: " + lastName);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // Setting the package limits the chooser to com.whatsapp. NEW_TASK is required because
            // the chooser is started from the application context, not an activity.
            intent.setPackage("com.whatsapp");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Tap to download stickers\n" + lastName);
            Intent chooserIntent = Intent.createChooser(intent, "Share with");
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(chooserIntent);

            Map<String, String> eventParams = new HashMap<>();
            // statsInfo must hold two Strings. Other types fail the cast after the chooser has
            // started, so the exception is logged and no share event is logged.
            if (statsInfo != null) {
                eventParams.put("content_type", (String) statsInfo.first);
                eventParams.put("item_id", (String) statsInfo.second);
            }
            // Logged once startActivity returns without throwing, not when the user actually sends
            // anything.
            Analytics.logEventWithParams("share", eventParams);
        } catch (Exception e) {
            Logger.logException("WAHelper", e);
        }
    }

    private static void postVersionDialog(FragmentActivity ft) {
        // Posted so that the dialog is always built on the main thread, whatever thread called
        // addStickerPack.
        ThreadUtils.runOnMainThread(() -> buildVersionDialog(ft));
    }

    private static void buildVersionDialog(final FragmentActivity ft) {
        // Returns silently if the activity can no longer show a dialog.
        if (ViewUtils.isContextInvalid(ft)) {
            return;
        }

        Analytics.logEvent("Main_WAVersion_Dlg");
        final WarningDialog dialog = new WarningDialog(ft);
        dialog.setTitleText(ft.getString(R.string.c));
        dialog.setMessageText(ft.getString(R.string.b));
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCancelButtonListener(v -> {
            dialog.dismiss();
            Analytics.logEvent("Main_WAVersion_Dlg_Cancel");
        });
        dialog.setConfirmButtonListener(v -> {
            dialog.dismiss();
            Analytics.logEvent("Main_WAVersion_Dlg_Submit");
            // Opens the store page for whichever WhatsApp package PackageUtils reports for this
            // activity.
            String pkName = PackageUtils.getWhatsAppPackageName(ft);
            ProLauncher.openAppInStore(ft, pkName);
        });
        dialog.show();
    }

    public static boolean addStickerPackToWhatsApp(@NonNull FragmentActivity ft, StickerPack pack,
                                                   @NonNull String portal) {
        // Always passes false for dialogCancelButtonEnable, so the direct path is taken whenever
        // the runtime switch enables it.
        return addStickerPack(ft, pack, portal, false);
    }

    /**
     * Direct path: installs and reports 3000 at once, then does the same success steps as
     * onActivityResult for RESULT_OK, keyed on "activing_pack_id" (set here to the pack's id).
     */
    public static boolean addStickerPack(@NonNull FragmentActivity ft, StickerPack pack,
                                         @NonNull String portal, boolean dialogCancelButtonEnable) {
        // The direct path skips the animated-support, enabled-app and whitelist checks and the
        // tray fix. It returns false only when no activity accepts the intent.
        if (RuntimeSwitches.isDirectAddEnabled() && !dialogCancelButtonEnable) {
            try {
                PackDirectInstaller.install(ft, pack, portal);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            AppContext.put("activing_pack_id", pack.getIdentifier());
            AddPackResultNotifier.notifyResult(3000);
            // If the stored id is not a String (for example a null identifier), success is still
            // reported but the per-pack steps below are skipped.
            if (!(AppContext.get("activing_pack_id") instanceof String)) {
                return true;
            }
            String pkName = String.valueOf(AppContext.get("activing_pack_id"));
            // Any id containing "box" posts the box install event with "Ok". logInstallResult uses
            // the narrower "box_separate" test.
            if (StringUtils.contains(pkName, "box")) {
                EventBus.getInstance().post(new BusEvent(
                        ServiceLocator.get(AppConfig.class).getBoxInstallEventKey(), "Ok"));
            }
            PackStats.setUnactived(pkName);
            ServiceLocator.get(AppConfig.class).onPackActivated(ft, ft.getSupportFragmentManager(), pkName);
            Prefs.getInstance().put("pack_activated_once", true);
            // operatePack runs on a worker thread so the caller's thread does not wait for it.
            ThreadUtils.runOnWorkerThread(() -> OnlinePackApi.operatePack(pkName,
                    OnlinePackApi.PackOperation.ACTIVE));
            logInstallResult(ft, pkName, "Succ");
            PackInstallTracker.onInstallResult(ft, pkName, null);
            return true;
        }

        try {
            Logger.debug("WAHelper", "addStickerPackToWA: " + pack.toString());
            // The version dialog appears only when a WhatsApp package is installed. Without one
            // the code falls through to the enabled-app check and its toast.
            if (pack.isAnimatedStickerPack()
                    && !ServiceLocator.get(AppConfig.class).supportsAnimatedStickers()
                    && !StringUtils.isEmpty(PackageUtils.getWhatsAppPackageName(ft))) {
                postVersionDialog(ft);
                return false;
            }
            // If none of the three apps is enabled, a toast is shown and nothing is launched.
            if (!StickerWhitelistChecker.isWhatsAppEnabled(ft.getPackageManager())
                    && !StickerWhitelistChecker.isW4bEnabled(ft.getPackageManager())
                    && !StickerWhitelistChecker.isGbWhatsAppEnabled(ft.getPackageManager())) {
                ToastUtils.showLongToastRes(ft, R.string.g);
                return false;
            }
            // Runs before any intent is sent, so the pack already carries a tray image that passes
            // ensureTrayImage's checks.
            ensureTrayImage(pack);
            String packIdentifier = pack.getIdentifier();
            AppContext.put("activing_pack_id", packIdentifier);
            // The whitelist results pick the target. If neither WhatsApp nor w4b is whitelisted, a
            // chooser is opened over every handler. Otherwise the first of WhatsApp, w4b and GB
            // that is not whitelisted gets an explicit intent; for example, WhatsApp whitelisted
            // but w4b not sends it to w4bPackage.
            boolean inWhatsApp = StickerWhitelistChecker.isWhatsAppWhitelisted(ft, packIdentifier);
            boolean inW4b = StickerWhitelistChecker.isW4bWhitelisted(ft, packIdentifier);
            boolean inGbWhatsApp = StickerWhitelistChecker.isGbWhatsAppWhitelisted(ft, packIdentifier);
            if (!inWhatsApp && !inW4b) {
                return startWhatsAppInstallChooser(ft, packIdentifier, pack.getName(), portal);
            }
            if (!inWhatsApp) {
                return startWhatsAppInstallIntent(ft, packIdentifier, pack.getName(),
                        StickerWhitelistChecker.whatsAppPackage, portal);
            }
            if (!inW4b) {
                return startWhatsAppInstallIntent(ft, packIdentifier, pack.getName(),
                        StickerWhitelistChecker.w4bPackage, portal);
            }
            if (!inGbWhatsApp) {
                return startWhatsAppInstallIntent(ft, packIdentifier, pack.getName(),
                        StickerWhitelistChecker.gbWhatsAppPackage, portal);
            }
            // Reached only when all three apps are whitelisted: the toast is shown and false is
            // returned.
            ToastUtils.showLongToastRes(ft, R.string.g);
        } catch (Exception e) {
            Logger.error("WAHelper", "error adding sticker pack to WhatsApp", e);
            ToastUtils.showLongToastRes(ft, R.string.g);
        }

        return false;
    }

    /**
     * Keeps the existing tray file only if it exists, is at most 50 KiB (51200 bytes) and measures
     * exactly 96×96 pixels. For example, a 96×96 file of 60000 bytes is replaced. Any error while
     * checking also leads to replacement.
     */
    private static void ensureTrayImage(StickerPack pack) {
        try {
            if (!StringUtils.isEmpty(pack.getTrayImageFile())) {
                //  check file size and icon size
                File trayFile = new File(AppContext.getContext().getFilesDir().getAbsolutePath(),
                        pack.getTrayImageFile());
                if (trayFile.exists() && trayFile.length() <= 50 * 1024) {
                    final Pair<Integer, Integer> size =
                            BitmapUtils.getImageSize(trayFile.getAbsolutePath());
                    if (size.first == 96 && size.second == 96) {
                        return;
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        // Converts the first sticker's image to PNG and saves the updated pack through the loader.
        // This runs outside the try, so an empty sticker list throws here and reaches
        // addStickerPack's catch and its toast.
        pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(((Sticker) pack.getStickers()
                .get(0)).getImageFileName()));
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack);
    }

    /**
     * The target is "Box" only for ids containing "box_separate", giving event names like
     * Install_Pack_Cancel or Install_Box_Succ. A success also logs Install_Succ, with goal
     * "sticker" for boxes and "pack" otherwise.
     */
    private static void logInstallResult(final Activity activity, String distPkName, String result) {
        String target = "Pack";

        if (StringUtils.contains(distPkName, "box_separate")) {
            target = "Box";
        }
        Analytics.logEvent("Install_" + target + "_" + result);
        if (result.equals("Succ")) {
            String goal = target.equals("Box") ? "sticker" : "pack";
            Analytics.logEventWithParams("Install_Succ", new EventParamsBuilder().build(goal));
        }
    }

    /**
     * Logs one event per installed configured package, carrying that package's mapped value, then
     * one event with the total count. Any error abandons the loop and skips the count event.
     */
    public static void reportExistingWhatsAppInstalls() {
        try {
            int count = 0;
            Map<String, String> pkgMap = ServiceLocator.get(AppConfig.class).getWhatsAppPackages();
            for (Map.Entry<String, String> entry : pkgMap.entrySet()) {
                if (PackageUtils.isAppInstalled(AppContext.getContext(), entry.getKey())) {
                    count += 1;
                    Analytics.logEventLimited("Install_Exist_Pkg", EventParams.ofValue(entry.getValue()),
                            Long.MAX_VALUE);
                }
            }
            Analytics.logEventLimited("Install_Exist_App", EventParams.of("count", String.valueOf(count)),
                    Long.MAX_VALUE);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Names no package, so the chooser offers every app that handles the action. It also stores
     * the id under "activing_pack_id", which its caller then stores again.
     */
    private static Intent createEnableStickerPackIntent(String stickerPackId, String stickerPackName) {
        Intent enableIntent = new Intent();
        enableIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");

        // The identifier of the sticker pack to import.
        AppContext.put("activing_pack_id", stickerPackId);
        enableIntent.putExtra(ServiceLocator.get(AppConfig.class).getStickerPackIdExtraKey(), stickerPackId);
        // The authority of the content provider that is exposing the sticker pack.
        enableIntent.putExtra(ServiceLocator.get(AppConfig.class).getAuthorityExtraKey(),
                ServiceLocator.get(AppConfig.class).getContentProviderAuthority());

        // The name of the sticker pack to be shown.
        enableIntent.putExtra(ServiceLocator.get(AppConfig.class).getStickerPackNameExtraKey(), stickerPackName);

        return enableIntent;
    }

    /**
     * A stored status of 0 means unset. In that case the value comes from the config default and
     * is true only when none of the three apps is enabled. A status of 1 means on, and any other
     * value means off. Each branch caches the result in AppContext. The computed value is not
     * written back to prefs, so status 0 is worked out again on every forced call.
     */
    private static boolean computeWaToDownloadEnabled() {
        int status = Prefs.getInstance().getInt("super_man:wa_to_download_enable_status", 0);
        boolean result;
        if (status == 0) {
            result = ServiceLocator.get(AppConfig.class).isWaToDownloadDefaultEnabled()
                    && !StickerWhitelistChecker.isWhatsAppEnabled(AppContext.getContext().getPackageManager())
                    && !StickerWhitelistChecker.isW4bEnabled(AppContext.getContext().getPackageManager())
                    && !StickerWhitelistChecker.isGbWhatsAppEnabled(AppContext.getContext().getPackageManager());
            AppContext.put("wa_to_download_enable", result);
            return result;
        } else {
            result = status == 1;
        }

        AppContext.put("wa_to_download_enable", result);

        return status == 1;
    }

    /**
     * An explicit debug value wins in debug mode. Otherwise force recomputes synchronously.
     * Without force, a cached Boolean is returned. If nothing is cached yet, the value is computed
     * on a worker thread and this call returns false, even when the feature will turn out to be
     * on.
     */
    public static boolean isWaToDownloadEnabled(Boolean force) {
        if (FeatureFlags.debugMode.isEnabled()) {
            final Boolean value = FeatureFlags.getDebugBoolean("debug_wa_to_download");
            if (value != null) {
                return value;
            }
        }

        final Object value = AppContext.get("wa_to_download_enable");
        if (force) {
            return computeWaToDownloadEnabled();
        }

        if (value instanceof Boolean) {
            return (boolean) value;
        }
        ThreadUtils.runOnWorkerThread(() -> computeWaToDownloadEnabled());
        return false;
    }

    public static void joinWhatsAppGroup(final Context context, final String url) {
        try {
            Logger.debug("WAHelper", "joinWhatAppGroup: " + url);
            // UriUtils parses the URL. NEW_TASK lets a non-activity context start the view, and
            // failures such as having no handler are only logged.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    UriUtils.parseUri(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException("WAHelper", e);
        }
    }

    private static boolean startWhatsAppInstallChooser(FragmentActivity ft,
                                                       String stickerPackId,
                                                       String stickerPackName,
                                                       String portal) {
        Intent intent = createEnableStickerPackIntent(stickerPackId, stickerPackName);
        try {
            AppContext.put("activing_pack_id", stickerPackId);
            Analytics.logEventWithParams("Install_Start",
                    EventBuilder.create().put("portal", portal).build());
            // Request code 200 is the one onActivityResult handles. If no activity accepts the
            // intent, a failure event is logged, a toast is shown and false is returned.
            ft.startActivityForResult(Intent.createChooser(intent,
                    ft.getString(R.string.a)),
                    200);
            return true;
        } catch (ActivityNotFoundException e) {
            Analytics.logEventWithParams("Install_Failed",
                    EventBuilder.create().put("reason", "WA uninstalled").build());
            ToastUtils.showLongToastRes(ft, R.string.g);
        }

        return false;
    }

    private static boolean startWhatsAppInstallIntent(FragmentActivity ft,
                                                      String stickerPackId,
                                                      String stickerPackName,
                                                      @NonNull String distPkName,
                                                      String portal) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        // The explicit package targets a single variant. Unlike the chooser, a failure here logs
        // the event but shows no toast.
        intent.setPackage(distPkName);

        intent.putExtra(ServiceLocator.get(AppConfig.class).getStickerPackIdExtraKey(), stickerPackId);
        intent.putExtra(ServiceLocator.get(AppConfig.class).getAuthorityExtraKey(),
                ServiceLocator.get(AppConfig.class).getContentProviderAuthority());
        intent.putExtra(ServiceLocator.get(AppConfig.class).getStickerPackNameExtraKey(), stickerPackName);
        try {
            AppContext.put("activing_pack_id", stickerPackId);
            Analytics.logEventWithParams("Install_Start",
                    EventBuilder.create().put("portal", portal).build());
            ft.startActivityForResult(intent, 200);
            return true;
        } catch (ActivityNotFoundException e) {
            Analytics.logEventWithParams("Install_Failed",
                    EventBuilder.create().put("reason", "WA uninstalled").build());
        }

        return false;
    }

    /**
     * Only request code 200 is handled. onAddPackResult runs for any result code, but codes other
     * than OK and CANCELED stop right after it. A cancel has three outcomes: with no data it is a
     * plain cancel and notifies 3001. With data but no validation_error it is a cancel that
     * notifies 3002. With a validation_error it is "Failed" and notifies 3002. OK notifies 3000,
     * then runs the success steps for the stored pack id.
     */
    public static void onActivityResult(FragmentActivity ft, int requestCode, int resultCode, Intent data) {
        if (requestCode == 200) {
            ServiceLocator.get(AppConfig.class).onAddPackResult();

            //  CANCEL Type
            boolean cancel;
            if (resultCode == Activity.RESULT_CANCELED) {
                cancel = true;
            } else if (resultCode == Activity.RESULT_OK) {
                cancel = false;
            } else {
                return;
            }
            String result = cancel ? "Cancel" : "Ok";

            if (cancel) {
                if (data == null) {
                    // A plain cancel logs the generic Install_Cancel event and, when an id is
                    // stored, the per-target cancel event too.
                    Analytics.logEvent("Install_" + result);
                    if (AppContext.get("activing_pack_id") instanceof String) {
                        logInstallResult(ft,
                                (String) AppContext.get("activing_pack_id"), result);
                        boolean distPkg = StringUtils.contains((String) AppContext.get("activing_pack_id")
                                , "box");
                        if (distPkg) {
                            EventBus.getInstance().post(new BusEvent(
                                    ServiceLocator.get(AppConfig.class).getBoxInstallEventKey(), result));
                        }
                    }

                    AddPackResultNotifier.notifyResult(3001);
                    return;
                }

                // This extra is what separates a failed add from a cancel that still carried data.
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    if (ServiceLocator.get(AppConfig.class).isValidationDialogEnabled()) {
                        androidx.fragment.app.DialogFragment fragment
                                = ConfirmDialogFragment.newInstance(
                                R.string.W, validationError);
                        fragment.show(ft.getSupportFragmentManager(), "validation error");
                    }

                    Logger.warn("WAHelper", "Validation failed:" + validationError);
                    if (AppContext.get("activing_pack_id") instanceof String) {
                        String pkName = (String) AppContext.get("activing_pack_id");
                        // An empty id returns here, skipping the result events and the 3002
                        // notification.
                        if (StringUtils.isEmpty(pkName)) {
                            return;
                        }

                        PackInstallTracker.onInstallResult(ft, pkName, validationError);
                        boolean distPkg = StringUtils.contains(pkName, "box_separate");
                        // Non-box ids are appended to pack_add_damage_ids. The contains check
                        // keeps that array free of duplicates.
                        if (!distPkg && !Arrays.asList(Prefs.getInstance().getStringArray(
                                "pack_add_damage_ids"))
                                .contains(pkName)) {
                            Prefs.getInstance().appendToStringArray("pack_add_damage_ids", pkName);
                        }

                        // Prefs keyed by the pack id hold a string array. The first key that
                        // StringUtils.containsAny matches in the error text is removed, and the
                        // break limits this to one per result. For example, keys [a, b] and an
                        // error mentioning b remove only b.
                        String[] keys = Prefs.getInstance().getStringArray(pkName);
                        for (String key : keys) {
                            if (StringUtils.containsAny(validationError, new String[]{key})) {
                                Prefs.getInstance().removeFromStringArray(pkName, key);
                                break;
                            }
                        }
                    }
                }
                // Data without an error still counts as a cancel. Both outcomes notify 3002.
                result = validationError != null ? "Failed" : "Cancel";
                if (AppContext.get("activing_pack_id") instanceof String) {
                    logInstallResult(ft,
                            (String) AppContext.get("activing_pack_id"), result);
                    boolean distPkg = StringUtils.contains((String) AppContext.get("activing_pack_id")
                            , "box");
                    if (distPkg) {
                        EventBus.getInstance().post(new BusEvent(
                                ServiceLocator.get(AppConfig.class).getBoxInstallEventKey(), result));
                    }
                }
                Analytics.logEventWithParams("Install_" + result,
                        EventBuilder.create().put("reason", "Validation failed:" + validationError).build());

                AddPackResultNotifier.notifyResult(3002);
                return;
            }

            //  Next is OK
            AddPackResultNotifier.notifyResult(3000);

            // Without a String id, only the 3000 notification happens.
            if (!(AppContext.get("activing_pack_id") instanceof String)) {
                return;
            }

            String pkName = String.valueOf(AppContext.get("activing_pack_id"));
            if (StringUtils.contains(pkName, "box")) {
                // result is always "Ok" here, because every cancel branch has already returned.
                EventBus.getInstance().post(new BusEvent(
                        ServiceLocator.get(AppConfig.class).getBoxInstallEventKey(), result));
            }

            PackStats.setUnactived(pkName);

            ServiceLocator.get(AppConfig.class).onPackActivated(ft, ft.getSupportFragmentManager(), pkName);

            Prefs.getInstance().put("pack_activated_once", true);

            final String packId = pkName;
            ThreadUtils.runOnWorkerThread(() -> OnlinePackApi.operatePack(packId,
                    OnlinePackApi.PackOperation.ACTIVE));

            logInstallResult(ft, pkName, "Succ");
            PackInstallTracker.onInstallResult(ft, pkName, null);
        }
    }

    /** The direct add path: the pack's ENABLE_STICKER_PACK intent goes straight to the installed WhatsApp, no result awaited. */
    private static final class PackDirectInstaller {
        private PackDirectInstaller() {
        }

        static void install(FragmentActivity activity, StickerPack pack, String portal) {
            AppConfig config = ServiceLocator.get(AppConfig.class);
            Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            // Targets the package PackageUtils reports instead of opening a chooser. The exception
            // is logged and rethrown so that addStickerPack returns false.
            intent.setPackage(PackageUtils.getWhatsAppPackageName(activity));
            intent.putExtra(config.getStickerPackIdExtraKey(), pack.getIdentifier());
            intent.putExtra(config.getAuthorityExtraKey(), config.getContentProviderAuthority());
            intent.putExtra(config.getStickerPackNameExtraKey(), pack.getName());
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.warn("WAHelper", "direct add from " + portal + ": no WhatsApp");
                throw e;
            }
        }
    }
}
