/*
 * Abstract colour model holding one or more ARGB colours, a kind flag and an orientation.
 * Subclasses pass colours through the constructors, and createShader turns the list into a
 * horizontal or vertical LinearGradient over a given size.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public abstract class ColorGradient {

    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int BLACK = Color.parseColor("#000000");
    /**
     * Shared by the fromJson and toJson helpers of the subclasses.
     */
    protected static Gson gson = new Gson();
    public int orientation = 0; //0 left to right, 1 right to left, 2 top to bottom, 3 bottom to top, others right to left

    private int type = 0; //0 default, 1 for single color, 2 for gradient

    /**
     * The no-argument constructor leaves this null with type 0; getColorCount in ColorPreset
     * checks for that.
     */
    private int[] colors;

    protected ColorGradient() {

    }

    protected ColorGradient(int color) {
        this.type = 1;
        colors = new int[]{
                color
        };
    }

    protected ColorGradient(String colorStr) {
        this.type = 1;
        colors = new int[]{
                Color.parseColor(colorStr)
        };
    }

    /**
     * Each string goes through Color.parseColor, which throws IllegalArgumentException for an
     * unknown colour. A list of one colour gives type 1, and an empty list also gives type 1 with
     * an empty array.
     */
    protected ColorGradient(List<String> colorStrs) {
        this.type = colorStrs.size() > 1 ? 2 : 1;
        int[] int_colors = new int[colorStrs.size()];
        for (int i = 0; i < colorStrs.size(); i++) {
            int_colors[i] = Color.parseColor(colorStrs.get(i));
        }
        colors = int_colors;
    }

    /**
     * The array is stored as passed, so later changes by the caller show up here.
     */
    protected ColorGradient(int... colors) {
        this.type = colors.length > 1 ? 2 : 1;
        this.colors = colors;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when no colours are held.
     */
    public int getFirstColor() {
        return colors[0];
    }

    public int[] getColors() {
        return colors;
    }

    /**
     * Offsets are null, so the colours are spaced evenly; LinearGradient needs at least two
     * colours. Example: orientation 2 with height 300 runs from (0,0) to (0,300). Any value
     * outside 0 to 3 gives the same right-to-left shader as 1.
     */
    public LinearGradient createShader(int width, int height) {
        if (orientation == 0) {
            return new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 1) {
            return new LinearGradient(width, 0, 0, 0, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 2) {
            return new LinearGradient(0, 0, 0, height, colors, null, Shader.TileMode.CLAMP);
        } else if (orientation == 3) {
            return new LinearGradient(0, height, 0, 0, colors, null, Shader.TileMode.CLAMP);
        } else {
            return new LinearGradient(width, 0, 0, 0, colors, null, Shader.TileMode.CLAMP);
        }
    }

    public int getType() {
        return type;
    }

    public boolean isMultiColor() {
        return this.colors.length > 1;
    }

    /**
     * Equality needs the same concrete class and the same colour array contents; orientation and
     * type are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ColorGradient that = (ColorGradient) o;
        if (this.isMultiColor() != that.isMultiColor()) {
            return false;
        }
        return Arrays.equals(colors, that.colors);
    }

    @Override
    public int hashCode() {
        // Built from the same inputs as equals, so equal objects hash alike.
        return 31 * Boolean.hashCode(isMultiColor()) + Arrays.hashCode(colors);
    }
}
