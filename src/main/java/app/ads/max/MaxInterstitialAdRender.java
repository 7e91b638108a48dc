/*
 * Renders wrappers holding an AppLovin MAX app-open ad by showing it full screen, ignoring the
 * container and the mask view.
 */
package app.ads.max;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;

import admodel.AdWrapper;
import adrender.AdRender;

/**
 * AppLovin MAX full-screen ads (app-open): shown when ready.
 */
public class MaxInterstitialAdRender extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper.getAd() instanceof MaxAppOpenAd;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
        MaxAppOpenAd ad = (MaxAppOpenAd) adWrapper.getAd();
        // An ad that is not ready yet is skipped silently; render does not wait or retry.
        if (ad.isReady()) ad.showAd();
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        ((MaxAppOpenAd) adWrapper.getAd()).destroy();
    }
}
