// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

public interface MBSplashShowListener {
    void onShowSuccessed(MBridgeIds ids);

    void onShowFailed(MBridgeIds ids, String message);

    void onAdClicked(MBridgeIds ids);

    void onDismiss(MBridgeIds ids, int type);

    void onAdTick(MBridgeIds ids, long millisUntilFinished);

    void onZoomOutPlayStart(MBridgeIds ids);

    void onZoomOutPlayFinish(MBridgeIds ids);
}
