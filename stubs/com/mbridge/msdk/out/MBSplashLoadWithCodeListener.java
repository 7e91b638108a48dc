// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

public abstract class MBSplashLoadWithCodeListener implements MBSplashLoadListener {
    public void onLoadFailedWithCode(MBridgeIds ids, int code, String message, int reqType) {
        onLoadFailed(ids, message, reqType);
    }
}
