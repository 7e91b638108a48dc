// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): the members the app calls; loads answer on the main looper with a placeholder marked "Ad", no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answer(callback, new InterstitialAd(adUnitId));
    }

    public static boolean isAdAvailable(Context context, String adUnitId) {
        return isPreloaded(context, adUnitId);
    }

    public static InterstitialAd pollAd(Context context, String adUnitId) {
        return takePreloaded(adUnitId) ? new InterstitialAd(adUnitId) : null;
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
