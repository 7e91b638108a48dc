// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import org.json.JSONObject;

/** The bidding variant: a bid token selects the ad; otherwise the same as MBNewInterstitialHandler. */
public class MBBidNewInterstitialHandler {
    private final MBNewInterstitialHandler handler;

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.handler = new MBNewInterstitialHandler(context, placementId, unitId);
    }

    public void playVideoMute(int mute) {
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        handler.setInterstitialVideoListener(listener);
    }

    public void setExtraInfo(JSONObject extra) {
    }

    public void loadFromBid(String token) {
        handler.load();
    }

    public boolean isBidReady() {
        return handler.isReady();
    }

    public void showFromBid() {
        handler.show();
    }
}
