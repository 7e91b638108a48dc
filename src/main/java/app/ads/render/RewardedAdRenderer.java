/*
 * Shows a Facebook rewarded video when asked to render, and destroys it on request. The ad is
 * played through the SDK's show call, not placed in the container.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.RewardedVideoAd;

import app.ui.UiBase;

import app.util.ViewUtils;

import admodel.AdWrapper;

import logging.Logger;

import adrender.AdRender;

public class RewardedAdRenderer extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof UiBase && adWrapper.getAd() instanceof RewardedVideoAd;
    }

    @Override
    public void render(Context context, ViewGroup viewGroup, View from, AdWrapper adWrapper, String type) {
        // Nothing happens unless the context is an Activity that ViewUtils does not report as
        // invalid.
        if (!(context instanceof Activity) || ViewUtils.isContextInvalid(context)) {
            return;
        }

        RewardedVideoAd rewardedVideoAd = (RewardedVideoAd) adWrapper.getAd();
        // Logs the ad before the loaded check, so ads that are then skipped also appear in the
        // log.
        Logger.d("AD.Render.FacebookRewardAdRender", "render: " + rewardedVideoAd.toString());


        // An unloaded or invalidated ad is skipped silently.
        if (rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        RewardedVideoAd ad = (RewardedVideoAd) adWrapper.getAd();
        ad.destroy();
    }
}
