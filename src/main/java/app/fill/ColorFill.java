/*
 * Base for fills that hold packed colour ints, a type code and an orientation. The no-argument
 * constructor sets type 0 and leaves colors null; the others set type 2 when given more than one
 * colour and 1 otherwise, including an empty list. Subclasses share the static Gson instance for
 * JSON conversion, and createShader turns the colours into a LinearGradient along one edge.
 */
package app.fill;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public abstract class ColorFill {
    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int BLACK = Color.parseColor("#000000");
    protected static Gson gson = new Gson();
    public int orientation;
    private int type;
    private int[] colors;

    protected ColorFill() {
        this.orientation = 0;
        this.type = 0;
    }

    protected ColorFill(int color) {
        this.orientation = 0;
        this.type = 1;
        this.colors = new int[]{color};
    }

    protected ColorFill(String color) {
        this.orientation = 0;
        this.type = 1;
        this.colors = new int[]{Color.parseColor(color)};
    }

    protected ColorFill(List<String> list) {
        this.orientation = 0;
        // list must be non-null; each entry goes through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        if (list.size() > 1) {
            this.type = 2;
        } else {
            this.type = 1;
        }

        int[] colorss = new int[list.size()];

        for (int i = 0; i < list.size(); ++i) {
            colorss[i] = Color.parseColor(list.get(i));
        }

        this.colors = colorss;
    }

    protected ColorFill(int... colors) {
        this.orientation = 0;
        if (colors.length > 1) {
            this.type = 2;
        } else {
            this.type = 1;
        }

        this.colors = colors;
    }

    /**
     * Unlike equals, this does not compare classes, so fills of two different subclasses with the
     * same colours count as the same; fill must be non-null.
     */
    public boolean isSameAs(ColorFill fill) {
        return this.isGradient() == fill.isGradient() ? Arrays.equals(this.colors, fill.colors) : false;
    }

    /**
     * The first color, or 0 (transparent) for a fill without colors.
     */
    public int getColor() {
        return this.colors == null || this.colors.length == 0 ? 0 : this.colors[0];
    }

    /**
     * Unlike getColor, this throws NullPointerException when colors is null and
     * ArrayIndexOutOfBoundsException when it is empty.
     */
    public int getFirstColor() {
        return this.colors[0];
    }

    /**
     * Returns the stored array itself, so writing into it changes this fill and its equality and
     * hash.
     */
    public int[] getColors() {
        return this.colors;
    }

    public LinearGradient createShader(int width, int height) {
        // orientation picks the gradient line: 0 runs from x=0 to x=width, 1 from width to 0, 2
        // from y=0 to height, 3 from height to 0, and any other value also runs from width to 0.
        // For a 100 by 40 area with orientation 2, the line is (0,0) to (0,40). Null positions
        // spread the colours evenly, and CLAMP extends the end colours. LinearGradient needs at
        // least two colours, so call this only when isGradient is true.
        return this.orientation == 0 ? new LinearGradient(0.0F, 0.0F, (float) width, 0.0F, this.colors, null, Shader.TileMode.CLAMP) : (this.orientation == 1 ? new LinearGradient((float) width, 0.0F, 0.0F, 0.0F, this.colors, null, Shader.TileMode.CLAMP) : (this.orientation == 2 ? new LinearGradient(0.0F, 0.0F, 0.0F, (float) height, this.colors, null, Shader.TileMode.CLAMP) : (this.orientation == 3 ? new LinearGradient(0.0F, (float) height, 0.0F, 0.0F, this.colors, null, Shader.TileMode.CLAMP) : new LinearGradient((float) width, 0.0F, 0.0F, 0.0F, this.colors, null, Shader.TileMode.CLAMP))));
    }

    public int getType() {
        return this.type;
    }

    /**
     * Type and orientation are ignored: fills of the same class are equal when their gradient
     * flags match and their colour arrays are equal element by element.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ColorFill that = (ColorFill) o;
            return this.isGradient() != that.isGradient() ? false : Arrays.equals(this.colors, that.colors);
        } else {
            return false;
        }
    }

    public boolean isGradient() {
        return this.colors != null && this.colors.length > 1;
    }

    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array, so colourless fills still hash, and
        // consistently with equals.
        return 31 * Boolean.hashCode(this.isGradient()) + Arrays.hashCode(this.colors);
    }

}
