/*
 * Shadow model adding x and y offsets and a blur radius to the colour fill from app.fill, not to
 * the ColorFill of this package.
 */
package com.yalantis.ucrop.widgets.photoeditor;

public class TextShadow extends app.fill.ColorFill {

    public float dx = 0;
    public float dy = 0;
    public float radius = 0;

    public TextShadow(float dx, float dy, float radius, String color) {
        super(color);
        this.dx = dx;
        this.dy = dy;
        this.radius = radius;
    }

    /**
     * Unlike the other fill types, this returns null for empty or malformed JSON, so callers must
     * check for null.
     */
    public static TextShadow fromJson(String json) {
        TextShadow data = null;
        try {
            data = gson.fromJson(json, TextShadow.class);
        } catch (Exception ignored) {
        }
        return data;
    }

    /**
     * Serialization errors return an empty string instead of throwing.
     */
    public static String toJson(TextShadow data) {
        try {
            return gson.toJson(data);
        } catch (Exception ignored) {
            return "";
        }
    }
}
