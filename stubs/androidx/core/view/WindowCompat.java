// Stand-in for androidx.core's WindowCompat (not served).
package androidx.core.view;

import android.view.Window;

public final class WindowCompat {
    private WindowCompat() {
    }

    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // Always makes the API 30 platform call; the library falls back to system UI flags on
        // older versions.
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
