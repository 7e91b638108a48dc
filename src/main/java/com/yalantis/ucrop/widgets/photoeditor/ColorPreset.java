/*
 * Solid fill built from a list of colours, with empty, black and white presets and JSON helpers
 * that fall back to the empty preset.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import java.util.List;

public class ColorPreset extends app.fill.SolidFill {

    public static ColorPreset EMPTY = new ColorPreset();
    public static ColorPreset BLACK2 = new ColorPreset(BLACK);
    public static ColorPreset WHITE2 = new ColorPreset(WHITE);

    public ColorPreset() {
        super();
    }

    public ColorPreset(List<String> colorStrs) {
        super(colorStrs);
    }

    public ColorPreset(int... colors) {
        super(colors);
    }

    /**
     * Empty or malformed JSON returns the EMPTY instance itself.
     */
    public static ColorPreset fromJson(String json) {
        ColorPreset data = null;
        try {
            data = gson.fromJson(json, ColorPreset.class);
        } catch (Exception ignored) {
        }
        if (data != null) {
            return data;
        }
        return EMPTY;
    }

    /**
     * Yields 0 when the colour array is null, as it is for EMPTY.
     */
    public int getColorCount() {
        return getColors() == null ? 0 : getColors().length;
    }

    public static String toJson(ColorPreset data) {
        try {
            return gson.toJson(data);
        } catch (Exception ignored) {
            return "";
        }
    }
}
