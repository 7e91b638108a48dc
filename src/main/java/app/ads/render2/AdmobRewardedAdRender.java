/*
 * Shows an AdMob RewardedAd and forwards earned rewards. render posts through ThreadUtils to
 * showRewardedAdDelayed and then showRewardedAd. The SDK's reward callback goes to
 * onUserEarnedReward, which hands the wrapper and RewardItem to the event listener of the
 * AdMobAdLoader singleton. destroy reports onDestroy to that same listener before logging.
 */
package app.ads.render2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.calrolin.common.utils.ThreadUtils;

import app.util.ViewUtils;

import adloader.vungle.AdMobAdLoader;

import logging.Logger;
import adrender.AdRender;
import admodel.AdWrapper;

import app.ads2.AdmobNativeInfo;

public class AdmobRewardedAdRender extends AdRender {

    private void showRewardedAdDelayed(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, String placement) {
        showRewardedAd(context, adContainer, maskView, adInfo, placement);
    }

    /**
     * The lambda in showRewardedAd captures adInfo and passes it here, so the listener knows which
     * wrapper earned the reward.
     */
    private static void onUserEarnedReward(AdWrapper adInfo, RewardItem item) {
        AdMobAdLoader.getInstance().getAdEventListener().onUserEarnedReward(adInfo, item);
    }

    private void showRewardedAd(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, String placement) {
        // RewardedAd.show needs an Activity, so a non-Activity context, or one ViewUtils reports
        // invalid, skips the show with no reward.
        if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
            RewardedAd rewardedAd = (RewardedAd) adInfo.getAd();
            rewardedAd.show((Activity) context, rewardItem -> onUserEarnedReward(adInfo, rewardItem));
        }
    }

    @Override
    public void destroy(AdWrapper adInfo) {
        AdMobAdLoader.getInstance().getAdEventListener().onDestroy(adInfo);
        Logger.debug("AD.Render.AdmobInterstitialAdRender", "destroy [" + adInfo.getId() + "]");
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, final String placement) {
        ThreadUtils.post(() -> {
            showRewardedAdDelayed(context, adContainer, maskView, adInfo, placement);
        });
    }

    @Override
    public boolean canRender(AdWrapper adInfo) {
        // This renderer accepts only an AdmobNativeInfo wrapper whose ad object is a RewardedAd.
        return (adInfo instanceof AdmobNativeInfo) && (adInfo.getAd() instanceof RewardedAd);
    }

}
