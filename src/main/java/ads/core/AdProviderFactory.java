/*
 * Maps a source's network to the loader singleton that serves it. It also keeps the single ad
 * event listener that loaders read through getListener. createProvider falls back to EmptyAdLoader
 * for any network outside its five cases. The last registerListener call replaces any earlier
 * listener.
 */
package ads.core;

import adloader.vungle.AdMobAdLoader;
import adloader.vungle.EmptyAdLoader;
import adloader.vungle.FacebookAdLoader;
import adloader.vungle.MintegralAdLoader;
import adloader.vungle.PangleAdLoader;
import adloader.vungle.VungleLoader;
import admodel.AdInfo2;
import ads.listener.AdEventListener;

/**
 * Picks the loader for a source by its network, and holds the one listener the loaders report ad events to.
 */
public final class AdProviderFactory {
    /**
     * Volatile so a listener set on one thread is seen by a loader reading it on another; it is
     * null until registerListener runs.
     */
    private static volatile AdEventListener listener;

    private AdProviderFactory() {
    }

    public static void registerListener(AdEventListener adEventListener) {
        listener = adEventListener;
    }

    static AdEventListener getListener() {
        return listener;
    }

    public static AdProvider createProvider(AdInfo2 adInfo) {
        switch (adInfo.getProvider()) {
            case ADMOB:
                return AdMobAdLoader.getInstance();
            case PANGLE:
                return PangleAdLoader.getInstance();
            case MINTEGRAL:
                return MintegralAdLoader.getInstance();
            case VUNGLE:
                return VungleLoader.getInstance();
            case FACEBOOK:
                return FacebookAdLoader.getInstance();
            default:
                return EmptyAdLoader.getInstance();
        }
    }
}
