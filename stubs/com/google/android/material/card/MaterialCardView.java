// Stand-in for Material Components' MaterialCardView (not served): a CardView that draws a stroke of
// its stroke width and colour around its rounded edge.
package com.google.android.material.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.google.android.material.internal.ViewAttrs;

/**
 * Adds only a stroke to CardView; it is not Checkable and has no shape appearance or ripple,
 * unlike Material's MaterialCardView.
 */
public class MaterialCardView extends CardView {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth;
    private ColorStateList strokeColor = ColorStateList.valueOf(0xFF000000);

    public MaterialCardView(Context context) {
        this(context, null);
    }

    public MaterialCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = (int) ViewAttrs.dimension(context, attrs, "strokeWidth", 0);
        strokeColor = ColorStateList.valueOf(ViewAttrs.color(context, attrs, "strokeColor", 0xFF000000));
        setWillNotDraw(false);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        setStrokeColor(ColorStateList.valueOf(strokeColor));
    }

    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public int getStrokeColor() {
        return strokeColor.getDefaultColor();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (strokeWidth <= 0) return;
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor.getColorForState(getDrawableState(), strokeColor.getDefaultColor()));
        float half = strokeWidth / 2f;
        RectF r = new RectF(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(r, getRadius(), getRadius(), strokePaint);
    }
}
