// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.preload.PreloadCallback;
import com.google.android.gms.ads.preload.PreloadConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ads.AdStandIn;

public class MobileAds {
    /** Preloaded ads per ad unit id, filled by startPreload and taken by pollAd. */
    static final Map<String, Integer> PRELOADED = new HashMap<>();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) AdStandIn.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void disableMediationAdapterInitialization(Context context) {
    }

    public static void startPreload(Context context, List<PreloadConfiguration> configs, PreloadCallback callback) {
        for (PreloadConfiguration config : configs) {
            synchronized (PRELOADED) {
                PRELOADED.put(config.getAdUnitId(), AdStandIn.noFill ? 0 : config.getBufferSize());
            }
            if (callback != null && !AdStandIn.noFill) AdStandIn.post(() -> callback.onAdsAvailable(config));
        }
    }

    static boolean isAvailable(String adUnitId) {
        synchronized (PRELOADED) {
            Integer n = PRELOADED.get(adUnitId);
            return n != null && n > 0;
        }
    }

    static boolean take(String adUnitId) {
        synchronized (PRELOADED) {
            Integer n = PRELOADED.get(adUnitId);
            if (n == null || n <= 0) return false;
            PRELOADED.put(adUnitId, n - 1);
        }
        // Like the SDK, the buffer is topped up again after an ad is taken.
        AdStandIn.post(() -> {
            synchronized (PRELOADED) {
                Integer left = PRELOADED.get(adUnitId);
                if (left != null && !AdStandIn.noFill) PRELOADED.put(adUnitId, left + 1);
            }
        });
        return true;
    }
}
