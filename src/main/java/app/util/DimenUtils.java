package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import core.AppContext;

/** Dimension resources and status bar styling. */
public final class DimenUtils {

    private DimenUtils() {
    }

    /** A dimension resource in px (0 if missing). */
    public static int getDimen(int dimenRes) {
        try {
            return AppContext.getContext().getResources().getDimensionPixelSize(dimenRes);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int getPixelSize(int dimenRes) {
        return getDimen(dimenRes);
    }

    /** Dark status bar icons (for a light page) or light ones. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null) {
            return;
        }
        WindowInsetsController controller = activity.getWindow().getDecorView().getWindowInsetsController();
        if (controller != null) {
            int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
            controller.setSystemBarsAppearance(light ? mask : 0, mask);
        }
    }

    /** Lets the page draw under a transparent status bar. */
    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setDecorFitsSystemWindows(!translucent);
        if (translucent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /** Measures a popup's content to fit the screen (90% of its width at most). */
    public static void adjust(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int maxWidth = (int) (dm.widthPixels * 0.9f);
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
    }
}
