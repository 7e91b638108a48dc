/*
 * Colour fill with a colourless DEFAULT, black and white presets, and Gson conversion that returns
 * DEFAULT or an empty string when a call fails.
 */
package app.fill;

import java.util.List;

public class SolidFill extends ColorFill {
    public static SolidFill DEFAULT = new SolidFill();
    public static SolidFill BLACK5;
    public static SolidFill WHITE5;

    /**
     * Gives type 0 and null colors, so on DEFAULT getColor returns 0 while getFirstColor throws.
     */
    public SolidFill() {
    }

    public static SolidFill fromJson(String json) {
        SolidFill fill = null;
        try {
            fill = (SolidFill) gson.fromJson(json, (Class) SolidFill.class);
        } catch (Exception e) {

        }
        return fill != null ? fill : DEFAULT;
    }

    public static String toJson(SolidFill t) {
        try {
            return gson.toJson(t);
        } catch (Exception e) {
            return "";
        }
    }

    public SolidFill(int... colors) {
        super(colors);
    }

    public SolidFill(List<String> list) {
        super(list);
    }

    static {
        // Each one-element array goes to the varargs constructor, giving type 1.
        BLACK5 = new SolidFill(new int[]{BLACK});
        WHITE5 = new SolidFill(new int[]{WHITE});
    }
}
