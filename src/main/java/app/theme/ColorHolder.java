/*
 * Singleton holding a static Compose Color, initially null and read through getCurrentColor, plus
 * a constant of 8 named sizeDp.
 */
package app.theme;

import androidx.compose.ui.graphics.Color;

public final class ColorHolder {
    public static final ColorHolder INSTANCE = new ColorHolder();
    private static Color currentColor = null;
    public static final int sizeDp = 8;

    private ColorHolder() {
    }

    public final Color getCurrentColor() {
        return currentColor;
    }
}
