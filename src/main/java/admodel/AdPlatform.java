/*
 * Maps a config platform name to its network, ignoring case and surrounding spaces; null or any
 * unmatched name gives UNKNOWN.
 */
package admodel;

/**
 * Ad network of a placement source.
 */
public enum AdPlatform {
    ADMOB, PANGLE, MINTEGRAL, VUNGLE, FACEBOOK, MAX, UNKNOWN;

    public static AdPlatform of(String platform) {
        if (platform != null) {
            for (AdPlatform p : values()) {
                if (p.name().equalsIgnoreCase(platform.trim())) return p;
            }
        }
        return UNKNOWN;
    }
}
