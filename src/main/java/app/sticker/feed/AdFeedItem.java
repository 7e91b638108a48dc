/*
 * An ad row whose data is its AdInfo2 placement, with the loaded AdWrapper attached later.
 * loadStarted stays set once marked, while loading is set by markLoading and cleared whenever an
 * ad is set.
 */
package app.sticker.feed;

import admodel.AdInfo2;
import admodel.AdWrapper;
import app.list.ListItem;

/** An ad row of a feed: its placement, and the loaded ad once it has come. */
public class AdFeedItem extends ListItem {

    /**
     * The hash of a fixed string, so every ad row shares this view type and isType matches them
     * all.
     */
    private static final int TYPE = "Feed.Ad".hashCode();
    private AdWrapper adWrapper;
    private boolean loadStarted;
    private boolean loading;

    public AdFeedItem(AdInfo2 adInfo) {
        super(adInfo);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE;
    }

    public AdInfo2 getAdInfo() {
        return (AdInfo2) getData();
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public AdWrapper getAd() {
        return adWrapper;
    }

    public void setAd(AdWrapper wrapper) {
        setAdWrapper(wrapper);
    }

    public void setAdWrapper(AdWrapper wrapper) {
        this.adWrapper = wrapper;
        // Setting any ad, even null, clears loading. With null, isAdLoaded and isAdReady both stay
        // false.
        this.loading = false;
    }

    public boolean isAdLoaded() {
        return adWrapper != null;
    }

    /**
     * A set ad is not ready while a later markLoading is in effect.
     */
    public boolean isAdReady() {
        return adWrapper != null && !loading;
    }

    public boolean isLoadStarted() {
        return loadStarted;
    }

    public void markLoadStarted() {
        // Nothing in this class resets it.
        loadStarted = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public void markLoading() {
        loading = true;
    }
}
