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
            // A null result from the listener lets the incoming insets pass on in this stub,
            // unlike androidx, which calls toWindowInsets on it and throws.
            WindowInsets platform = result == null ? null : result.toWindowInsets();
            return platform != null ? platform : insets;
        });
    }

    public static void requestApplyInsets(View v) {
        v.requestApplyInsets();
    }

    public static void setTransitionName(View v, String transitionName) {
        v.setTransitionName(transitionName);
    }

    public static boolean isAttachedToWindow(View v) {
        return v.isAttachedToWindow();
    }

    public static int getLayoutDirection(View v) {
        return v.getLayoutDirection();
    }

    public static void postInvalidateOnAnimation(View v) {
        v.postInvalidateOnAnimation();
    }

}
