package admodel;

/**
 * Banner size of a banner source, as the config names it.
 */
public enum BannerSize {
    BANNER, LARGE_BANNER, MEDIUM_BANNER, INLINE_BANNER, SMART_BANNER, COLLAPSIBLE_BANNER;

    public static BannerSize of(String size) {
        if (size != null) {
            for (BannerSize s : values()) {
                if (s.name().equalsIgnoreCase(size.trim())) return s;
            }
        }
        return BANNER;
    }
}
