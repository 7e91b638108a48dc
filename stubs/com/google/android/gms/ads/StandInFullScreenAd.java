// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;


import com.google.android.gms.ads.rewarded.RewardItem;

import standin.ads.AdStandIn;

/** Common part of the stand-in full-screen formats: shown in AdActivity, reports shown, impression, click, reward, dismissal. */
public abstract class StandInFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean used;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    protected void showAd(Activity activity, OnUserEarnedRewardListener rewardListener) {
        final FullScreenContentCallback cb = callback;
        if (used || activity == null) {
            if (cb != null) AdStandIn.post(() -> cb.onAdFailedToShowFullScreenContent(
                    new AdError(used ? 1 : 0, used ? "The ad has already been shown." : "No activity.", "com.google.android.gms.ads")));
            return;
        }
        used = true;
        AdStandIn.showFullScreen(activity, AdActivity.class, new AdStandIn.Screen() {
            public void onShown() {
                if (cb != null) {
                    cb.onAdShowedFullScreenContent();
                    cb.onAdImpression();
                }
                if (paidListener != null) paidListener.onPaidEvent(AdValue.zero());
            }

            public void onClicked() {
                if (cb != null) cb.onAdClicked();
            }

            public void onReward() {
                rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            }

            public void onClosed() {
                if (cb != null) cb.onAdDismissedFullScreenContent();
            }

            public boolean rewarded() {
                return rewardListener != null;
            }
        });
    }

    /** Answers a load on the main looper: the ad, or "no fill" when the stand-in is switched to it. */
    protected static <T> void answer(AdLoadCallback<T> callback, T ad) {
        AdStandIn.post(() -> {
            if (AdStandIn.noFill) callback.onAdFailedToLoad(LoadAdError.noFill());
            else callback.onAdLoaded(ad);
        });
    }

    protected static boolean isPreloaded(Context context, String adUnitId) {
        return MobileAds.isAvailable(adUnitId);
    }

    protected static boolean takePreloaded(String adUnitId) {
        return MobileAds.take(adUnitId);
    }
}
