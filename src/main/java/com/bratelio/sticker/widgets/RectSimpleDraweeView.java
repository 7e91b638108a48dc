/*
 * Image view whose height follows its width at a fixed ratio: onMeasure takes the width from the
 * parent's width spec and sets the height to that width times ratio. The ratio comes from a
 * styleable attribute or a built-in default and can be changed with setRatio.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wastickerkit.stickerkit.R;

public class RectSimpleDraweeView extends ImageView {

    private float ratio = 0.5235602f;

    public RectSimpleDraweeView(Context context, AttributeSet attr) {
        super(context, attr);
        readAttributes(attr);
    }

    private void readAttributes(AttributeSet attr) {
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.RectSimpleDraweeView);
        if (a != null && a.hasValue(0)) {
            ratio = a.getFloat(0, 0.4f);
        }
        if (a != null) {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative ratio hands measuring back to ImageView.
        if (ratio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.EXACTLY);

        Rect foregroundPadding = new Rect();
        if (getForeground() != null) {
            getForeground().getPadding(foregroundPadding);
        }

        int minW = Math.max(getPaddingLeft() + getPaddingRight() +
            foregroundPadding.left + foregroundPadding.right, getSuggestedMinimumWidth());
        if (getForeground() != null) {
            minW = Math.max(minW, getForeground().getMinimumWidth());
        }

        // The width spec was forced to EXACTLY, so this returns the parent's size; width 1080 with
        // ratio 0.5 gives height 540, and the product is truncated to an int.
        int w = resolveSize(minW, widthMeasureSpec);
        int h = (int) (w * ratio);

        setMeasuredDimension(w, h);
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            invalidate();
        }
    }

}
