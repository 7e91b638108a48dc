package app.sticker.feed;

import admodel.AdInfo2;
import admodel.AdWrapper;
import adviews.AdTypes;
import app.list.ListItem;

/**
 * An ad row of a feed: the placement slot it loads (data) and, once loaded, its ad.
 */
public class AdFeedItem extends ListItem {
    private volatile AdWrapper adWrapper;
    private volatile boolean loadStarted;
    private volatile boolean loading;

    public AdFeedItem(AdInfo2 adInfo) {
        super(adInfo);
    }

    @Override
    public int typeId() {
        AdInfo2 info = getAdInfo();
        return AdTypes.viewTypeOf(info == null ? null : info.getAdType());
    }

    public AdInfo2 getAdInfo() {
        return (AdInfo2) getData();
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public void setAdWrapper(AdWrapper adWrapper) {
        this.adWrapper = adWrapper;
        if (adWrapper != null) loading = false;
    }

    public AdWrapper getAd() {
        return adWrapper;
    }

    public void setAd(AdWrapper adWrapper) {
        setAdWrapper(adWrapper);
    }

    public boolean isAdLoaded() {
        return adWrapper != null && adWrapper.getAd() != null;
    }

    public boolean isAdReady() {
        return isAdLoaded();
    }

    public boolean isLoadStarted() {
        return loadStarted;
    }

    public void markLoadStarted() {
        loadStarted = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void markLoading() {
        loading = true;
        loadStarted = true;
    }
}
