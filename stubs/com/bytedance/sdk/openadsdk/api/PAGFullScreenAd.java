// Stand-in for Pangle (com.bytedance.sdk.openadsdk, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity;
import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;

import standin.ads.AdStandIn;

/** Common part of Pangle's full-screen formats, shown in the Pangle activities. */
public abstract class PAGFullScreenAd {
    private boolean used;

    /** Called on show, before the screen opens. */
    protected abstract PAGAdInteractionListener interaction();

    protected void onReward() {
    }

    protected boolean rewarded() {
        return false;
    }

    protected void onShowFailed(int code, String message) {
    }

    public void show(Activity activity) {
        if (used || activity == null) {
            AdStandIn.post(() -> onShowFailed(used ? 2 : 1, used ? "ad already shown" : "no activity"));
            return;
        }
        used = true;
        final PAGAdInteractionListener l = interaction();
        AdStandIn.showFullScreen(activity, rewarded() ? TTRewardExpressVideoActivity.class : TTFullScreenVideoActivity.class,
                new AdStandIn.Screen() {
                    public void onShown() {
                        if (l != null) l.onAdShowed();
                    }

                    public void onClicked() {
                        if (l != null) l.onAdClicked();
                    }

                    public void onReward() {
                        PAGFullScreenAd.this.onReward();
                    }

                    public void onClosed() {
                        if (l != null) l.onAdDismissed();
                    }

                    public boolean rewarded() {
                        return PAGFullScreenAd.this.rewarded();
                    }
                });
    }

    protected static <T> void answer(PAGLoadListener<T> listener, T ad) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) listener.onError(20001, "no fill");
            else listener.onAdLoaded(ad);
        });
    }
}
