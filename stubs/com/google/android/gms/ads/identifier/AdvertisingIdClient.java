// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads.identifier;

import android.content.Context;

/** No Play services here: the device reports the zeroed id of a user who limits ad tracking. */
public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info("00000000-0000-0000-0000-000000000000", true);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
