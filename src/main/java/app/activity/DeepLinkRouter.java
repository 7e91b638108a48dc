/*
 * Routes app link URIs to the PlatformHandler service by the first path segment, with the second
 * segment as the id. "l" links are first resolved by the handler and then routed once more. A
 * separate method tags an intent with short-link extras for the same segment scheme. The class
 * also keeps a weak reference to the current BaseActivity, which ContentOpener uses to decide on
 * page-change ads, and a boolean flag set and read through static accessors.
 */
package app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import platform.PlatformHandler;
import platform.PlatformPage;
import platform.PlatformTracker;

import logging.Logger;

import config.AppConfig;

import service.ServiceLocator;

public abstract class DeepLinkRouter {

    /**
     * Weak, so a registered activity can still be garbage collected; getCurrent then returns null.
     */
    private static WeakReference<BaseActivity> currentRef;

    /**
     * Only setFlag writes this and only isFlagSet reads it in this code.
     */
    private static boolean enabledFlag = false;

    public static BaseActivity getCurrent() {
        return currentRef != null ? (BaseActivity) currentRef.get() : null;
    }

    public static boolean isFlagSet() {
        return enabledFlag;
    }

    public static void openUri(Context context, Uri uri, String source) {
        // Routes with an empty Bundle and isRedirect false.
        openUriWithBundle(context, uri, source, new Bundle());
    }

    public static void openUriWithBundle(Context context, Uri uri, String referrer, Bundle bundle) {
        routeUri(context, uri, false, referrer, bundle);
    }

    /**
     * Routes the given URI to the platform handler according to its first path segment.
     *
     * @param context    The Android context used to start activities
     * @param uri        The URI to be routed, containing the path segments for navigation
     * @param isRedirect Whether this URI was resolved from an "l" link
     * @param source     The source identifier passed on to the handler
     * @param bundle     Extra data passed on for "c" links
     */
    public static void routeUri(Context context, Uri uri, boolean isRedirect, String source, Bundle bundle) {
        if (uri == null) {
            return;
        }
        // A null path-segment list ends routing without a log.
        if (uri.getPathSegments() == null) {
            return;
        }
        Logger.debug("Platform", "openUri: " + uri.toString());
        List<String> segments = new ArrayList<>(uri.getPathSegments());
        // Every route needs two segments: "/p/abc" gives ["p", "abc"], while "/p" returns here.
        // The "m" branch, which does not check the second segment, still needs one to exist.
        if (segments.size() < 2) {
            return;
        }
        // The handler resolves an "l" link and the result is routed with isRedirect true. A
        // resolved "l" uri then falls through to the warning, and a null result stops at the first
        // check.
        if (TextUtils.equals(segments.get(0), "l") && !isRedirect) {
            Uri targetUri = ServiceLocator.get(PlatformHandler.class).resolveLink(uri);
            routeUri(context, targetUri, true, source, bundle);
        } else if (TextUtils.equals(segments.get(0), "p") && !TextUtils.isEmpty(segments.get(1))) {
            PlatformTracker.trackPackLink();
            ServiceLocator.get(PlatformHandler.class).openPack(context, segments.get(1), source);
        } else if (TextUtils.equals(segments.get(0), "s") && !TextUtils.isEmpty(segments.get(1))) {
            PlatformTracker.trackStickerLink();
            ServiceLocator.get(PlatformHandler.class).openSticker(context, segments.get(1), source);
        } else if (TextUtils.equals(segments.get(0), "u") && !TextUtils.isEmpty(segments.get(1))) {
            ServiceLocator.get(PlatformHandler.class).openUser(context, segments.get(1), source);
        } else if (TextUtils.equals(segments.get(0), "c") && !TextUtils.isEmpty(segments.get(1))) {
            ServiceLocator.get(PlatformHandler.class).openCollection(context, segments.get(1), uri, source, bundle);
        } else if (TextUtils.equals(segments.get(0), "b") && !TextUtils.isEmpty(segments.get(1))) {
            ServiceLocator.get(PlatformHandler.class).openBookmark(context, segments.get(1), source);
        } else if (TextUtils.equals(segments.get(0), "xp") && !TextUtils.isEmpty(segments.get(1))) {
            ServiceLocator.get(PlatformHandler.class).openXpLink(context, uri, source);
        } else if (TextUtils.equals(segments.get(0), "m")) {
            // openMake always runs. A "/m/make" link with an action parameter is also routed as a
            // template link, so both handlers are called.
            ServiceLocator.get(PlatformHandler.class).openMake(context, uri, source);
            Uri godiyUri = buildMakeUri(uri);
            if (godiyUri != null) {
                ServiceLocator.get(PlatformHandler.class).openTemplate(context, godiyUri, source);
            }
        } else if (TextUtils.equals(segments.get(0), "t") && !TextUtils.isEmpty(segments.get(1))) {
           ServiceLocator.get(PlatformHandler.class).openTemplate(context, uri, source);
        } else if (TextUtils.equals(segments.get(0), "w") && !TextUtils.isEmpty(segments.get(1))) {
            // When web links are disabled, the link is ignored without logging.
            if (AppConfig.isWebLinkEnabled()) {
                PlatformPage platPage = ServiceLocator.get(PlatformPage.class);
                String beforeWebviewPath = segments.get(1);
                throw null;
            }
        } else {
            // Also reached by "l" links that are redirects.
            Logger.warn("Platform", "not support uri=" + uri);
        }
    }

    public static void recordShortCode(String shortCode) {
        ServiceLocator.get(PlatformHandler.class).onPackShortLink(shortCode);
    }

    /**
     * Returns true and writes "external_source", "deep_link" and "link_type" when the first
     * segment is p, s, u, c, q, m, b, t or w and the second is non-empty. link_type is the source
     * plus "_short_" plus the segment: source "web" with "/s/123" gives "web_short_s". Only "p"
     * also records the short code. "q" is accepted here although routeUri has no "q" branch.
     */
    public static boolean putShortLinkExtras(Intent intent, Uri uri, String source) {
        if (uri == null) {
            return false;
        }
        // Fewer than two segments leave the intent unchanged.
        if (uri.getPathSegments().size() < 2) {
            return false;
        }
        List<String> segments = (List<String>) uri.getPathSegments();
        if (TextUtils.equals(segments.get(0), "p")
                && !TextUtils.isEmpty(segments.get(1))) {
            recordShortCode(segments.get(1));
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_p");
        } else if (TextUtils.equals(segments.get(0), "s")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_s");
        } else if (TextUtils.equals(segments.get(0), "u")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_u");
        } else if (TextUtils.equals(segments.get(0), "c")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_c");
        } else if (TextUtils.equals(segments.get(0), "q")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_q");
        } else if (TextUtils.equals(segments.get(0), "m")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_m");
        } else if (TextUtils.equals(segments.get(0), "b")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_b");
        } else if (TextUtils.equals(segments.get(0), "xp")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_xp");
            // For "xp" the extras are still written but the method returns false.
            return false;
        } else if (TextUtils.equals(segments.get(0), "t")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_t");
        } else if (TextUtils.equals(segments.get(0), "w")
                && !TextUtils.isEmpty(segments.get(1))) {
            intent.putExtra("external_source", source);
            intent.putExtra("deep_link", uri);
            intent.putExtra("link_type", source + "_short_w");
        }else {
            return false;
        }
        return true;
    }

    public static void setFlag(boolean v) {
        enabledFlag = v;
    }

    /**
     * Package-private; each call replaces the previous reference.
     */
    static void setCurrent(BaseActivity activity) {
        currentRef = new WeakReference<>(activity);
    }

    /**
     * Only "/m/make" with a non-empty "action" parameter converts. The path becomes "t/<action>"
     * while buildUpon keeps scheme, host and query: "/m/make?action=abc" gives
     * "/t/abc?action=abc". Any exception is printed and the method returns null.
     */
    public static Uri buildMakeUri(Uri appLinkUri) {
        try {
            List<String> segments = appLinkUri.getPathSegments();
            if (segments.size() >= 2) {
                if ("m".equals(segments.get(0)) && "make".equals(segments.get(1))) {
                    String material = appLinkUri.getQueryParameter("action");
                    if (!TextUtils.isEmpty(material)) {
                        Uri.Builder builder = appLinkUri.buildUpon();
                        builder.path("t/" + material);
                        return builder.build();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
