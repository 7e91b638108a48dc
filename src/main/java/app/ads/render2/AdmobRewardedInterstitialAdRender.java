/*
 * Shows an AdMob RewardedInterstitialAd and reports rewards and destruction to the event listener
 * of the AdMobAdLoader singleton. Unlike the interstitial and rewarded renderers, render does not
 * post through ThreadUtils and calls show directly on the caller's thread.
 */
package app.ads.render2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import app.util.ViewUtils;

import adloader.vungle.AdMobAdLoader;

import logging.Logger;
import adrender.AdRender;
import admodel.AdWrapper;

import app.ads2.AdmobNativeInfo;

public class AdmobRewardedInterstitialAdRender extends AdRender {

    private static void onUserEarnedReward(AdWrapper adInfo, RewardItem item) {
        AdMobAdLoader.getInstance().getAdEventListener().onUserEarnedReward(adInfo, item);
    }

    @Override
    public void destroy(AdWrapper adInfo) {
        AdMobAdLoader.getInstance().getAdEventListener().onDestroy(adInfo);
        Logger.debug("AD.Render.AdmobRewardedInterstitialAdRender", "destroy [" + adInfo.getId() + "]");
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, final String placement) {
        // The ad is shown only when the context is an Activity that ViewUtils does not report as
        // invalid. Otherwise render returns with no reward and no callback.
        if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
            RewardedInterstitialAd rewardedInterstitialAd = (RewardedInterstitialAd) adInfo.getAd();
            rewardedInterstitialAd.show((Activity) context, rewardItem -> onUserEarnedReward(adInfo, rewardItem));
        }
    }

    @Override
    public boolean canRender(AdWrapper adInfo) {
        // This renderer accepts only an AdmobNativeInfo wrapper whose ad object is a
        // RewardedInterstitialAd.
        return (adInfo instanceof AdmobNativeInfo) && (adInfo.getAd() instanceof RewardedInterstitialAd);
    }

}
