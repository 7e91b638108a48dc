/*
 * Shows a loaded AdMob InterstitialAd full screen. render posts the work through ThreadUtils.post,
 * and it reaches showInterstitial by way of showAdDelayed. Container, mask view and placement are
 * passed along but never used. destroy only logs.
 */
package app.ads.render2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.calrolin.common.utils.ThreadUtils;

import app.util.ViewUtils;

import app.ads2.AdmobNativeInfo;
import logging.Logger;
import adrender.AdRender;
import admodel.AdWrapper;

public class AdmobInterstitialAdRender extends AdRender {

    private void showAdDelayed(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, String placement) {
        showInterstitial(context, adContainer, maskView, adInfo, placement);
    }

    private void showInterstitial(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, String placement) {
        // InterstitialAd.show needs an Activity, so the ad is shown only for an Activity that
        // ViewUtils does not report as invalid. Any other context returns silently, with no
        // callback.
        if (context instanceof Activity && !ViewUtils.isContextInvalid(context)) {
            InterstitialAd interstitialAd = (InterstitialAd) adInfo.getAd();
            interstitialAd.show((Activity) context);
        }
    }

    @Override
    public void destroy(AdWrapper adInfo) {
        Logger.debug("AD.Render.AdmobInterstitialAdRender", "destroy [" + adInfo.getId() + "]");
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adInfo, final String placement) {
        ThreadUtils.post(() -> {
            showAdDelayed(context, adContainer, maskView, adInfo, placement);
        });
    }

    @Override
    public boolean canRender(AdWrapper adInfo) {
        // This renderer accepts only an AdmobNativeInfo wrapper whose ad object is an
        // InterstitialAd.
        return (adInfo instanceof AdmobNativeInfo) && (adInfo.getAd() instanceof InterstitialAd);
    }

}
