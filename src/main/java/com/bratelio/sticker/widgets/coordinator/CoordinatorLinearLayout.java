/*
 * A LinearLayout that scrolls its own content between collapsed at scroll 0 and expanded at
 * maxScroll. The scroll is driven by its own touches or by consumeScroll calls from a coordinated
 * child such as CoordinatorRecyclerView. setBounds must run first, because it derives the range
 * and both release thresholds. During a drag the scroll follows the finger; on release settle
 * picks expand or collapse, which animate through the OverScroller that computeScroll steps and
 * report the new state to the listener.
 */
package com.bratelio.sticker.widgets.coordinator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import coordination.CoordinatorListener;

public class CoordinatorLinearLayout extends LinearLayout implements CoordinatorListener {
    /**
     * Shared by all instances; milliseconds used by both expand and collapse.
     */
    public static int animDuration = 500;
    private int state = 0; // 0->collapsed 1->expanded
    private OverScroller scroller;
    private float lastTouchY;
    private boolean isDragging;
    private int maxScroll, upperBound, headerBound;
    private int expandThreshold;
    private int collapseThreshold;
    private Context context;
    private StateListener stateListener;


    public CoordinatorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initScroller();
    }

    private void initScroller() {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean isDragging() {
        return isDragging;
    }

    private int getScrollRange() {
        return maxScroll;
    }

    @Override
    public boolean consumeScroll(int x0, int y0, int x, int y, boolean isInCoordinator) {
        // While collapsed, the scroll tracks the raw finger Y passed as y0; with upperBound 800, a
        // finger at 500 gives scroll 300.
        if (y0 < upperBound && state == 0 && getScrollY() < getScrollRange()) {
            isDragging = true;
            setScrollY(upperBound - y0);
            return true;
        }

        // While expanded and the child is at its top, a downward drag (negative y) pulls back from
        // maxScroll; y of -150 with maxScroll 600 gives 450.
        if (isInCoordinator && state == 1) {
            if (y < 0) {
                isDragging = true;
                setScrollY(maxScroll + y);
                return true;
            }
        }

        return false;
    }

    @Override
    public void settle() {
        if (state == 0) {
            if (getScrollY() >= expandThreshold) {
                expand();
            } else {
                collapse();
            }
        } else if (state == 1) {
            if (getScrollY() <= collapseThreshold) {
                collapse();
            } else {
                expand();
            }
        }
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setScrollY(scroller.getCurrY());
            postInvalidate();
        }
    }


    /**
     * Example: upperBound 800 and headerBound 200 give maxScroll 600. From collapsed, a release
     * past 200 expands; from expanded, a release at or below 400 collapses.
     */
    public void setBounds(int upperBound, int headerBound) {
        this.upperBound = upperBound;
        this.headerBound = headerBound;
        maxScroll = upperBound - headerBound;
        expandThreshold = headerBound;
        collapseThreshold = maxScroll - headerBound;
    }

    public void expand() {
        // Cutting off a running animation makes the new one start from the current scroll. State
        // and listener update at once, before the animation ends.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(0, getScrollY(), 0, getScrollRange() - getScrollY(), animDuration);
        postInvalidate();
        state = 1;
        isDragging = false;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public void collapse() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(0, getScrollY(), 0, -getScrollY(), animDuration);
        postInvalidate();
        state = 0;
        isDragging = false;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) ev.getY();
            // When expanded, a press above headerBound is taken from the children so this layout's
            // onTouchEvent handles the drag.
            if (state == 1 && lastTouchY < headerBound) {
                return true;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only downward drags while expanded move the content. lastTouchY is set on down
                // only, so dy is the gesture's total movement.
                int dy = (int) (lastTouchY - y);
                if (state == 1 && dy < 0) {
                    isDragging = true;
                    setScrollY(maxScroll + dy);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    settle();
                }
                break;
        }
        // Always claiming the event keeps the rest of the gesture coming here.
        return true;
    }

    public void setOnStateChanged(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public interface StateListener {
        void onStateChanged(int newState);
    }
}
