// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answer(callback, new RewardedAd(adUnitId));
    }

    public static boolean isAdAvailable(Context context, String adUnitId) {
        return isPreloaded(context, adUnitId);
    }

    public static RewardedAd pollAd(Context context, String adUnitId) {
        return takePreloaded(adUnitId) ? new RewardedAd(adUnitId) : null;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(activity, listener);
    }
}
