package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/** Status bar size and colour of a screen. */
public class StatusBarHelper {

    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    /** Sets the status bar to a colour resource. */
    public void setStatusBarColor(int colorRes) {
        activity.getWindow().setStatusBarColor(activity.getColor(colorRes));
    }

    /** The status bar height in px (0 if the system reports none). */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
