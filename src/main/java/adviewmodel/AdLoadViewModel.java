/*
 * Ties one screen's ad placement to AdManager for the life of the ViewModel. Listeners added
 * before loadAd are kept in a list and handed to the manager when loadAd resolves the placement;
 * those added after are handed over at once. onCleared removes the kept listeners from the manager
 * and stops auto refresh for the placement. The alias methods each delegate to loadAd,
 * addAdListener or removeAdListener.
 */
package adviewmodel;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import ad.manager.AdManager;
import admodel.AdInfo2;
import ads.listener.AdBaseListener;
import app.ads.AdConfig;

/**
 * Loads one screen's ad placement and keeps the screen's listeners on it; all are let go when the screen is.
 */
public class AdLoadViewModel extends ViewModel {
    private final List<AdBaseListener> listeners = new ArrayList<>();
    private AdInfo2 adInfo;

    /** Loads the placement (its listeners hear the result). */
    public void loadAd(String placementId) {
        AdManager manager = AdManager.getInstance();
        adInfo = AdConfig.getAdInfo(placementId);
        // adInfo is assigned before this check, so a placement with no config replaces an earlier
        // one with null; later addAdListener calls then only store the listener.
        if (manager == null || adInfo == null) return;
        for (AdBaseListener l : listeners) manager.addCacheListener(adInfo, l);
        manager.loadAd(adInfo);
    }

    public void initAd(String placementId) {
        loadAd(placementId);
    }

    public void setup(String placementId) {
        loadAd(placementId);
    }

    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    public void addAdListener(AdBaseListener listener) {
        // Null and already-kept listeners are ignored; loadAd still hands every kept listener to
        // the manager each time it runs.
        if (listener == null || listeners.contains(listener)) return;
        listeners.add(listener);
        AdManager manager = AdManager.getInstance();
        if (manager != null && adInfo != null) manager.addCacheListener(adInfo, listener);
    }

    public void addListener(AdBaseListener listener) {
        addAdListener(listener);
    }

    public void registerListener(AdBaseListener listener) {
        addAdListener(listener);
    }

    public void removeAdListener(AdBaseListener listener) {
        listeners.remove(listener);
        AdManager manager = AdManager.getInstance();
        if (manager != null) manager.removeCacheListener(listener);
    }

    public void removeListener(AdBaseListener listener) {
        removeAdListener(listener);
    }

    public void unregisterListener(AdBaseListener listener) {
        removeAdListener(listener);
    }

    @Override
    protected void onCleared() {
        AdManager manager = AdManager.getInstance();
        if (manager != null) {
            for (AdBaseListener l : listeners) manager.removeCacheListener(l);
            if (adInfo != null) manager.stopAutoRefresh(adInfo);
        }
        listeners.clear();
    }
}
