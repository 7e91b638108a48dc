package adviews;

import admodel.AdType;

/**
 * Feed view types of ad rows: one per ad format.
 */
public final class AdTypes {
    private AdTypes() {
    }

    public static int viewTypeOf(AdType type) {
        return ("Feed.Ad." + (type == null ? AdType.UNKNOWN : type).name()).hashCode();
    }

    public static boolean isAdType(int viewType) {
        for (AdType type : AdType.values()) {
            if (viewTypeOf(type) == viewType) return true;
        }
        return false;
    }
}
