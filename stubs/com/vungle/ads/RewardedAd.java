// Stand-in for Vungle / Liftoff (com.vungle.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends FullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig config) {
        super(context, placementId, config);
    }
}
