// Stand-in for AVLoadingIndicatorView's Indicator (com.wang.avi, renamed by the app into com.calrolin.uikit.widget;
// not in the sources): an animated Drawable whose subclasses draw dots from the values their animators set.
package com.calrolin.uikit.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class Indicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<ValueAnimator> animators;
    private int alpha = 255;

    public Indicator() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public int getColor() {
        return paint.getColor();
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAlpha(alpha);
        draw(canvas, paint);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /** The animators that drive the drawing; each update redraws. */
    public abstract List<ValueAnimator> onCreateAnimators();

    @Override
    public void start() {
        if (animators == null) {
            animators = new ArrayList<>(onCreateAnimators());
            for (ValueAnimator a : animators) {
                a.addUpdateListener(v -> invalidateSelf());
            }
        }
        if (isRunning()) {
            return;
        }
        for (ValueAnimator a : animators) {
            a.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator a : animators) {
                if (a.isStarted()) {
                    a.end();
                }
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) {
            return false;
        }
        for (ValueAnimator a : animators) {
            if (a.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
