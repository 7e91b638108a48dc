/*
 * Single-colour fill type with shared black and white presets and JSON helpers that fall back to
 * white instead of failing.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import java.util.List;

public class ColorFill extends app.fill.SingleColorFill {

    public static ColorFill BLACK3 = new ColorFill(BLACK);
    public static ColorFill WHITE3 = new ColorFill(WHITE);
    public static ColorFill DEFAULT_BLACK = new ColorFill(BLACK);

    public ColorFill(int color) {
        super(color);
    }

    public ColorFill(String colorStr) {
        super(colorStr);
    }

    public ColorFill(List<String> colorStrs) {
        super(colorStrs);
    }

    public ColorFill(int... colors) {
        super(colors);
    }

    /**
     * Gson yields null for empty input and throws on malformed JSON, and both cases return the
     * WHITE3 instance itself, not a copy.
     */
    public static ColorFill fromJson(String json) {
        ColorFill data = null;
        try {
            data = gson.fromJson(json, ColorFill.class);
        } catch (Exception ignored) {
        }
        if (data != null) {
            return data;
        }
        return WHITE3;
    }

    /**
     * Serialization errors return an empty string instead of throwing.
     */
    public static String toJson(ColorFill data) {
        try {
            return gson.toJson(data);
        } catch (Exception ignored) {
            return "";
        }
    }
}
