package tint;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/** Tints an activity's status bar. */
public class SystemBarTint {
    private final Activity activity;

    public SystemBarTint(Activity activity) {
        this.activity = activity;
    }

    /** Sets the status bar to the colour resource. */
    public void setColor(int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
