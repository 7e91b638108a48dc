package utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import core.AppContext;

/** Screen facts for layouts. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** True when the default display has a cutout (notch) at any edge. */
    public static boolean hasNotch() {
        DisplayManager displays = (DisplayManager) AppContext.get().getSystemService(Context.DISPLAY_SERVICE);
        Display display = displays == null ? null : displays.getDisplay(Display.DEFAULT_DISPLAY);
        return display != null && display.getCutout() != null;
    }
}
