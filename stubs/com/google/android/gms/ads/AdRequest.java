// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    final Map<Class<?>, Bundle> extras;

    AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras.put(adapter, bundle);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
