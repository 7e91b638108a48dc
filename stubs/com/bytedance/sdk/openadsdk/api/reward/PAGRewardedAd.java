// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.PAGFullScreenAd;

public class PAGRewardedAd extends PAGFullScreenAd {
    private PAGRewardedAdInteractionListener listener;

    PAGRewardedAd() {
    }

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        answer(listener, new PAGRewardedAd());
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    protected PAGAdInteractionListener interaction() {
        return listener;
    }

    @Override
    protected boolean rewarded() {
        return true;
    }

    @Override
    protected void onReward() {
        if (listener != null) listener.onUserEarnedReward(new PAGRewardItem(1, "reward"));
    }

    @Override
    protected void onShowFailed(int code, String message) {
        if (listener != null) listener.onUserEarnedRewardFail(code, message);
    }
}
