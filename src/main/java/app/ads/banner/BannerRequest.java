/*
 * Ad wrapper that also carries a load callback, set through setListener or the public field.
 */
package app.ads.banner;

import adloader.vungle.VungleLoader;

import admodel.AdWrapper;

public class BannerRequest extends AdWrapper {

    public VungleLoader.AdLoadCallback listener;

    public void setListener(VungleLoader.AdLoadCallback listener) {
        this.listener = listener;
    }
}
