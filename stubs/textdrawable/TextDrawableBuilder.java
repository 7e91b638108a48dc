// Stand-in for the app's renamed copy of TextDrawable's builder (textdrawable.TextDrawableBuilder, not in the
// sources): shape first, then the text settings, then the drawable of com.amulyakhare.textdrawable.
package textdrawable;

import android.graphics.Typeface;

import com.amulyakhare.textdrawable.TextDrawable;

public final class TextDrawableBuilder {
    private boolean round;
    private Typeface font;
    private int fontSize = -1;
    private boolean bold;

    private TextDrawableBuilder() {
    }

    public static TextDrawableBuilder builder() {
        return new TextDrawableBuilder();
    }

    public TextDrawableBuilder rect() {
        round = false;
        return this;
    }

    public TextDrawableBuilder round() {
        round = true;
        return this;
    }

    public TextDrawableBuilder font(Typeface font) {
        this.font = font;
        return this;
    }

    public TextDrawableBuilder fontSize(int size) {
        fontSize = size;
        return this;
    }

    public TextDrawableBuilder bold() {
        bold = true;
        return this;
    }

    public TextDrawableBuilder buildConfig() {
        return this;
    }

    public TextDrawable buildText(String text, int color) {
        TextDrawable.IConfigBuilder config = TextDrawable.builder().beginConfig().fontSize(fontSize);
        if (font != null) {
            config.useFont(font);
        }
        if (bold) {
            config.bold();
        }
        return round ? config.endConfig().buildRound(text, color) : config.endConfig().buildRect(text, color);
    }
}
