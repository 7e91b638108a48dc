/*
 * Records the version and time each time a toast of type 0 or 2 is shown, and decides from those
 * preferences, config intervals or permissions whether a toast type should appear now.
 */
package app.sticker6;

import android.util.Pair;

import app.pelrimex.ConfigLoader;
import prefs.Prefs;

public abstract class ToastHelper {
    public static void recordToastShown(int toastType, int toastVersion) {
        if (toastType == 0) {
            Prefs.getInstance().put("s_toast_join_a", toastVersion);
            Prefs.getInstance().put("s_toast_join_t", System.currentTimeMillis());
        } else if (toastType == 2) {
            Prefs.getInstance().put("s_toast_subscription_a", toastVersion);
            Prefs.getInstance().put("s_toast_subscription_t", System.currentTimeMillis());
        }
    }

    public static boolean shouldShowToast(int toastType) {
        if (toastType == 0) {
            int a = Prefs.getInstance().getInt("s_toast_join_a", 0);
            // With nothing recorded, the stored time is 0, so curT is the whole current epoch time
            // and clears either interval; type 1 depends only on storage permission, type 2 always
            // shows, and other types never do.
            long curT = System.currentTimeMillis() - Prefs.getInstance().getLong("s_toast_join_t", 0L);
            Pair<Long, Long> times = ConfigLoader.getInstance().getJoinToastIntervals();
            // The required interval depends on whether a join toast value was recorded before.
            return a == 0 ? curT > times.second : curT > times.first;
        } else if (toastType == 1) {
            return !PermissionUtils.hasPermission(PermissionUtils.getStoragePermission());
        } else if (toastType == 2) {
            return true;
        }
        return false;
    }

}
