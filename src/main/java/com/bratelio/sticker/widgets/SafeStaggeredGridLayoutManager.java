/*
 * Staggered grid layout manager that turns off predictive item animations and catches exceptions
 * thrown during layout or vertical scrolling, so such a pass just ends early.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SafeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public SafeStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SafeStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override public boolean supportsPredictiveItemAnimations() {
        // With predictive animations off, RecyclerView runs no pre-layout pass for this manager.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // 忽略布局时的异常
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If an exception is thrown, 0 is returned, so RecyclerView treats none of dy as
            // consumed.
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            // 出现异常时不滚动
            return 0;
        }
    }
}
