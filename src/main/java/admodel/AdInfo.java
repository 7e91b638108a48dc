package admodel;

/**
 * A cache entry: one loaded ad and the time it was stored.
 */
public class AdInfo {
    private final AdWrapper wrapper;
    private final long storeTime;

    public AdInfo(AdWrapper wrapper, long storeTime) {
        this.wrapper = wrapper;
        this.storeTime = storeTime;
    }

    public AdWrapper getWrapper() {
        return wrapper;
    }

    public AdWrapper getAdWrapper() {
        return wrapper;
    }

    /** Time the ad was stored, in epoch ms. */
    public long getStoreTime() {
        return storeTime;
    }

    public long getExpireTime() {
        return storeTime;
    }

    @Override
    public String toString() {
        return "AdInfo{" + wrapper + ", storeTime=" + storeTime + "}";
    }
}
