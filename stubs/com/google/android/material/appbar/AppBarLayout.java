// Stand-in for Material Components' AppBarLayout (not served): a vertical LinearLayout at the top of a
// CoordinatorLayout whose scrolling children (layout_scrollFlags "scroll") scroll away as the content
// below it scrolls; offset listeners hear each change. The content below, with
// AppBarLayout$ScrollingViewBehavior, is laid out under it.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.internal.ViewAttrs;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout implements CoordinatorLayout.AttachedBehavior {
    public interface BaseOnOffsetChangedListener<T extends AppBarLayout> {
        void onOffsetChanged(T appBarLayout, int verticalOffset);
    }

    public interface OnOffsetChangedListener extends BaseOnOffsetChangedListener<AppBarLayout> {
        @Override
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<BaseOnOffsetChangedListener> listeners = new ArrayList<>();
    private int offset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        return new Behavior();
    }

    public void addOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((BaseOnOffsetChangedListener) listener);
    }

    /** How far the scrolling children can scroll away. */
    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int flags = lp.scrollFlags;
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) break;
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    /** The current offset: 0 when expanded, -getTotalScrollRange() when collapsed. */
    int getOffset() {
        return offset;
    }

    @SuppressWarnings("unchecked")
    void setOffset(int newOffset) {
        newOffset = Math.max(-getTotalScrollRange(), Math.min(0, newOffset));
        if (newOffset == offset) return;
        offsetTopAndBottom(newOffset - offset);
        offset = newOffset;
        for (BaseOnOffsetChangedListener l : new ArrayList<>(listeners)) l.onOffsetChanged(this, offset);
        if (getParent() instanceof CoordinatorLayout) ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
    }

    void dispatchOffset() {
        for (BaseOnOffsetChangedListener l : new ArrayList<>(listeners)) l.onOffsetChanged(this, offset);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 0x4;
        int scrollFlags;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            scrollFlags = ViewAttrs.flags(attrs, "layout_scrollFlags", 0);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /** Scrolls the app bar with the nested scrolling of the content below it. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        public abstract static class DragCallback {
            public abstract boolean canDrag(AppBarLayout appBarLayout);
        }

        private DragCallback dragCallback;
        private float lastY;
        private boolean dragging;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDragCallback(DragCallback callback) {
            dragCallback = callback;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
            parent.onLayoutChild(child, layoutDirection);
            int offset = Math.max(-child.getTotalScrollRange(), child.getOffset());
            child.offsetTopAndBottom(offset);
            if (offset != child.getOffset()) {
                child.setOffsetField(offset);
            }
            return true;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                View target, int axes, int type) {
            return (axes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dx, int dy,
                int[] consumed, int type) {
            // Only upward content scrolls move the bar before the content;
            // SCROLL_FLAG_ENTER_ALWAYS is never read, so unlike Material Components the bar does
            // not come back before the content reaches its top.
            if (dy > 0) {
                int before = child.getOffset();
                child.setOffset(before - dy);
                consumed[1] = before - child.getOffset();
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout parent, AppBarLayout child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            if (dyUnconsumed < 0) {
                int before = child.getOffset();
                child.setOffset(before - dyUnconsumed);
                consumed[1] = before - child.getOffset();
            }
        }

        private boolean canDrag(AppBarLayout child) {
            // With no callback, any drag is allowed, whereas Material Components refuses it while
            // the last nested-scrolled view can still scroll up.
            return dragCallback == null || dragCallback.canDrag(child);
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastY = ev.getY();
                dragging = false;
                return false;
            }
            // The drag starts past a fixed 8 dp, not the device's touch slop as in Material
            // Components.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging && canDrag(child)
                    && parent.isPointInChildBounds(child, (int) ev.getX(), (int) lastY)
                    && Math.abs(ev.getY() - lastY) > 8 * parent.getResources().getDisplayMetrics().density) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            if (!dragging) return false;
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                child.setOffset(child.getOffset() + (int) (ev.getY() - lastY));
                lastY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
    }

    void setOffsetField(int offset) {
        this.offset = offset;
        dispatchOffset();
    }

    /** Lays the scrolling content out below the app bar and moves it with the bar. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        private static AppBarLayout appBar(CoordinatorLayout parent, View child) {
            for (View d : parent.getDependencies(child)) if (d instanceof AppBarLayout) return (AppBarLayout) d;
            return null;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            AppBarLayout bar = appBar(parent, child);
            if (bar == null || View.MeasureSpec.getMode(parentHeightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) return false;
            if (bar.getMeasuredHeight() == 0) parent.onMeasureChild(bar, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, 0);
            int available = View.MeasureSpec.getSize(parentHeightMeasureSpec) - bar.getMeasuredHeight() + bar.getTotalScrollRange();
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, available),
                    child.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY);
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            AppBarLayout bar = appBar(parent, child);
            parent.onLayoutChild(child, layoutDirection);
            if (bar != null) child.offsetTopAndBottom(bar.getBottom() - child.getTop());
            return true;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            int dy = dependency.getBottom() - child.getTop();
            if (dy == 0) return false;
            child.offsetTopAndBottom(dy);
            return true;
        }
    }
}
