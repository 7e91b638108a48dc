/*
 * Draws text with an optional outline by painting it twice through the TextView's own Paint. The
 * first pass is stroked and bolded in the stroke colour and shifted by (-2, 2) pixels. The second
 * is the normal filled pass in the content colour at the original position. Callers set the
 * colours and the outline flag through the three setters, and onDraw switches the shared Paint
 * between stroke and fill state on every frame.
 */
package com.bratelio.sticker.moudle.maker.sticker.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class EffectTextView extends AppCompatTextView {

    /**
     * The same Paint object TextView draws with, so style changes made here take effect in
     * super.onDraw.
     */
    private Paint paint;
    private int strokeColor;
    private int contentColor;

    private boolean drawSideLine = true;

    public EffectTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    private void initPaint() {
        this.paint = getPaint();
    }

    private void setTextColorUseReflection(int color) {
        Field field;
        try {
            field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        this.paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (drawSideLine) {
            // Outline pass, drawn slightly offset behind the filled text
            this.setTextColor(strokeColor);
            this.paint.setStrokeWidth(10);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setAntiAlias(true);
            this.paint.setFakeBoldText(true);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            // The later translate (2, -2) cancels this one, so only the outline pass is offset and
            // the fill pass lands at the view's normal origin.
            canvas.translate(-2, 2);
            super.onDraw(canvas);
            // Fill style and stroke width 0 must be restored before the final super.onDraw,
            // otherwise the content pass would also draw as a thick outline.
            setTextColor(contentColor);
            this.paint.setStrokeWidth(0);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setStrokeCap(Paint.Cap.ROUND);
            this.paint.setFakeBoldText(false);
            canvas.translate(2, -2);
        }
        super.onDraw(canvas);
    }

    public void setContentColor(int contentColor) {
        this.contentColor = contentColor;
        setTextColor(contentColor);
    }

    public void setDrawSideLine(boolean drawSideLine) {
        this.drawSideLine = drawSideLine;
        invalidate();
    }

    /**
     * Unlike the other setters this does not invalidate, so the new colour shows on the next
     * redraw.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }
}
