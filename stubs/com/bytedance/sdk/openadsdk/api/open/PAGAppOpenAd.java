// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGFullScreenAd;

public class PAGAppOpenAd extends PAGFullScreenAd {
    private PAGAppOpenAdInteractionListener listener;

    PAGAppOpenAd() {
    }

    public static void loadAd(String placementId, PAGAppOpenRequest request, PAGAppOpenAdLoadListener listener) {
        answer(listener, new PAGAppOpenAd());
    }

    public void setAdInteractionListener(PAGAppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected PAGAdInteractionListener interaction() {
        return listener;
    }
}
