// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;

public abstract class NewInterstitialWithCodeListener implements NewInterstitialListener {
    public void onResourceLoadFailWithCode(MBridgeIds ids, int code, String message) {
        onResourceLoadFail(ids, message);
    }

    public void onShowFailWithCode(MBridgeIds ids, int code, String message) {
        onShowFail(ids, message);
    }
}
