package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that skips a frame instead of crashing when its drawable fails to draw (e.g. a recycled bitmap). */
public class IgnoredDrawErrorImageView extends ImageView {
    public IgnoredDrawErrorImageView(Context context) {
        super(context);
    }

    public IgnoredDrawErrorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoredDrawErrorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException ignored) {
        }
    }
}
