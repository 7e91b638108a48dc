// Stand-in for Material Components' BottomSheetBehavior (not served): keeps a bottom sheet in a
// CoordinatorLayout at its state (expanded, collapsed to its peek height, hidden), follows drags
// and tells its callbacks of each state change and slide.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    public static final int PEEK_HEIGHT_AUTO = -1;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;
    private int peekHeight = PEEK_HEIGHT_AUTO;
    private boolean hideable;
    private boolean skipCollapsed;
    private boolean draggable = true;
    private WeakReference<V> viewRef;
    private int parentHeight;
    private float downY;
    private int downTop;
    private boolean dragging;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public void setState(int state) {
        if (state == STATE_HIDDEN && !hideable) return;
        int target = state == STATE_COLLAPSED && skipCollapsed && hideable ? STATE_HIDDEN : state;
        if (this.state == target) return;
        this.state = target;
        V child = viewRef != null ? viewRef.get() : null;
        if (child != null && parentHeight > 0) {
            // The sheet jumps to its new top at once and STATE_SETTLING is never reported, unlike
            // Material Components, which animates there.
            child.offsetTopAndBottom(topFor(target, child) - child.getTop());
            dispatchSlide(child);
        }
        dispatchState(target);
    }

    public int getState() {
        return state;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        V child = viewRef != null ? viewRef.get() : null;
        if (child != null && state == STATE_COLLAPSED) child.requestLayout();
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
        if (!hideable && state == STATE_HIDDEN) setState(STATE_COLLAPSED);
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    private int collapsedHeight(V child) {
        // Auto peek is 9/16 of the parent height here, where Material Components derives it from
        // the parent width and a minimum peek height.
        int peek = peekHeight == PEEK_HEIGHT_AUTO ? parentHeight * 9 / 16 : peekHeight;
        return Math.min(peek, child.getHeight());
    }

    private int expandedTop(V child) {
        return Math.max(0, parentHeight - child.getHeight());
    }

    private int topFor(int state, V child) {
        switch (state) {
            case STATE_EXPANDED:
                return expandedTop(child);
            case STATE_HIDDEN:
                return parentHeight;
            case STATE_HALF_EXPANDED:
                return Math.max(expandedTop(child), parentHeight / 2);
            default:
                return Math.max(expandedTop(child), parentHeight - collapsedHeight(child));
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        viewRef = new WeakReference<>(child);
        parent.onLayoutChild(child, layoutDirection);
        parentHeight = parent.getHeight();
        child.offsetTopAndBottom(topFor(state, child) - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!draggable || !child.isShown()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downY = ev.getY();
            downTop = child.getTop();
            return false;
        }
        // The drag starts past a fixed 8 dp rather than the drag helper's touch slop.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging
                && parent.isPointInChildBounds(child, (int) ev.getX(), (int) downY)
                && Math.abs(ev.getY() - downY) > 8 * parent.getResources().getDisplayMetrics().density) {
            dragging = true;
            // Only callbacks hear STATE_DRAGGING; getState() keeps the old state until release,
            // whereas Material Components sets it.
            dispatchState(STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!draggable || !dragging) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int top = Math.max(expandedTop(child), downTop + (int) (ev.getY() - downY));
                if (!hideable) top = Math.min(top, topFor(STATE_COLLAPSED, child));
                child.offsetTopAndBottom(top - child.getTop());
                dispatchSlide(child);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                int top = child.getTop();
                int collapsedTop = topFor(STATE_COLLAPSED, child);
                int target;
                // The settled state comes from position alone; Material Components also weighs the
                // fling velocity.
                if (hideable && top > collapsedTop + (parentHeight - collapsedTop) / 2) {
                    target = STATE_HIDDEN;
                } else if (skipCollapsed || Math.abs(top - expandedTop(child)) < Math.abs(top - collapsedTop)) {
                    target = STATE_EXPANDED;
                } else {
                    target = STATE_COLLAPSED;
                }
                state = STATE_DRAGGING;
                setState(target);
                return true;
            }
            default:
                return true;
        }
    }

    private void dispatchState(int newState) {
        V child = viewRef != null ? viewRef.get() : null;
        if (child == null) return;
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) c.onStateChanged(child, newState);
    }

    private void dispatchSlide(V child) {
        int collapsedTop = topFor(STATE_COLLAPSED, child);
        int expandedTop = expandedTop(child);
        int top = child.getTop();
        float offset;
        if (top > collapsedTop) {
            int range = parentHeight - collapsedTop;
            offset = range == 0 ? -1f : (float) (collapsedTop - top) / range;
        } else {
            int range = collapsedTop - expandedTop;
            offset = range == 0 ? 1f : (float) (collapsedTop - top) / range;
        }
        for (BottomSheetCallback c : new ArrayList<>(callbacks)) c.onSlide(child, offset);
    }
}
