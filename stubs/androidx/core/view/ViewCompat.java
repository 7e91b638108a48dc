// Stand-in for androidx.core's ViewCompat (not served): the platform View API behind the calls the app makes.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    public static final int LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR;
    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;

    protected ViewCompat() {
    }

    public static void setOnApplyWindowInsetsListener(View v, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener((view, insets) -> {
            WindowInsetsCompat result = listener.onApplyWindowInsets(view, WindowInsetsCompat.toWindowInsetsCompat(insets, view));
            WindowInsets platform = result == null ? null : result.toWindowInsets();
            return platform != null ? platform : insets;
        });
    }

    public static WindowInsetsCompat getRootWindowInsets(View v) {
        WindowInsets insets = v.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets, v);
    }

    public static void requestApplyInsets(View v) {
        v.requestApplyInsets();
    }

    public static void setTransitionName(View v, String transitionName) {
        v.setTransitionName(transitionName);
    }

    public static String getTransitionName(View v) {
        return v.getTransitionName();
    }

    public static boolean isAttachedToWindow(View v) {
        return v.isAttachedToWindow();
    }

    public static boolean isLaidOut(View v) {
        return v.isLaidOut();
    }

    public static int getLayoutDirection(View v) {
        return v.getLayoutDirection();
    }

    public static void postInvalidateOnAnimation(View v) {
        v.postInvalidateOnAnimation();
    }

    public static void postOnAnimation(View v, Runnable action) {
        v.postOnAnimation(action);
    }

    public static void setElevation(View v, float elevation) {
        v.setElevation(elevation);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }
}
