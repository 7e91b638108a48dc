/*
 * Sends the user to the store or a web link through ACTION_VIEW intents. launch logs a Pro_Launch
 * event, has Builder produce a store link for this app whose referrer holds the entry point, then
 * lets view start it. open chooses between a full link and an entry-point name, and openAppInStore
 * tries the store app's market link before the web page. A missing handler app is either swallowed
 * or answered with the web page, never thrown to the caller.
 */
package pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import core.AppContext;
import events.Analytics;

/**
 * Opens the Pro offer: the app's store page (with the entry point as referrer source), or a given
 * store / web link. Buying happens in the store; nothing here grants Pro.
 */
public final class ProLauncher {

    /**
     * Entry point returned by every getter from getDefault to getPlacement.
     */
    private static final String DEFAULT_SOURCE = "pro_default";
    /**
     * Prefix of the web store page; build appends the package and, when there are parameters, an
     * encoded referrer.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    private ProLauncher() {
    }

    // ---- default entry point ----

    public static String getDefault() {
        return DEFAULT_SOURCE;
    }

    public static String getDefaultSource() {
        return DEFAULT_SOURCE;
    }

    public static String getDefaultEntry() {
        return DEFAULT_SOURCE;
    }

    public static String getDefaultTarget() {
        return DEFAULT_SOURCE;
    }

    public static String getSource() {
        return DEFAULT_SOURCE;
    }

    public static String source() {
        return DEFAULT_SOURCE;
    }

    public static String getPlacement() {
        return DEFAULT_SOURCE;
    }

    // ---- opening ----

    /** Opens the Pro offer of this app for the given entry point. */
    public static void launch(Activity activity, String source, boolean newTask) {
        if (activity == null) {
            return;
        }
        // String.valueOf makes a null source log as "null", while the builder skips a null source.
        Analytics.logEvent("Pro_Launch", java.util.Collections.singletonMap("portal", String.valueOf(source)));
        String link = builder().withPackage(activity.getPackageName()).withSource(source).build();
        view(activity, link, newTask);
    }

    public static void launchPro(Activity activity, String source, boolean newTask) {
        launch(activity, source, newTask);
    }

    /** Opens a link built by {@link #builder()}. */
    public static void launch(String link) {
        // Uses the app context, so view always adds NEW_TASK; nothing happens when no context is
        // available.
        Context context = AppContext.getContext();
        if (context != null) {
            view(context, link, true);
        }
    }

    /** Opens a link; a bare entry-point name opens this app's Pro offer. */
    public static void open(Activity activity, String target, boolean newTask) {
        if (activity == null || TextUtils.isEmpty(target)) {
            return;
        }
        // Anything with a scheme separator opens as given; a bare name such as "settings_banner"
        // is treated as an entry point and opens this app's Pro offer.
        if (target.contains("://")) {
            view(activity, target, newTask);
        } else {
            launch(activity, target, newTask);
        }
    }

    public static void openAppInStore(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // The market link opens the store app; NEW_TASK lets a non-Activity context start it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app the web store page opens instead, through view, which swallows a
            // second failure.
            view(context, STORE_PAGE + packageName, true);
        }
    }

    public static void logEvent(String event) {
        Analytics.logEvent(event);
    }

    private static void view(Context context, String link, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Starting an activity from a non-Activity context requires NEW_TASK, so it is added there
        // even when newTask is false.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No store or browser on the device.
        }
    }

    // ---- links ----

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds a store link ({@code withPackage} set) whose referrer carries the other values, or a plain
     * query string of them.
     */
    public static final class Builder {
        private String packageName;
        /**
         * LinkedHashMap keeps parameters in insertion order; setting a key again, e.g. withSource
         * then setSource, replaces the value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder withPackage(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder withSource(String source) {
            // withSource, setSource and putSource all set the same utm_source parameter.
            return put("utm_source", source);
        }

        public Builder withPackId(String packId) {
            return put("pack_id", packId);
        }

        public Builder withReturnTarget(String target) {
            return put("return", target);
        }

        public Builder setUserId(String userId) {
            return put("uid", userId);
        }

        public Builder setSource(String source) {
            return put("utm_source", source);
        }

        public Builder putSource(String source) {
            return put("utm_source", source);
        }

        public Builder setAppKey(String appKey) {
            return put("app_key", appKey);
        }

        public Builder setAction(String action) {
            return put("action", action);
        }

        public Builder put(String item) {
            // The single-argument put sets the "item" parameter.
            return put("item", item);
        }

        public Builder put(String key, String value) {
            // Null values are ignored, so they neither add a parameter nor clear one set earlier.
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        public String build() {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // Values are URI-encoded and keys are written as given.
                query.append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
            }
            // Without a package the bare query is the result, e.g. "utm_source=menu".
            if (packageName == null) {
                return query.toString();
            }
            String link = STORE_PAGE + packageName;
            // The whole query is encoded again as the referrer, so package x.y with source menu
            // ends in "details?id=x.y&referrer=utm_source%3Dmenu"; with no parameters the plain
            // store page is returned.
            return query.length() == 0 ? link : link + "&referrer=" + Uri.encode(query.toString());
        }
    }
}
