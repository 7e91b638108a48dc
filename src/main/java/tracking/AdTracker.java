/*
 * Static methods map each stage of an ad's life to one analytics event. Each method starts from a
 * fresh map holding the placement id and provider, adds the stage's own fields, and logs the map
 * under a fixed event name.
 */
package tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import admodel.AdInfo2;
import admodel.AdWrapper;
import ads.listener.AdLoadException;
import events.Analytics;
import logging.Logger;

/**
 * Analytics events of the ad cache: load requested / succeeded / failed, click, impression, extra event.
 */
public final class AdTracker {
    private static final String TAG = "AD.Tracker";

    private AdTracker() {
    }

    public static void trackLoadRequested(Context context, AdInfo2 info) {
        Analytics.logEvent("AD_Load_Request", params(info));
    }

    public static void trackLoadSucceeded(Context context, AdInfo2 info, boolean preload, boolean lazy, long ms) {
        Map<String, String> p = params(info);
        p.put("preload", String.valueOf(preload));
        // lazy is reported under the key "cache". ms goes through formatDuration, so 350 becomes
        // "350ms" and 2400 becomes "2.4s".
        p.put("cache", String.valueOf(lazy));
        p.put("time", EventBuilder.formatDuration(ms));
        Analytics.logEvent("AD_Load_Succ", p);
    }

    public static void trackLoadFailed(Context context, AdInfo2 info, boolean preload, long ms, AdLoadException error) {
        Map<String, String> p = params(info);
        p.put("preload", String.valueOf(preload));
        p.put("time", EventBuilder.formatDuration(ms));
        // A null error is reported as code "0".
        p.put("code", String.valueOf(error == null ? 0 : error.getCode()));
        Logger.info(TAG, "load failed " + info + " " + error);
        Analytics.logEvent("AD_Load_Failed", p);
    }

    public static void trackClick(Context context, AdWrapper ad) {
        Analytics.logEvent("AD_Click", params(ad));
    }

    public static void trackImpression(Context context, AdWrapper ad) {
        Analytics.logEvent("AD_Show", params(ad));
    }

    /**
     * extras are copied in before "event" is set. An extras entry named "event" is therefore
     * replaced by eventType, while extras can overwrite pid or provider.
     */
    public static void trackExtraEvent(Context context, AdWrapper ad, int eventType, Map<String, String> extras) {
        Map<String, String> p = params(ad);
        if (extras != null) {
            p.putAll(extras);
        }
        p.put("event", String.valueOf(eventType));
        Analytics.logEvent("AD_Event", p);
    }

    /**
     * Returns a new mutable map on each call, so callers can add to it. A null info gives an empty
     * map, and the event is still logged without pid or provider.
     */
    private static Map<String, String> params(AdInfo2 info) {
        Map<String, String> p = new HashMap<>();
        if (info != null) {
            // getPid is a String, so a null pid is sent as the text "null".
            p.put("pid", String.valueOf(info.getPid()));
            p.put("provider", info.getProvider().name());
        }
        return p;
    }

    private static Map<String, String> params(AdWrapper ad) {
        return params(ad == null ? null : ad.getAdInfo());
    }
}
