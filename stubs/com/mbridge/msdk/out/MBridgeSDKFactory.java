// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public class MBridgeSDKFactory {
    private static final MBridgeSDK SDK = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return SDK;
    }
}
