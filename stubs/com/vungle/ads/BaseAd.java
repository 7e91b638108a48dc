// Stand-in for Vungle / Liftoff (com.vungle.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.vungle.ads;

import android.content.Context;

import standin.ads.AdStandIn;

public abstract class BaseAd {
    protected final Context context;
    private final String placementId;
    protected BaseAdListener adListener;
    private boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(BaseAdListener listener) {
        this.adListener = listener;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public Boolean canPlayAd() {
        return loaded;
    }

    /**
     * adMarkup is ignored and nothing is fetched, unlike the Vungle SDK; whether a load succeeds
     * or fails with no fill depends only on AdStandIn.noFill.
     */
    public void load(String adMarkup) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) {
                if (adListener != null) adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill"));
                return;
            }
            loaded = true;
            onLoaded();
            if (adListener != null) adListener.onAdLoaded(this);
        });
    }

    protected void onLoaded() {
    }

    protected boolean takeLoaded() {
        boolean was = loaded;
        loaded = false;
        return was;
    }
}
