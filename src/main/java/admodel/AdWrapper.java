/*
 * Holds one loaded ad object with the source info it was loaded for, a process-wide sequential id
 * for logs, its creation time and a one-shot completion gate. Identity getters read through the
 * info and give null, "", -1 or UNKNOWN while no info is set. tryComplete measures time since
 * construction against the info's timeout, so the info must be set before outcomes are checked, or
 * the wait never expires. Fields are volatile or atomic so load threads and callers see each
 * other's writes.
 */
package admodel;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One loaded ad: the SDK's ad object and the source info it was loaded for. Network-specific subclasses
 * (AdmobNativeInfo, FallbackAdConfig, BannerRequest, MintegralAdWrapper, UiBase) tell renderers which SDK made it.
 */
public class AdWrapper {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Ids run ad1, ad2, and so on in construction order across every wrapper in the process.
     */
    private final String id = "ad" + NEXT_ID.getAndIncrement();
    /**
     * The clock starts at construction, not at load start, and tryComplete compares against it.
     */
    private final long createTime = System.currentTimeMillis();
    private final AtomicBoolean completed = new AtomicBoolean(false);
    private volatile Object ad;
    private volatile AdInfo2 adInfo;
    private volatile int flags;

    public static AdWrapper empty() {
        return new AdWrapper();
    }

    // ---------- ad object ----------

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public void setAdObject(Object ad) {
        this.ad = ad;
    }

    public void setAdView(Object ad) {
        this.ad = ad;
    }

    // ---------- info ----------

    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    public AdInfo2 getInfo() {
        return adInfo;
    }

    public AdInfo2 getPlacement() {
        return adInfo;
    }

    public AdInfo2 getConfig() {
        return adInfo;
    }

    public AdInfo2 getSpec() {
        return adInfo;
    }

    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    public void setPlacement(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    // ---------- ids for logs ----------

    public String getId() {
        return id;
    }

    public String getAdId() {
        return id;
    }

    public String getAdKey() {
        return adInfo == null ? null : adInfo.getPid();
    }

    public String getAdPos() {
        return adInfo == null ? null : adInfo.getPid();
    }

    public String getPosSuffix() {
        // Empty without info, else a dash and the info id, e.g. "-pl1|admob-banner-0" for the
        // first AdMob banner source of pl1.
        return adInfo == null ? "" : "-" + adInfo.getId();
    }

    public String getPlacementId() {
        return adInfo == null ? null : adInfo.getPid();
    }

    public String getPlacementName() {
        return getPlacementId();
    }

    public String getAdUnitId() {
        return adInfo == null ? null : adInfo.getAdUnitId();
    }

    public String getUnitId() {
        return getAdUnitId();
    }

    public AdPlatform getProvider() {
        return adInfo == null ? AdPlatform.UNKNOWN : adInfo.getProvider();
    }

    public String getSourceName() {
        return adInfo == null ? "" : adInfo.getSourceName();
    }

    /** Priority of the source this ad came from. */
    public int getLevel() {
        return adInfo == null ? -1 : adInfo.getPriority();
    }

    // ---------- one-shot load gate ----------

    /**
     * True once: for the first load outcome that arrives while the source's wait has not run out.
     */
    public boolean tryComplete() {
        // With a 15000 ms wait, an outcome 16000 ms after construction returns false and leaves
        // the gate unset; a timeout of 0 or no info never expires. Otherwise only the first
        // compare-and-set wins.
        long timeout = adInfo == null ? 0 : adInfo.getTimeout();
        if (timeout > 0 && System.currentTimeMillis() - createTime > timeout) return false;
        return completed.compareAndSet(false, true);
    }

    public boolean isPending() {
        // Shares the gate, so calling this uses up the one success and a later tryComplete returns
        // false.
        return tryComplete();
    }

    public boolean isActive() {
        return tryComplete();
    }

    // ---------- flags (1 = collapsible banner) ----------

    public void addFlag(int flag) {
        flags |= flag;
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of the mask is set, so hasFlag(0) is always true.
        return (flags & flag) == flag;
    }

    @Override
    public String toString() {
        return "AdWrapper{" + id + ", " + adInfo + ", ad=" + (ad == null ? null : ad.getClass().getSimpleName()) + "}";
    }
}
