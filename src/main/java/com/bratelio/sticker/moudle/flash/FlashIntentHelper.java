/*
 * Turns the intent that opened the flash screen into an intent for KitMainActivity, adding extras
 * that say where the launch came from and which link to open, and logs analytics along the way.
 * parseIntent is the entry point: it reports the entry portal, then tries a short or dynamic link,
 * then a recall notification, a "deep_link" extra, a shared URI, and finally a plain launch. The
 * single mainIntent field is shared by every step and only ever gains extras, so later steps and
 * later calls see what earlier ones put there. The remaining methods keep one-time
 * permission-prompt flags in Prefs and clear the export/import folders once per cold start.
 */
package com.bratelio.sticker.moudle.flash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.bratelio.sticker.moudle.main.KitMainActivity;

import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.SyncWaiter;
import app.util.UriUtils;

import app.activity.DeepLinkRouter;

import app.sticker6.PageChangeAds;
import app.sticker6.PageChangeAdsV2;
import app.sticker6.PermissionUtils;

import app.ugc.StickerPrefs;

import app.notification.WaPushNotifier;

import events.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import prefs.Prefs;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import tracking.EventBuilder;
import tracking.EventParamsBuilder;

class FlashIntentHelper {
    private final FlashActivity activity;
    /**
     * Built once in the constructor and returned by parseIntent; each parse step writes its extras
     * into this same object.
     */
    private final Intent mainIntent;

    FlashIntentHelper(FlashActivity flashActivity, Handler mainHandler) {
        activity = flashActivity;
        mainIntent = new Intent(flashActivity, KitMainActivity.class);
    }

    /**
     * Logs Flash_Tool_Open only when both "link_type" and "external_source" are non-empty and the
     * link type ends in "_t"; for example "dynamic_p" logs nothing.
     */
    private void reportToolOpen(Intent intent) {
        String linkType = intent.getStringExtra("link_type");
        String source = intent.getStringExtra("external_source");
        if (!TextUtils.isEmpty(linkType) && !TextUtils.isEmpty(source)) {
            if (!linkType.endsWith("_t")) {
                return;
            }

            Analytics.logEvent("Flash_Tool_Open", new EventParamsBuilder().withValue(source));
        }
    }

    /**
     * Runs as the dynamic-link success callback and reports through isHandled before releasing the
     * waiter that resolveDynamicLink blocks on.
     */
    private void onDynamicLinkSuccess(AtomicBoolean isHandled, SyncWaiter.BlockingWaiter waiter, PendingDynamicLinkData data) {
        if (data != null) {
            Uri deepLink = data.getLink();
            List<String> segments = deepLink.getPathSegments();
            // An empty path gives an empty first segment, so the link type becomes just
            // "dynamic_".
            String first = segments.isEmpty() ? "" : segments.get(0);
            // For a path like /p/abc the short code "abc" is recorded and the link type becomes
            // "dynamic_p".
            if (TextUtils.equals(first, "p")) {
                if (segments.size() > 1 && !TextUtils.isEmpty(segments.get(1))) {
                    DeepLinkRouter.recordShortCode(segments.get(1));
                }
            }
            mainIntent.putExtra("external_source", "link");
            mainIntent.putExtra("deep_link", deepLink);
            mainIntent.putExtra("link_type", "dynamic_" + first);

            Logger.log("FlashHelper", "parseDynamicLink: " + deepLink);
            isHandled.set(true);
        } else {
            Logger.log("FlashHelper", "no link");
            isHandled.set(false);
        }
        // Released on both outcomes so the waiting thread stops blocking as soon as the lookup
        // finishes.
        waiter.release();
    }

    private static void onDynamicLinkFailure(AtomicBoolean isHandled, SyncWaiter.BlockingWaiter waiter, Exception exception) {
        Logger.log("FlashHelper", "failed = " + exception.getMessage());
        isHandled.set(false);
        waiter.release();
    }

    /**
     * Returns true when the data URI is a short link DeepLinkRouter accepts; otherwise asks
     * FirebaseDynamicLinks and waits for its answer.
     */
    private boolean resolveDynamicLink(Intent srcIntent) {
        Uri deepLink = srcIntent.getData();
        if (DeepLinkRouter.putShortLinkExtras(mainIntent, deepLink, "link")) {
            return true;
        }
        // The waiter is created with a count of 1 to match the single release made by whichever
        // listener fires.
        SyncWaiter.BlockingWaiter waiter = SyncWaiter.create(1);
        AtomicBoolean isHandled = new AtomicBoolean(false);
        FirebaseDynamicLinks.getInstance().getDynamicLink(srcIntent)
                .addOnSuccessListener(activity, data -> onDynamicLinkSuccess(isHandled, waiter, data))
                .addOnFailureListener(activity, e -> onDynamicLinkFailure(isHandled, waiter, e));

        // Blocks up to 3 seconds until one of the listeners releases the waiter
        waiter.await(3000);
        // If neither listener fires within the wait, isHandled is still false and the launch is
        // treated as having no link.
        return isHandled.get();
    }

    /**
     * Sorts the launch into one portal name and logs it twice: once as part of the event name and
     * once as the "portal" parameter of Flash_Portal.
     */
    private void reportPortal(Intent srcIntent) {
        if (srcIntent == null) {
            return;
        }
        String action = srcIntent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        String portal;
        if (StringUtils.equals(action, Intent.ACTION_MAIN)) {
            BaseBundle extras = srcIntent.getExtras();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                // A MAIN launch whose extras carry a message id or a "push" key counts as a push
                // tap, and the page-change ad is preloaded from whichever ad version is enabled.
                if (CollectionUtils.contains(keys, "google.message_id") || CollectionUtils.contains(keys, "push")) {
                    portal = "push";
                    if (PageChangeAdsV2.pageChangeV2Enabled) {
                        PageChangeAdsV2.pageChangeAdV2.forcePreload();
                    } else {
                        PageChangeAds.pageChangeAd.forcePreload();
                    }
                } else {
                    portal = "launcher_other";
                }
            } else {
                portal = "launcher";
            }
        } else if (StringUtils.equals(action, Intent.ACTION_VIEW)) {
            // A VIEW intent with no data is classified from the text "unknown", so it ends up as
            // "view_other".
            String deepLink = srcIntent.getData() != null ? srcIntent.getData().toString() : "unknown";
            if (StringUtils.contains(deepLink, "https://share.example") || StringUtils.contains(deepLink, "http://applink.example") || StringUtils.contains(deepLink, "https://applink.example")) {
                portal = "http";
            } else if (StringUtils.contains(deepLink, "meme://applink.example")) {
                portal = "meme";
            } else {
                portal = "view_other";
            }
        } else {
            portal = "other";
        }

        if (!StringUtils.isEmpty(portal)) {
            Analytics.logEvent("Flash_Portal_" + portal);
        }

        Analytics.logEvent("Flash_Portal", EventBuilder.create()
                .put("portal", portal)
                .build());
    }

    /**
     * Deletes the export and import folders under external storage only on the cold start where
     * markColdStartOnce reports true, and only with write permission. Any throwable is swallowed,
     * so startup goes on either way.
     */
    void cleanExportDirs() {
        try {
            if (StickerPrefs.markColdStartOnce("clean_dir")
                    && PermissionUtils.hasWriteStoragePermission()) {
                FileUtils.delete(Environment.getExternalStorageDirectory() + File.separator + "stickers/export");
                FileUtils.delete(Environment.getExternalStorageDirectory() + File.separator + "stickers/import");
            }
        } catch (Throwable th) {
        }
    }

    void markNotifPermissionRequested() {
        Prefs.getInstance().put("flash_notif_request_permission", Boolean.TRUE);
    }

    void markPermissionRequested() {
        Prefs.getInstance().put("flash_request_permission", Boolean.TRUE);
    }

    /**
     * True only on API 33 and above, where the notification permission exists, and only while the
     * prompt has not been marked as requested and the permission is not granted.
     */
    boolean shouldRequestNotifPermission() {
        if (Prefs.getInstance().getBoolean("flash_notif_request_permission")) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            return !PermissionUtils.hasPermission(Manifest.permission.POST_NOTIFICATIONS);
        }
        return false;
    }

    /**
     * Once markPermissionRequested has run, this stays false even if write permission is still
     * missing.
     */
    boolean shouldRequestPermission() {
        if (Prefs.getInstance().getBoolean("flash_request_permission")) {
            return false;
        }

        return !PermissionUtils.hasWriteStoragePermission();
    }

    /**
     * Ads are enabled by default and turned off only when a link is resolved or content was shared
     * in. A null source intent returns mainIntent with just that flag.
     */
    Intent parseIntent(Intent srcIntent) {
        reportPortal(srcIntent);

        mainIntent.putExtra("enable_ad", true);
        if (srcIntent == null) {
            return mainIntent;
        }

        String portal = srcIntent.getStringExtra("portal");
        // A tap on the WA session push logs its label, with "No label" as the fallback, and
        // dismisses that notification before normal routing.
        if ("WASession".equals(portal)) {
            String label = srcIntent.getStringExtra("label");
            if (TextUtils.isEmpty(label)) {
                label = "No label";
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("portal", label);
            Analytics.logEvent("WA_Session_Push_Click", params);

            WaPushNotifier.dismissNotification(activity);
        }

        // The dynamic-link check gets a copy, so the lookup works on its own intent object instead
        // of srcIntent.
        if (resolveDynamicLink(new Intent(srcIntent))) {
            Analytics.logEvent("Flash_Open", EventBuilder.create()
                    .put("portal", "dynamic_link")
                    .build());
            reportToolOpen(mainIntent);
            mainIntent.putExtra("enable_ad", false);
            return mainIntent;
        }

        if (srcIntent.getExtras() != null && srcIntent.getExtras().keySet() != null) {

            if (srcIntent.getExtras().containsKey("from_recall")) {
                // The marker is removed from the source intent so later reads of that intent no
                // longer count it as a recall open.
                srcIntent.removeExtra("from_recall");
                Analytics.logEvent("Noti_Recall_Open");
                Analytics.logEvent("Flash_Open", EventBuilder.create()
                        .put("portal", "recall")
                        .build());
                return mainIntent;
            }

            if (srcIntent.getExtras().keySet().contains("deep_link")) {
                try {
                    Logger.log("FlashHelper", "parseIntent: " + srcIntent.getExtras().getString("deep_link"));

                    String linkPortal = portal;
                    // A "deep_link" extra without a "portal" extra is attributed to "push".
                    if (TextUtils.isEmpty(linkPortal)) {
                        linkPortal = "push";
                    }

                    if (DeepLinkRouter.putShortLinkExtras(mainIntent, UriUtils.parseUri(srcIntent.getExtras().getString("deep_link")), linkPortal)) {
                        reportToolOpen(mainIntent);
                        Analytics.logEvent("Flash_Deep_Link_Open");
                        Analytics.logEvent("Flash_Open", EventBuilder.create()
                                .put("portal", linkPortal)
                                .build());
                        mainIntent.putExtra("enable_ad", false);
                        return mainIntent;
                    }
                } catch (Exception e) {
                    Logger.log("FlashHelper", "parseIntent: " + e);
                }
            }

            // A shared URI turns ads off and is passed on. If the extra is present but null,
            // nothing is added and no Flash_Open event is logged.
            if (srcIntent.getExtras() != null && srcIntent.getExtras().keySet().contains("shareFromOther")) {
                Uri uri = srcIntent.getParcelableExtra("shareFromOther");
                if (uri != null) {
                    mainIntent.putExtra("enable_ad", false);
                    mainIntent.putExtra("shareFromOther", uri);
                    mainIntent.putExtra("external_source", "share_from_other");
                    Analytics.logEvent("Flash_Open", EventBuilder.create().put("portal", "Share").build());
                }
            } else {
                // With no portal extra the open is logged as "launch".
                Analytics.logEvent("Flash_Open", EventBuilder.create().put("portal", TextUtils.isEmpty(portal) ? "launch" : portal).build());
            }
            return mainIntent;
        } else {
            Analytics.logEvent("Flash_Open", EventBuilder.create().put("portal", "launch").build());
            return mainIntent;
        }
    }

    /**
     * Logs Attribute_Link for the Uri stored under "deep_link". The scheme maps to a type (http
     * and https both become "http"), the first path segment maps to a resource, and the second
     * segment is the id. For example, an https link with path /s/xyz gives type "http", res
     * "sticker" and id "xyz".
     */
    public void reportDeepLink(Intent deeplinkIntent) {
        if (deeplinkIntent == null) {
            return;
        }

        Uri deepLink = deeplinkIntent.getParcelableExtra("deep_link");
        if (deepLink == null) {
            return;
        }
        if (activity == null) {
            return;
        }

        try {
            String type = deepLink.getScheme() == null ? "" : deepLink.getScheme().toLowerCase();
            if ("http".equals(type) || "https".equals(type)) {
                type = "http";
            }
            List<String> segments = deepLink.getPathSegments();
            // A link with fewer than two path segments throws here or below; the catch swallows it
            // and no event is logged.
            String res = segments.get(0);
            if ("p".equals(res)) {
                res = "pack";
            } else if ("s".equals(res)) {
                res = "sticker";
            } else if ("b".equals(res)) {
                res = "bookmark";
            }
            String shortId = segments.get(1);
            // Prefers the raw data string of the activity's own launch intent and falls back to
            // the parsed link.
            String link = activity.getIntent().getDataString();
            if (link == null) {
                link = deepLink.toString();
            }
            Logger.log("FlashHelper", "# reportDeepLink--> type:" + type
                    + ";res:" + res + ";shortId:" + shortId + ";link:" + link);
            Analytics.logEvent("Attribute_Link", EventBuilder.create()
                    .put("type", type)
                    .put("res", res)
                    .put("id", shortId)
                    .put("link", link)
                    .build());
        } catch (Exception ignored) {
        }
    }
}
