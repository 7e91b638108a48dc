/*
 * Text view that paints an outline around its text by running the base text drawing twice per
 * frame. The first pass strokes the text in the stroke colour with the shadow; the second fills it
 * in the view's own text colour without the shadow. Stroke width, stroke colour and shadow come
 * from attributes, and the setters change them and redraw.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.wastickerkit.stickerkit.R;

public class StrokeTextView extends AppCompatTextView {

    private float strokeWidth;
    private int strokeColor;
    private int shadowColor;
    // Shadow properties
    private float shadowDx, shadowDy, shadowRadius;
    private int textColor;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        strokeWidth = 0;
        strokeColor = getCurrentTextColor();
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            strokeWidth = array.getDimensionPixelSize(5, 0);
            // If the attribute is absent, the stroke colour falls back to the current text colour,
            // and the shadow colour stays 0, which is transparent.
            strokeColor = array.getColor(4, getCurrentTextColor());
            shadowRadius = array.getFloat(3, 0);
            shadowDx = array.getFloat(1, 0);
            shadowDy = array.getFloat(2, 0);
            shadowColor = array.getColor(0, shadowColor);
            array.recycle();
        }
        textColor = getCurrentTextColor();
        // Wraps the initial text in one space on each side, so getText() afterwards includes those
        // spaces.
        setText(" " + getText() + " ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setAntiAlias(true);
        // Draw the stroke
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        //绘制阴影
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        // The base drawing paints with the view's text colour, so the real colour is saved and the
        // stroke colour set for the first pass. Restoring it before the second pass makes the fill
        // use the real colour.
        textColor = getCurrentTextColor();
        setTextColor(strokeColor);
        super.onDraw(canvas);
        // Draw text
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setShader(null);
        paint.setColor(textColor);

        setTextColor(textColor);

        //消除阴影
        paint.clearShadowLayer();
        super.onDraw(canvas);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }


}
