/*
 * Claims full-screen ads from Pangle, Vungle and Mintegral and shows each with its own network's
 * call. render needs an Activity context that ViewUtils does not report as invalid, and does
 * nothing otherwise. The container and mask view are not used.
 */
package app.ads.misc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.vungle.ads.FullscreenAd;

import admodel.AdWrapper;
import adrender.AdRender;
import app.util.ViewUtils;

/**
 * Full-screen ads of the other networks: Pangle interstitial / rewarded, Vungle interstitial / rewarded,
 * Mintegral interstitial / rewarded video, shown over a live activity.
 */
public class MiscInterstitialAdRender extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        // One FullscreenAd check takes in Vungle's full-screen formats, which all start through
        // play.
        return ad instanceof PAGInterstitialAd || ad instanceof PAGRewardedAd || ad instanceof FullscreenAd
                || ad instanceof MBNewInterstitialHandler || ad instanceof MBRewardVideoHandler;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
        // Both checks run before the cast, so an application context or one ViewUtils calls
        // invalid shows nothing.
        if (!(context instanceof Activity) || ViewUtils.isContextInvalid(context)) return;
        Activity activity = (Activity) context;
        Object ad = adWrapper.getAd();
        // Pangle and Vungle ads are handed the activity, while the Mintegral handlers' show takes
        // none; an ad matching no branch is ignored.
        if (ad instanceof PAGInterstitialAd) {
            ((PAGInterstitialAd) ad).show(activity);
        } else if (ad instanceof PAGRewardedAd) {
            ((PAGRewardedAd) ad).show(activity);
        } else if (ad instanceof FullscreenAd) {
            ((FullscreenAd) ad).play(activity);
        } else if (ad instanceof MBNewInterstitialHandler) {
            ((MBNewInterstitialHandler) ad).show();
        } else if (ad instanceof MBRewardVideoHandler) {
            ((MBRewardVideoHandler) ad).show();
        }
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
    }
}
