package admodel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import ads.mintegral.MintegralAdInfo;
import app.ads.banner.BannerSpec;
import app.ads2.AdmobBannerInfo;
import app.ads3.BannerAdConfig;

/**
 * One ad placement (a group) or one of its sources.
 * <p>
 * A placement is read from the ad config: {@code "<pid>": [source, ...]}, where each source is a JSON object
 * <pre>
 * { "platform": "admob|pangle|mintegral|vungle|facebook|max",
 *   "format": "banner|interstitial|reward|reward_interstitial|native|openapp",
 *   "id": network ad unit / placement id, "unit": Mintegral unit id,
 *   "size": "banner|large_banner|medium_banner|inline_banner|smart_banner|collapsible_banner",
 *   "priority": int (higher wins), "enable": bool (true), "preload": bool (true),
 *   "admob_preload": bool (false), "buffer": int (1), "timeout": ms, "delay": ms (start delay),
 *   "style": feed card style, "layout": render flag }
 * </pre>
 * The pid may carry a feed slot suffix ("pl1#12"): the config is looked up without it, the suffix is the index.
 * Infos are equal when pid and source id are equal, so a re-parsed placement finds its cache and listeners.
 */
public class AdInfo2 {
    /** Default wait for one source, in ms. */
    public static final long DEFAULT_TIMEOUT = 15000;

    protected String pid;
    /** "" for a group; "platform-format-i" for its i-th source. */
    protected String sourceId = "";
    protected AdPlatform platform = AdPlatform.UNKNOWN;
    protected AdType adType = AdType.UNKNOWN;
    /** Network id of the source: AdMob ad unit id, Pangle slot id, Vungle / Mintegral placement id. */
    protected String adUnitId;
    /** Mintegral unit id. */
    protected String unitId;
    protected BannerSize bannerType = BannerSize.BANNER;
    protected int priority;
    protected boolean enabled = true;
    protected boolean preloadEnabled = true;
    protected boolean admobPreload;
    protected int bufferSize = 1;
    protected long timeout = DEFAULT_TIMEOUT;
    protected long loadDelay;
    protected String renderStyle;
    protected String layout;
    protected int position = -1;
    protected List<AdInfo2> children;
    protected String linkedKey;
    protected String extraTag;
    protected final Map<String, Object> extras = new ConcurrentHashMap<>();

    public AdInfo2(String pid) {
        this.pid = pid;
    }

    public AdInfo2(AdInfo2 copy) {
        this.pid = copy.pid;
        this.sourceId = copy.sourceId;
        this.platform = copy.platform;
        this.adType = copy.adType;
        this.adUnitId = copy.adUnitId;
        this.unitId = copy.unitId;
        this.bannerType = copy.bannerType;
        this.priority = copy.priority;
        this.enabled = copy.enabled;
        this.preloadEnabled = copy.preloadEnabled;
        this.admobPreload = copy.admobPreload;
        this.bufferSize = copy.bufferSize;
        this.timeout = copy.timeout;
        this.loadDelay = copy.loadDelay;
        this.renderStyle = copy.renderStyle;
        this.layout = copy.layout;
        this.position = copy.position;
        this.children = copy.children;
        this.linkedKey = copy.linkedKey;
        this.extraTag = copy.extraTag;
        this.extras.putAll(copy.extras);
    }

    // ---------- factories ----------

    /**
     * The placement {@code pos} with one source per element of {@code sources}. A null array (a pid the
     * config does not name) gives a disabled, empty group, never null.
     */
    public static AdInfo2 fromJson(String pos, JSONArray sources) {
        AdInfo2 group = new AdInfo2(pos);
        group.children = new ArrayList<>();
        if (sources == null) {
            group.enabled = false;
            return group;
        }
        long fallback = 0;
        for (int i = 0; i < sources.length(); i++) {
            JSONObject o = sources.optJSONObject(i);
            if (o == null) continue;
            AdInfo2 source = new AdInfo2(pos);
            source.platform = AdPlatform.of(o.optString("platform"));
            source.adType = AdType.of(o.optString("format"));
            source.sourceId = source.platform.name().toLowerCase() + "-" + source.adType.name().toLowerCase() + "-" + i;
            source.adUnitId = o.optString("id", null);
            source.unitId = o.optString("unit", null);
            source.bannerType = BannerSize.of(o.optString("size", null));
            source.priority = o.optInt("priority", sources.length() - i);
            source.enabled = o.optBoolean("enable", true);
            source.preloadEnabled = o.optBoolean("preload", true);
            source.admobPreload = o.optBoolean("admob_preload", false);
            source.bufferSize = o.optInt("buffer", 1);
            source.timeout = o.optLong("timeout", DEFAULT_TIMEOUT);
            source.loadDelay = o.optLong("delay", 0);
            source.renderStyle = o.optString("style", null);
            source.layout = o.optString("layout", null);
            source.position = i;
            AdInfo2 typed = forPlatform(source);
            group.children.add(typed);
            if (typed.enabled) fallback = Math.max(fallback, typed.loadDelay + typed.timeout);
        }
        // The cache serves a group's sources in list order: highest priority first.
        group.children.sort((a, b) -> Integer.compare(b.priority, a.priority));
        group.timeout = fallback;
        group.enabled = !group.children.isEmpty();
        if (!group.children.isEmpty()) {
            group.adType = group.children.get(0).adType;
            group.renderStyle = group.children.get(0).renderStyle;
            group.layout = group.children.get(0).layout;
        }
        return group;
    }

    /** The loader of each network accepts only its own info type. */
    private static AdInfo2 forPlatform(AdInfo2 source) {
        switch (source.platform) {
            case ADMOB:
                return new AdmobBannerInfo(source);
            case PANGLE:
                return new BannerAdConfig(source);
            case VUNGLE:
                return new BannerSpec(source);
            case MINTEGRAL:
                return new MintegralAdInfo(source);
            default:
                return source;
        }
    }

    /** The bare placement key for a pid: equal to the group parsed for that pid. */
    public static AdInfo2 fromId(String pid) {
        return new AdInfo2(pid);
    }

    /** A key that matches no configured placement (e.g. the catch-all listener key). */
    public static AdInfo2 create(String pid, String sourceId) {
        AdInfo2 info = new AdInfo2(pid);
        info.sourceId = sourceId;
        return info;
    }

    // ---------- identity ----------

    public String getPid() {
        return pid;
    }

    public String getPlacementId() {
        return pid;
    }

    public String getAdPos() {
        return pid;
    }

    public String getName() {
        return pid;
    }

    public String getPlacement() {
        return pid;
    }

    public String getPosition() {
        return pid;
    }

    /** Position of the source in its group, or "group". */
    public String getPos() {
        return position < 0 ? "group" : String.valueOf(position);
    }

    /** The info's own id: the pid for a placement, "pid|source" for one of its sources. */
    public String getId() {
        return sourceId.isEmpty() ? pid : pid + "|" + sourceId;
    }

    public String getAdId() {
        return getId();
    }

    public String getUniqueId() {
        return sourceId;
    }

    /** Feed slot from the "#n" suffix of the pid, or -1. */
    public int getIndex() {
        if (pid == null) return -1;
        int at = pid.indexOf('#');
        if (at < 0) return -1;
        try {
            return Integer.parseInt(pid.substring(at + 1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    /** Ad unit id AdMob preloads are keyed by. */
    public String getKey() {
        return adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getUnitId() {
        return unitId;
    }

    /** Key the load start time is kept under. */
    public String getLoadKey() {
        return pid;
    }

    public String getLinkedKey() {
        return linkedKey;
    }

    public void setLinkedKey(String linkedKey) {
        this.linkedKey = linkedKey;
    }

    public String getSourceName() {
        return isGroup() ? "group" : platform.name().toLowerCase() + "-" + adType.name().toLowerCase();
    }

    public AdPlatform getProvider() {
        return platform;
    }

    public String getPlatform() {
        return platform.name().toLowerCase();
    }

    public String getFormat() {
        return adType.name().toLowerCase();
    }

    public AdType getAdType() {
        return adType;
    }

    public AdType getType() {
        return adType;
    }

    public String getRenderStyle() {
        return renderStyle;
    }

    public String getLayout() {
        return layout;
    }

    // ---------- flags ----------

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isValid() {
        return enabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public boolean isAdmobPreload() {
        return admobPreload;
    }

    /** A source that is on, or a group with at least one source that is on. */
    public boolean isLoadable() {
        if (!enabled) return false;
        if (!isGroup()) return true;
        for (AdInfo2 child : children) {
            if (child.isEnabled()) return true;
        }
        return false;
    }

    public boolean isGroup() {
        return children != null;
    }

    public boolean isUniversal() {
        return children != null;
    }

    // ---------- tree ----------

    public List<AdInfo2> getChildren() {
        return children == null ? Collections.emptyList() : children;
    }

    public List<AdInfo2> getSubAds() {
        return getChildren();
    }

    public List<AdInfo2> getChildPlacements() {
        return getChildren();
    }

    public int getPriority() {
        return priority;
    }

    // ---------- timing ----------

    /** Wait for one source, or for a group the longest (delay + wait) of its sources, in ms. */
    public long getTimeout() {
        return timeout;
    }

    /** Delay before a source starts loading, in ms. */
    public long getLoadTimeout() {
        return loadDelay;
    }

    /** How long a group load waits for its sources, in ms. */
    public long getFallbackTimeout() {
        return isGroup() ? timeout : loadDelay + timeout;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    // ---------- extras ----------

    public long getLongExtra(String key, long def) {
        Object v = extras.get(key);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public boolean getBooleanExtra(String key, boolean def) {
        Object v = extras.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public void putExtra(String key, long value) {
        extras.put(key, value);
    }

    public void putExtra(String key, boolean value) {
        extras.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AdInfo2)) return false;
        AdInfo2 other = (AdInfo2) o;
        return Objects.equals(pid, other.pid) && Objects.equals(sourceId, other.sourceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pid, sourceId);
    }

    @Override
    public String toString() {
        return "AdInfo2{" + pid + (sourceId.isEmpty() ? "" : "|" + sourceId) + ", " + adType + "}";
    }
}
