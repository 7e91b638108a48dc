/*
 * A VideoView that forwards visibility changes to one optional listener. It reports isShown()
 * rather than the raw visibility flag, so a hidden ancestor also counts as off screen.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;

/** A VideoView that tells a listener when it comes on or goes off screen. */
public class CustomVideoView extends VideoView {
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }

    private OnVisibilityChangedListener onVisibilityChangedListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.onVisibilityChangedListener = listener;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (onVisibilityChangedListener != null) {
            // changedView may be this view or any ancestor, and isShown checks the whole chain, so
            // the listener can get the same value twice in a row.
            onVisibilityChangedListener.onVisibilityChanged(isShown());
        }
    }
}
