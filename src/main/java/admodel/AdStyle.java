package admodel;

/**
 * Card style of a feed native ad, set per placement in the ad config ("style"): a card with a cover image
 * (the default), or an icon card (large, small, smart).
 */
public enum AdStyle {
    COMMON, LARGE_ICON, ICON, SMART_ICON;

    public static AdStyle of(String style) {
        if (style != null) {
            for (AdStyle s : values()) {
                if (s.name().equalsIgnoreCase(style.trim())) return s;
            }
        }
        return COMMON;
    }
}
