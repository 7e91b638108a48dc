// Stand-in for Vungle / Liftoff (com.vungle.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.vungle.ads;

import android.content.Context;

import standin.ads.AdStandIn;

public class VungleAds {
    private static volatile boolean initialized;

    public static void init(Context context, String appId, InitializationListener listener) {
        AdStandIn.post(() -> {
            initialized = true;
            if (listener != null) listener.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
