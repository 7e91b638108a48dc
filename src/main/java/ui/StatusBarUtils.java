package ui;

import android.content.res.TypedArray;

import core.AppContext;

/**
 * Whether the app's screens are drawn under a translucent status bar, as the application theme
 * says (android:windowTranslucentStatus). Such screens pad their top by the status bar's height.
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static boolean isTranslucent() {
        TypedArray a = AppContext.get().getTheme()
                .obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus});
        try {
            return a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    public static boolean needsStatusBarPadding() {
        return isTranslucent();
    }
}
