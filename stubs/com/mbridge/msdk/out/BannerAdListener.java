// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(MBridgeIds ids, String message);

    void onLoadSuccessed(MBridgeIds ids);

    void onLogImpression(MBridgeIds ids);

    void onClick(MBridgeIds ids);

    void onLeaveApp(MBridgeIds ids);

    void showFullScreen(MBridgeIds ids);

    void closeFullScreen(MBridgeIds ids);

    void onCloseBanner(MBridgeIds ids);
}
