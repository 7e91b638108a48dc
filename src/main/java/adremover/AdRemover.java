package adremover;

import ad.manager.AdManager;
import admodel.AdWrapper;

/**
 * Takes an ad that is now on screen out of the ad cache, so it is not handed out a second time.
 */
public final class AdRemover {
    private AdRemover() {
    }

    public static void remove(AdWrapper adWrapper) {
        AdManager manager = AdManager.getInstance();
        if (adWrapper == null || adWrapper.getInfo() == null || manager == null) return;
        manager.discardAd(adWrapper);
    }
}
