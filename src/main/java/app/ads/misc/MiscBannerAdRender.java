/*
 * Claims wrappers whose ad is a Pangle, Vungle or Mintegral banner. It puts the banner's view into
 * the container through attach. On destroy it releases each banner with its own network's call.
 */
package app.ads.misc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.mbridge.msdk.out.MBBannerView;
import com.vungle.ads.BannerAd;

import admodel.AdWrapper;
import adrender.AdRender;

/**
 * Banners of the other networks: Pangle (PAGBannerAd), Vungle (BannerAd) and Mintegral (MBBannerView),
 * put into the container.
 */
public class MiscBannerAdRender extends AdRender {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        // render and destroy depend on this check, because bannerView casts any ad that is neither
        // Pangle nor Vungle to View.
        return ad instanceof PAGBannerAd || ad instanceof BannerAd || ad instanceof MBBannerView;
    }

    @Override
    public void render(Context context, ViewGroup adContainer, View maskView, AdWrapper adWrapper, String placement) {
        attach(adContainer, bannerView(adWrapper.getAd()));
    }

    @Override
    public void destroy(AdWrapper adWrapper) {
        Object ad = adWrapper.getAd();
        if (ad instanceof PAGBannerAd) {
            ((PAGBannerAd) ad).destroy();
        } else if (ad instanceof BannerAd) {
            ((BannerAd) ad).finishAd();
        } else if (ad instanceof MBBannerView) {
            ((MBBannerView) ad).release();
        }
    }

    private static View bannerView(Object ad) {
        if (ad instanceof PAGBannerAd) return ((PAGBannerAd) ad).getBannerView();
        if (ad instanceof BannerAd) return ((BannerAd) ad).getBannerView();
        // When canRender gated the call, only an MBBannerView reaches here, and it is itself the
        // view.
        return (View) ad;
    }
}
