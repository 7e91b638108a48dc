/*
 * Banner ad settings built from an AdInfo2, adding a width and height per banner kind and an
 * "id:name:type" text form.
 */
package app.ads3;

import android.util.Pair;

import admodel.AdInfo2;

public class BannerAdConfig extends AdInfo2 {

    public BannerAdConfig(AdInfo2 adInfo2) {
        super(adInfo2);
    }
    
    /**
     * MEDIUM_BANNER yields 300 by 250; any other bannerType yields 320 by 50.
     */
    public Pair<Integer, Integer> dimensions() {
        switch (this.bannerType) {
            case MEDIUM_BANNER:
                return Pair.create(300, 250);
                
            default:
                return Pair.create(320, 50);
        }
    }

    @Override
    public String toString() {
        return getId() + ":" + getName() + ":" + getType();
    }
    
}
