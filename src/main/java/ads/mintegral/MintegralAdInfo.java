/*
 * Wraps an AdInfo2 as a Mintegral source. It turns the shared banner type into Mintegral's
 * BannerSize and gives a log string of platform, format and both ids.
 */
package ads.mintegral;

import com.mbridge.msdk.out.BannerSize;

import admodel.AdInfo2;

/**
 * A Mintegral source: its placement id (getAdUnitId) and unit id (getUnitId), banner size in Mintegral's terms.
 */
public class MintegralAdInfo extends AdInfo2 {
    public MintegralAdInfo(AdInfo2 adInfo2) {
        super(adInfo2);
    }

    public BannerSize getBannerSize() {
        switch (bannerType) {
            case MEDIUM_BANNER:
                return new BannerSize(BannerSize.MEDIUM_TYPE, 300, 250);
            case LARGE_BANNER:
                return new BannerSize(BannerSize.LARGE_TYPE, 320, 90);
            case SMART_BANNER:
            case INLINE_BANNER:
            case COLLAPSIBLE_BANNER:
                // Smart, inline and collapsible banners share the smart type with 0 by 0, so no
                // fixed size is given; any type not listed falls to the 320×50 standard banner.
                return new BannerSize(BannerSize.SMART_TYPE, 0, 0);
            default:
                return new BannerSize(BannerSize.STANDARD_TYPE, 320, 50);
        }
    }

    @Override
    public String toString() {
        return getPlatform() + ":" + getFormat() + ":" + getAdUnitId() + "/" + getUnitId();
    }
}
