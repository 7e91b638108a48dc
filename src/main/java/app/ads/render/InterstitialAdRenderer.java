/*
 * Shows a Facebook interstitial when asked to render, and destroys it on request. The ad is
 * displayed through the SDK's show call rather than being placed in the container.
 */
package app.ads.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;

import app.ui.UiBase;

import app.util.ViewUtils;

import admodel.AdWrapper;

import adrender.AdRender;

public class InterstitialAdRenderer extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof UiBase && adWrapper.getAd() instanceof InterstitialAd;
    }

    @Override
    public void render(Context context, ViewGroup viewGroup, View from, AdWrapper adWrapper, String type) {
        // Rendering does nothing unless the context is an Activity that ViewUtils does not report
        // as invalid.
        if (!(context instanceof Activity) || ViewUtils.isContextInvalid(context)) {
            return;
        }

        InterstitialAd interstitialAd = (InterstitialAd) adWrapper.getAd();
        // An ad that is not loaded yet or has been invalidated is skipped without any signal to
        // the caller.
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        InterstitialAd ad = (InterstitialAd) adWrapper.getAd();
        ad.destroy();
    }
}
