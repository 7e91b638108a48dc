/*
 * Glow effect as a colour plus blur radius, with a default, black and white radius-8 presets, and
 * JSON helpers that fall back to DEFAULT.
 */
package com.yalantis.ucrop.widgets.photoeditor;

public class TextGlow extends app.fill.BlurFill {

    public static TextGlow DEFAULT = new TextGlow();
    public static TextGlow BLACK4 = new TextGlow(TextGlow.BLACK, 8);
    public static TextGlow WHITE4 = new TextGlow(TextGlow.WHITE, 8);

    public TextGlow() {
        super();
    }

    public TextGlow(int color, float radius) {
        super(color, radius);
    }

    public TextGlow(String color, float radius) {
        super(color, radius);
    }

    /**
     * Empty or malformed JSON returns the DEFAULT instance itself.
     */
    public static TextGlow fromJson(String json) {
        TextGlow data = null;
        try {
            data = gson.fromJson(json, TextGlow.class);
        } catch (Exception ignored) {
        }
        if (data != null) {
            return data;
        }
        return DEFAULT;
    }

    public static String toJson(TextGlow data) {
        try {
            return gson.toJson(data);
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The stroke width; 0 means no stroke.
     */
    public float getSize() {
        // Returns the inherited radius field.
        return radius;
    }
}
