package viewutil;

import android.view.ViewGroup;

/**
 * Small helpers for view groups.
 */
public final class ViewGroupUtils {

    private ViewGroupUtils() {
    }

    /** Removes every child of the group; a null group is ignored. */
    public static void clear(ViewGroup group) {
        if (group != null) {
            group.removeAllViews();
        }
    }
}
