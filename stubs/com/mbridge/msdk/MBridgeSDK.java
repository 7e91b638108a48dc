// Stand-in for Mintegral (com.mbridge.msdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

import standin.ads.AdStandIn;

public class MBridgeSDK {
    private int consentStatus;

    public void setConsentStatus(Context context, int status) {
        this.consentStatus = status;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void initAsync(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        if (listener != null) AdStandIn.post(listener::onInitSuccess);
    }
}
