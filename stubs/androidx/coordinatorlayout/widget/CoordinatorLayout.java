// Stand-in for androidx.coordinatorlayout (not served here): the members the app calls, doing the real work.
// A FrameLayout-like layout whose children may carry a Behavior: behaviors measure and lay out their child,
// see touches first, hear the nested scrolls of scrolling descendants, and follow the views they depend on.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoordinatorLayout extends ViewGroup {
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private View mTouchingChild;
    private final ArrayList<View> mNestedScrollChildren = new ArrayList<>();
    private final HashMap<View, Rect> mLastRects = new HashMap<>();
    private final ViewTreeObserver.OnPreDrawListener mPreDraw = () -> {
        dispatchDependentChanges(false);
        return true;
    };

    public interface AttachedBehavior {
        Behavior getBehavior();
    }

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(mPreDraw);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(mPreDraw);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The AttachedBehavior interface is checked only here, when the child is added; the
        // library also resolves a DefaultBehavior annotation on the child's class.
        if (lp.mBehavior == null && child instanceof AttachedBehavior) {
            lp.setBehavior(((AttachedBehavior) child).getBehavior());
        }
    }

    @SuppressWarnings("unchecked")
    private static Behavior<View> behaviorOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? (Behavior<View>) ((LayoutParams) lp).mBehavior : null;
    }

    // ---------------------------------------------------------------- measure, layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            Behavior<View> b = behaviorOf(child);
            if (b == null || !b.onMeasureChild(this, child, widthMeasureSpec, 0, heightMeasureSpec, 0)) {
                onMeasureChild(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(
                resolveSize(Math.max(maxW + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxH + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public void onMeasureChild(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec,
            int heightUsed) {
        measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here the order comes only from Behavior.layoutDependsOn. The library also counts a
        // child's anchor and the views it dodges as dependencies. A cycle is broken here by taking
        // the first remaining child, while the library throws on cyclic dependencies.
        for (View child : dependencyOrder()) {
            if (child.getVisibility() == GONE) continue;
            Behavior<View> behavior = behaviorOf(child);
            if (behavior == null || !behavior.onLayoutChild(this, child, getLayoutDirection())) {
                onLayoutChild(child, getLayoutDirection());
            }
        }
        dispatchDependentChanges(true);
    }

    /** Lays the child out by its gravity and margins inside the padding, like a FrameLayout. */
    public void onLayoutChild(View child, int layoutDirection) {
        // Here the anchor id, anchorGravity, keylines and inset edges never affect placement; the
        // library places an anchored child against its anchor view.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect parent = new Rect(getPaddingLeft() + lp.leftMargin, getPaddingTop() + lp.topMargin,
                getWidth() - getPaddingRight() - lp.rightMargin, getHeight() - getPaddingBottom() - lp.bottomMargin);
        Rect out = new Rect();
        int gravity = lp.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.START : lp.gravity;
        Gravity.apply(gravity, child.getMeasuredWidth(), child.getMeasuredHeight(), parent, out, layoutDirection);
        child.layout(out.left, out.top, out.right, out.bottom);
    }

    private List<View> dependencyOrder() {
        ArrayList<View> order = new ArrayList<>();
        ArrayList<View> left = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) left.add(getChildAt(i));
        while (!left.isEmpty()) {
            View next = null;
            for (View c : left) {
                boolean ready = true;
                for (View d : left) if (d != c && dependsOn(c, d)) ready = false;
                if (ready) {
                    next = c;
                    break;
                }
            }
            if (next == null) next = left.get(0);
            left.remove(next);
            order.add(next);
        }
        return order;
    }

    private boolean dependsOn(View child, View dependency) {
        Behavior<View> b = behaviorOf(child);
        return b != null && b.layoutDependsOn(this, child, dependency);
    }

    public List<View> getDependencies(View child) {
        ArrayList<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && dependsOn(child, other)) list.add(other);
        }
        return list;
    }

    public List<View> getDependents(View child) {
        ArrayList<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            if (other != child && dependsOn(other, child)) list.add(other);
        }
        return list;
    }

    /** Tells the behaviors whose dependencies moved (or, after a layout, all of them). */
    private void dispatchDependentChanges(boolean all) {
        for (int i = 0; i < getChildCount(); i++) {
            View dependency = getChildAt(i);
            Rect now = new Rect(dependency.getLeft(), dependency.getTop(), dependency.getRight(), dependency.getBottom());
            now.offset((int) dependency.getTranslationX(), (int) dependency.getTranslationY());
            Rect before = mLastRects.put(dependency, now);
            if (!all && now.equals(before)) continue;
            dispatchDependentViewsChanged(dependency);
        }
    }

    public void dispatchDependentViewsChanged(View view) {
        for (View dependent : getDependents(view)) {
            Behavior<View> b = behaviorOf(dependent);
            if (b != null) b.onDependentViewChanged(this, dependent, view);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        mLastRects.remove(child);
        for (int i = 0; i < getChildCount(); i++) {
            View other = getChildAt(i);
            Behavior<View> b = behaviorOf(other);
            if (b != null && b.layoutDependsOn(this, other, child)) b.onDependentViewRemoved(this, other, child);
        }
    }

    public boolean isPointInChildBounds(View child, int x, int y) {
        Rect r = new Rect();
        child.getHitRect(r);
        return r.contains(x, y);
    }

    // ---------------------------------------------------------------- touch: behaviors first

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A new down only forgets the claiming child in this stub; the library also sends
        // ACTION_CANCEL to the behaviors that were handling the earlier gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mTouchingChild = null;
        if (mTouchingChild != null) return true;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Behavior<View> b = behaviorOf(child);
            if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                mTouchingChild = child;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the behavior that claimed the gesture in onInterceptTouchEvent hears onTouchEvent
        // here. When no behavior intercepted, the library also offers the event to each behavior's
        // onTouchEvent.
        boolean handled = false;
        if (mTouchingChild != null) {
            Behavior<View> b = behaviorOf(mTouchingChild);
            handled = b != null && b.onTouchEvent(this, mTouchingChild, ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mTouchingChild = null;
        return handled || super.onTouchEvent(ev);
    }

    // ---------------------------------------------------------------- nested scrolling to behaviors

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only the typeless framework callbacks are overridden, so every nested scroll reaches the
        // behaviors as TYPE_TOUCH and their non-touch calls never come; the library, as a
        // NestedScrollingParent3, passes each callback's own type.
        mNestedScrollChildren.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) continue;
            Behavior<View> b = behaviorOf(view);
            if (b != null && b.onStartNestedScroll(this, view, child, target, axes, ViewCompatTypes.TYPE_TOUCH)) {
                mNestedScrollChildren.add(view);
            }
        }
        return !mNestedScrollChildren.isEmpty();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        super.onNestedScrollAccepted(child, target, axes);
        for (View view : mNestedScrollChildren) {
            behaviorOf(view).onNestedScrollAccepted(this, view, child, target, axes, ViewCompatTypes.TYPE_TOUCH);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        int cx = 0, cy = 0;
        for (View view : mNestedScrollChildren) {
            int[] c = new int[2];
            behaviorOf(view).onNestedPreScroll(this, view, target, dx, dy, c, ViewCompatTypes.TYPE_TOUCH);
            cx = dx > 0 ? Math.max(cx, c[0]) : Math.min(cx, c[0]);
            cy = dy > 0 ? Math.max(cy, c[1]) : Math.min(cy, c[1]);
        }
        consumed[0] = cx;
        consumed[1] = cy;
        if (cx != 0 || cy != 0) dispatchDependentChanges(false);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        for (View view : mNestedScrollChildren) {
            behaviorOf(view).onNestedScroll(this, view, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                    ViewCompatTypes.TYPE_TOUCH, new int[2]);
        }
        dispatchDependentChanges(false);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean handled = false;
        for (View view : mNestedScrollChildren) {
            handled |= behaviorOf(view).onNestedPreFling(this, view, target, velocityX, velocityY);
        }
        return handled;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean handled = false;
        for (View view : mNestedScrollChildren) {
            handled |= behaviorOf(view).onNestedFling(this, view, target, velocityX, velocityY, consumed);
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        for (View view : mNestedScrollChildren) {
            behaviorOf(view).onStopNestedScroll(this, view, target, ViewCompatTypes.TYPE_TOUCH);
        }
        mNestedScrollChildren.clear();
    }

    /** The nested scroll types (ViewCompat.TYPE_TOUCH / TYPE_NON_TOUCH). */
    static final class ViewCompatTypes {
        static final int TYPE_TOUCH = 0;
    }

    // ================================================================ nested classes

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public void onAttachedToLayoutParams(LayoutParams params) {
        }

        public void onDetachedFromLayoutParams() {
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        }

        public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                int parentHeightMeasureSpec, int heightUsed) {
            return false;
        }

        public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
            return false;
        }

        @Deprecated
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes) {
            return false;
        }

        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes, int type) {
            return type == ViewCompatTypes.TYPE_TOUCH
                    && onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
        }

        @Deprecated
        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes) {
        }

        public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild,
                View target, int axes, int type) {
            if (type == ViewCompatTypes.TYPE_TOUCH) onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes);
        }

        @Deprecated
        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        }

        public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int type) {
            if (type == ViewCompatTypes.TYPE_TOUCH) onStopNestedScroll(coordinatorLayout, child, target);
        }

        @Deprecated
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        }

        @Deprecated
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (type == ViewCompatTypes.TYPE_TOUCH) {
                onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
            }
        }

        public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed,
                int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            consumed[0] += dxUnconsumed;
            consumed[1] += dyUnconsumed;
            onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        }

        @Deprecated
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed) {
        }

        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy,
                int[] consumed, int type) {
            if (type == ViewCompatTypes.TYPE_TOUCH) onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        }

        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY, boolean consumed) {
            return false;
        }

        public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX,
                float velocityY) {
            return false;
        }

        /**
         * This stub layout never calls onSaveInstanceState or onRestoreInstanceState, so behavior
         * state is not kept across recreation; the library saves each child's behavior state keyed
         * by the child's id.
         */
        public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child) {
            return View.BaseSavedState.EMPTY_STATE;
        }

        public void onRestoreInstanceState(CoordinatorLayout parent, V child, Parcelable state) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;
        public int anchorGravity = Gravity.NO_GRAVITY;
        public int insetEdge = Gravity.NO_GRAVITY;
        public int dodgeInsetEdges = Gravity.NO_GRAVITY;
        private int mAnchorId = View.NO_ID;
        Behavior mBehavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Only layout_gravity, layout_anchor, layout_anchorGravity and layout_behavior are
            // read here; layout_keyline, layout_insetEdge and layout_dodgeInsetEdges stay at their
            // defaults, while the library parses them.
            if (attrs == null) return;
            gravity = attrs.getAttributeIntValue(ANDROID_NS, "layout_gravity", Gravity.NO_GRAVITY);
            mAnchorId = attrs.getAttributeResourceValue(RES_AUTO, "layout_anchor", View.NO_ID);
            anchorGravity = attrs.getAttributeIntValue(RES_AUTO, "layout_anchorGravity", Gravity.NO_GRAVITY);
            String behavior = attrs.getAttributeValue(RES_AUTO, "layout_behavior");
            if (behavior != null && !behavior.isEmpty()) setBehavior(parseBehavior(context, attrs, behavior));
        }

        public LayoutParams(LayoutParams p) {
            super(p);
            gravity = p.gravity;
            anchorGravity = p.anchorGravity;
            mAnchorId = p.mAnchorId;
            mBehavior = p.mBehavior;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public int getAnchorId() {
            return mAnchorId;
        }

        public void setAnchorId(int id) {
            mAnchorId = id;
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            if (mBehavior == behavior) return;
            if (mBehavior != null) mBehavior.onDetachedFromLayoutParams();
            mBehavior = behavior;
            if (behavior != null) behavior.onAttachedToLayoutParams(this);
        }

        private static Behavior parseBehavior(Context context, AttributeSet attrs, String name) {
            name = name.trim();
            if (name.startsWith("@")) {
                int res = attrs.getAttributeResourceValue(RES_AUTO, "layout_behavior", 0);
                if (res != 0) name = context.getString(res);
            }
            // A name starting with a dot gets the app package. A name with no dot at all is used
            // as is here, while the library puts the CoordinatorLayout package in front of it.
            if (name.startsWith(".")) name = context.getPackageName() + name;
            try {
                Class<?> c = Class.forName(name, false, context.getClassLoader());
                Constructor<?> k = c.getConstructor(Context.class, AttributeSet.class);
                return (Behavior) k.newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
            }
        }
    }
}
