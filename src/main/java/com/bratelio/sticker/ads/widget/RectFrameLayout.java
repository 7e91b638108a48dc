/*
 * Forces its height to be width × ratio whenever the ratio is positive and the width is
 * constrained, then lets FrameLayout measure the children as usual.
 */
package com.bratelio.sticker.ads.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width by a ratio (height / width); ratio 0 leaves it as measured.
 */
public class RectFrameLayout extends FrameLayout {
    private float ratio;

    public RectFrameLayout(Context context) {
        super(context);
    }

    public RectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        // An unchanged ratio returns early so no layout pass is requested.
        if (this.ratio == ratio) return;
        this.ratio = ratio;
        requestLayout();
    }

    public float getRatio() {
        return ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative ratio, or an UNSPECIFIED width whose size means nothing, keeps the
        // incoming height spec. For example, width 300 and ratio 0.5 give an exact height of 150.
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(width * ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
