/*
 * A linear RecyclerView layout manager that swallows exceptions thrown while laying out children
 * instead of letting them crash the list.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returns the parent's value unchanged.
     */
    @Override
    public int getPaddingTop() {
        return super.getPaddingTop();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only Exception is caught, so Errors still propagate; a caught failure ends that layout
        // pass early without logging.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Exceptions thrown during layout are ignored
        }
    }
}
