// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String message, int reqType);

    void isSupportZoomOut(MBridgeIds ids, boolean support);
}
