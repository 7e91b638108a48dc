/*
 * Copies another ad description and adds a Vungle banner size and a colon-joined string form.
 */
package app.ads.banner;

import com.vungle.ads.BannerAdSize;

import admodel.AdInfo2;

public class BannerSpec extends AdInfo2 {

    public BannerSpec(AdInfo2 ad) {
        super(ad);
    }

    /**
     * MEDIUM_BANNER maps to the MREC size, and any other banner type gets the standard banner
     * size.
     */
    public BannerAdSize getAdSize(){
        switch (bannerType){
            case MEDIUM_BANNER:
                return BannerAdSize.VUNGLE_MREC;
            default:
                return BannerAdSize.BANNER;
        }
    }

    @Override
    public String toString() {
        return getPlatform() + ":" + getFormat() + ":" + getAdUnitId();
    }
}
