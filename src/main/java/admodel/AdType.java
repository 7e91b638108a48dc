package admodel;

/**
 * Ad format of a placement source.
 */
public enum AdType {
    UNKNOWN, BANNER, INTERSTITIAL, REWARD, REWARD_INTERSTITIAL, NATIVE, OPENAPP;

    /**
     * Config name ("banner", "interstitial", "reward", "reward_interstitial", "native", "openapp") to type.
     */
    public static AdType of(String format) {
        if (format != null) {
            for (AdType t : values()) {
                if (t.name().equalsIgnoreCase(format.trim())) return t;
            }
        }
        return UNKNOWN;
    }
}
