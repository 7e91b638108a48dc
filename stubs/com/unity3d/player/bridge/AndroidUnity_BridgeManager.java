// Stand-in for com.unity3d.player.bridge.AndroidUnity_BridgeManager (the Unity export, not served here): holds
// the Android side's bridge and the Unity side's (registered by the UnityPlayer stand-in while it lives).
package com.unity3d.player.bridge;

public final class AndroidUnity_BridgeManager {
    private static volatile Bridge android;
    private static volatile Bridge unity;

    private AndroidUnity_BridgeManager() {
    }

    public static void registerAndroid(Bridge bridge) {
        android = bridge;
    }

    public static Bridge getAndroid() {
        return android;
    }

    public static void registerUnity(Bridge bridge) {
        unity = bridge;
    }

    public static Bridge getUnity() {
        return unity;
    }
}
