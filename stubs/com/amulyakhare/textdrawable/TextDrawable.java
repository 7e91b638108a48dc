// Stand-in for com.amulyakhare.textdrawable.TextDrawable (TextDrawable, not served here): a shape of one colour
// (rect, round, round rect) with centred text.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    private TextDrawable(Builder b) {
        super(b.shape);
        text = b.toUpperCase ? b.text.toUpperCase() : b.text;
        width = b.width;
        height = b.height;
        fontSize = b.fontSize;
        getPaint().setColor(b.color);
        textPaint.setColor(b.textColor);
        textPaint.setFakeBoldText(b.bold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(b.font);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2f : fontSize);
        // Only the filled shape and the text are drawn; the library's border option is not
        // offered.
        canvas.drawText(text, r.left + w / 2f, r.top + h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder textColor(int color);

        IConfigBuilder useFont(Typeface font);

        IConfigBuilder fontSize(int size);

        IConfigBuilder bold();

        IConfigBuilder toUpperCase();

        IShapeBuilder endConfig();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder rect();

        IBuilder round();

        IBuilder roundRect(int radius);

        TextDrawable buildRect(String text, int color);

        TextDrawable buildRound(String text, int color);

        TextDrawable buildRoundRect(String text, int color, int radius);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    static final class Builder implements IConfigBuilder, IShapeBuilder, IBuilder {
        String text = "";
        int color;
        int textColor = 0xffffffff;
        int width = -1;
        int height = -1;
        int fontSize = -1;
        boolean bold;
        boolean toUpperCase;
        Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        Shape shape = new RectShape();

        public IConfigBuilder width(int width) { this.width = width; return this; }

        public IConfigBuilder height(int height) { this.height = height; return this; }

        public IConfigBuilder textColor(int color) { textColor = color; return this; }

        public IConfigBuilder useFont(Typeface font) { this.font = font; return this; }

        public IConfigBuilder fontSize(int size) { fontSize = size; return this; }

        public IConfigBuilder bold() { bold = true; return this; }

        public IConfigBuilder toUpperCase() { toUpperCase = true; return this; }

        public IShapeBuilder endConfig() { return this; }

        public IConfigBuilder beginConfig() { return this; }

        public IBuilder rect() { shape = new RectShape(); return this; }

        public IBuilder round() { shape = new OvalShape(); return this; }

        public IBuilder roundRect(int radius) {
            float[] radii = {radius, radius, radius, radius, radius, radius, radius, radius};
            shape = new RoundRectShape(radii, null, null);
            return this;
        }

        public TextDrawable buildRect(String text, int color) { rect(); return build(text, color); }

        public TextDrawable buildRound(String text, int color) { round(); return build(text, color); }

        public TextDrawable buildRoundRect(String text, int color, int radius) { roundRect(radius); return build(text, color); }

        public TextDrawable build(String text, int color) {
            this.color = color;
            // A null text becomes an empty string here, so the drawable shows no text instead of
            // failing as the library's builder would with null.
            this.text = text == null ? "" : text;
            return new TextDrawable(this);
        }
    }

}
