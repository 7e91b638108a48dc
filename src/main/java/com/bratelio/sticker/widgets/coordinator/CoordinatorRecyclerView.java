/*
 * A RecyclerView that offers vertical drags to a CoordinatorListener once its grid is scrolled to
 * the very top, so a surrounding layout can move instead of the list. Without a listener it
 * behaves as a plain RecyclerView. A consumed move, or a release that ends the listener's drag, is
 * not passed to the list.
 */
package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coordination.CoordinatorListener;

public class CoordinatorRecyclerView extends RecyclerView {
    private int pendingOffset;
    private float lastRawY;
    private boolean offsetApplied;

    private CoordinatorListener coordinatorListener;

    public CoordinatorRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only a GridLayoutManager whose first item sits exactly at its top decoration counts as at
     * the top. The first time this holds in a gesture, the distance moved so far is saved as
     * pendingOffset.
     */
    private boolean isAtTop(MotionEvent ev) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            if (gridLayoutManager.findFirstVisibleItemPosition() == 0 &&
                    gridLayoutManager.findViewByPosition(0).getTop() == gridLayoutManager.getTopDecorationHeight(gridLayoutManager.findViewByPosition(0))) {
                if (!offsetApplied) {
                    pendingOffset = (int) (lastRawY - ev.getRawY());
                    offsetApplied = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (coordinatorListener == null) {
            return super.onTouchEvent(ev);
        }

        int action = ev.getAction();
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastRawY - y);
                if (isAtTop(ev)) {
                    // Adding |pendingOffset| measures the drag from where the top was reached.
                    // Down at 900, top reached at 1000 (offset -100), then finger at 1100 gives dy
                    // -200 and passes -100.
                    if (coordinatorListener.consumeScroll(x, y, 0, dy + Math.abs(pendingOffset), true)) {
                        return true;
                    }
                } else {
                    if (coordinatorListener.consumeScroll(x, y, 0, dy, isAtTop(ev))) {
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the flag lets the next gesture record its own offset.
                offsetApplied = false;
                if (coordinatorListener.isDragging()) {
                    coordinatorListener.settle();
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

    public void setCoordinatorListener(CoordinatorListener coordinatorListener) {
        this.coordinatorListener = coordinatorListener;
    }
}
