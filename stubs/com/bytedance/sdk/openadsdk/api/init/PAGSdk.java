// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import standin.ads.AdStandIn;

public class PAGSdk {
    private static volatile boolean initSuccess;

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        AdStandIn.post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }
}
