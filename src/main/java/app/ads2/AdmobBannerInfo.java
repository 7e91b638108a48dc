/*
 * Wraps the ad info passed to AdInfo2 and turns its inherited banner type into an AdMob AdSize.
 * Fixed types map to AdSize constants. Inline, smart and collapsible banners get adaptive sizes
 * built from the screen width in density-independent pixels.
 */
package app.ads2;

import com.google.android.gms.ads.AdSize;
import com.calrolin.common.utils.DensityUtils;

import logging.Logger;
import admodel.AdInfo2;
import admodel.BannerSize;
import core.AppContext;

public class AdmobBannerInfo extends AdInfo2 {
    public AdmobBannerInfo(AdInfo2 adInfo2) {
        super(adInfo2);
    }

    private AdSize getPortraitAdaptiveBannerSize() {
        // Screen width in pixels divided by density, then truncated: 1080 px at density 2.75 gives
        // 392.7, which is passed as 392.
        int widthDp = (int) (DensityUtils.getScreenWidth(AppContext.get()) / DensityUtils.getDensity(AppContext.get()));
        Logger.d("AdmobAdInfo", "getAdaptiveBannerSize: " + widthDp);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(AppContext.get(), widthDp);
    }

    private AdSize getInlineAdaptiveBannerSize() {
        int widthDp = (int) (DensityUtils.getScreenWidth(AppContext.get()) / DensityUtils.getDensity(AppContext.get()));
        Logger.d("AdmobAdInfo", "getAdaptiveBannerSize: " + widthDp);
        return AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(AppContext.get(), widthDp);
    }

    public BannerSize getBannerSize() {
        return this.bannerType;
    }

    public int getLayoutType() {
        return 1;
    }

    @Override
    public String getAdUnitId() {
        return this.adUnitId;
    }

    public AdSize getAdSize() {
        // bannerType must be non-null, because a switch on a null enum throws
        // NullPointerException; any unlisted type falls back to the standard banner.
        switch (this.bannerType) {
            case BANNER:
                return AdSize.BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case MEDIUM_BANNER:
                return AdSize.MEDIUM_RECTANGLE;
            case INLINE_BANNER:
                return getInlineAdaptiveBannerSize();
            case SMART_BANNER:
            case COLLAPSIBLE_BANNER:
                return getPortraitAdaptiveBannerSize();
            default:
                return AdSize.BANNER;
        }
    }
}
