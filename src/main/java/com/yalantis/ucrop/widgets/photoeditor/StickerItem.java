/*
 * Holds one placed sticker: its bitmap, the Matrix that positions it, its outline points and its
 * text styling. The constructor centers the bitmap in the container and records its size as the
 * base size. When a new bitmap is set, refreshBounds shifts the matrix so the center stays put and
 * rebuilds the outline for the new size. The remaining members store flags and text attributes
 * that other code reads back.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import com.calrolin.common.utils.DensityUtils;
import com.bratelio.sticker.moudle.maker.StickerBitmap;

public class StickerItem {
    private boolean selected;
    private boolean highlighted = false;
    private boolean locked = false;
    private Bitmap bitmap;
    private Paint borderPaint;
    private Matrix matrix;
    /**
     * Ten floats, matching the outline's four corners plus center, returned as-is by
     * getTouchPoints.
     */
    private float[] touchPoints;
    /**
     * Corner points in bitmap coordinates in the order top-left, top-right, bottom-right,
     * bottom-left, followed by the center point.
     */
    private float[] outlinePoints;
    private float scale;
    private StickerBitmap sticker;
    private String text;
    private int order;
    private float fontSize;
    /**
     * Size of the bitmap the current matrix and outline were built for; refreshBounds compares the
     * new bitmap against it.
     */
    private float baseWidth;
    private float baseHeight;
    private int gravity;
    private String styleId;
    private TextShadow shadowStyle;
    private TextGlow strokeStyle;
    private ColorFill textColor;
    private ColorPreset backgroundStyle;
    private int stickerType;
    private boolean touching;

    /**
     * The bitmap must be non-null, since its size is read here.
     */
    public StickerItem(int stickerType, Bitmap bitmap, int containerWidth, int containerHeight) {
        this.touchPoints = new float[10];
        this.scale = 1.0F;
        this.text = null;
        this.textColor = ColorFill.BLACK3;
        this.strokeStyle = TextGlow.DEFAULT;
        this.backgroundStyle = ColorPreset.EMPTY;
        this.shadowStyle = null;
        this.fontSize = 52.0F;
        this.order = 0;
        this.gravity = 8388613;
        this.bitmap = bitmap;
        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setFilterBitmap(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(DensityUtils.dpToPx(1.0F));
        this.borderPaint.setColor(Color.parseColor("#F2F2F2"));
        // Dashed outline with 16-unit dashes and 6-unit gaps, 1dp wide.
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{16.0F, 6.0F}, 0.0F));
        this.matrix = new Matrix();
        // Integer division before the cast, so odd leftovers round down. For example, a 1080x1920
        // container and a 500x300 bitmap give left 290 and top 810.
        float left = (float)((containerWidth - bitmap.getWidth()) / 2);
        float top = (float)((containerHeight - bitmap.getHeight()) / 2);
        this.matrix.postTranslate(left, top);
        float width = (float)bitmap.getWidth();
        float height = (float)bitmap.getHeight();
        this.baseWidth = width;
        this.baseHeight = height;
        this.stickerType = stickerType;
        this.outlinePoints = new float[]{0.0F, 0.0F, width, 0.0F, width, height, 0.0F, height, width / 2.0F, height / 2.0F};
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(this.text);
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setBackgroundStyle(ColorPreset backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public void setTextColor(ColorFill textColor) {
        this.textColor = textColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setShadowStyle(TextShadow shadowStyle) {
        this.shadowStyle = shadowStyle;
    }

    public void setStrokeStyle(TextGlow strokeStyle) {
        this.strokeStyle = strokeStyle;
    }

    public int getGravity() {
        return this.gravity;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public float[] getTouchPoints() {
        return this.touchPoints;
    }

    /**
     * Call after setBitmap with a differently sized bitmap. preTranslate works in bitmap space, so
     * shifting by half the size difference keeps the center in place. For example, a base width of
     * 200 and a new width of 260 give translateX -30. Base size and outline then adopt the new
     * size, so a second call without a new bitmap shifts by zero.
     */
    public void refreshBounds() {
        float bitmapWidth = (float)this.bitmap.getWidth();
        float bitmapHeight = (float)this.bitmap.getHeight();
        float translateX = (this.baseWidth - bitmapWidth) / 2.0F;
        float translateY = (this.baseHeight - bitmapHeight) / 2.0F;
        this.matrix.preTranslate(translateX, translateY);
        this.baseWidth = bitmapWidth;
        this.baseHeight = bitmapHeight;
        this.outlinePoints = new float[]{0.0F, 0.0F, bitmapWidth, 0.0F, bitmapWidth, bitmapHeight, 0.0F, bitmapHeight, bitmapWidth / 2.0F, bitmapHeight / 2.0F};
    }

    public float[] getOutlinePoints() {
        return this.outlinePoints;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Does not update baseWidth, baseHeight or the outline; refreshBounds does that.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getScale() {
        return this.scale;
    }

    public StickerBitmap getSticker() {
        return this.sticker;
    }

    public String getStyleId() {
        // Null, empty and "no_style" all come back as an empty string, so callers never see the
        // placeholder id.
        return !TextUtils.equals("no_style", this.styleId) && !TextUtils.isEmpty(this.styleId) ? this.styleId : "";
    }

    public ColorPreset getBackgroundStyle() {
        return this.backgroundStyle;
    }

    public ColorFill getTextColor() {
        return this.textColor;
    }

    public String getText() {
        return this.text;
    }

    public TextShadow getShadowStyle() {
        return this.shadowStyle;
    }

    public TextGlow getStrokeStyle() {
        return this.strokeStyle;
    }

    public int getOrder() {
        return this.order;
    }

    public Paint getBorderPaint() {
        return this.borderPaint;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public boolean isLocked() {
        return this.locked;
    }
}
