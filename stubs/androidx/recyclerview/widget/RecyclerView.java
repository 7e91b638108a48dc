// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// It creates, binds, measures, lays out, scrolls and recycles the adapter's item views.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EdgeEffect;
import android.widget.OverScroller;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    Adapter mAdapter;
    LayoutManager mLayout;
    final Recycler mRecycler = new Recycler();
    final State mState = new State();
    final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final RecyclerViewDataObserver mObserver = new RecyclerViewDataObserver();
    /**
     * This starts as null, and nothing here runs it, so adds, removes, moves and changes show at
     * once. The library starts with a DefaultItemAnimator, which animates them.
     */
    private ItemAnimator mItemAnimator;
    /**
     * Nothing in this class calls the factory, so no overscroll glow is drawn when the list is
     * pulled or flung past an end. The library draws one with the effects this factory creates.
     */
    private EdgeEffectFactory mEdgeEffectFactory = new EdgeEffectFactory();
    private int mScrollState = SCROLL_STATE_IDLE;
    boolean mInLayout;
    private boolean mLaidOut;
    private int mLastFirst = NO_POSITION, mLastLast = NO_POSITION;
    // the size and modes the layout manager lays out in (the measure specs while measuring)
    int mLayoutWidth, mLayoutHeight, mWidthMode = MeasureSpec.EXACTLY, mHeightMode = MeasureSpec.EXACTLY;
    private final int mTouchSlop, mMinFlingVelocity, mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private OnFlingListener mOnFlingListener;
    private final Flinger mFlinger;
    private float mLastX, mLastY;
    private final int[] mNestedConsumed = new int[2];
    private final int[] mNestedOffset = new int[2];

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mFlinger = new Flinger(context);
        setNestedScrollingEnabled(true);
        setClipToPadding(true);
        if (attrs != null) {
            // The layoutManager name is read from the raw attribute set, so only a value written
            // on the tag itself is seen. A value set through a style or theme is missed. The
            // library reads it as a styled attribute.
            String name = attrs.getAttributeValue(RES_AUTO, "layoutManager");
            if (name != null) createLayoutManager(context, name, attrs, defStyleAttr);
        }
    }

    private void createLayoutManager(Context context, String name, AttributeSet attrs, int defStyleAttr) {
        name = name.trim();
        if (name.startsWith(".")) name = context.getPackageName() + name;
        else if (!name.contains(".")) name = RecyclerView.class.getPackage().getName() + "." + name;
        try {
            Class<? extends LayoutManager> c = Class.forName(name, false, context.getClassLoader())
                    .asSubclass(LayoutManager.class);
            LayoutManager lm;
            try {
                Constructor<? extends LayoutManager> k = c.getConstructor(Context.class, AttributeSet.class, int.class, int.class);
                lm = k.newInstance(context, attrs, defStyleAttr, 0);
            } catch (NoSuchMethodException e) {
                lm = c.getConstructor().newInstance();
            }
            setLayoutManager(lm);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to create LayoutManager " + name, e);
        }
    }

    // ---------------------------------------------------------------- adapter, layout manager

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAndRecycleViews();
        mRecycler.clearPool();
        Adapter old = mAdapter;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        if (mLayout != null) mLayout.onAdapterChanged(old, adapter);
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) return;
        removeAndRecycleViews();
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    public void setEdgeEffectFactory(EdgeEffectFactory factory) {
        mEdgeEffectFactory = factory;
    }

    public EdgeEffectFactory getEdgeEffectFactory() {
        return mEdgeEffectFactory;
    }

    private void removeAndRecycleViews() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ViewHolder holder = getChildViewHolderInt(child);
            removeViewInLayout(child);
            if (holder != null) mRecycler.recycleHolder(holder);
        }
        mRecycler.clearScrap();
    }

    // ---------------------------------------------------------------- decorations, listeners

    public void addItemDecoration(ItemDecoration decor) {
        addItemDecoration(decor, -1);
    }

    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) mItemDecorations.add(decor);
        else mItemDecorations.add(index, decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        mItemDecorations.remove(decor);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return mItemDecorations.size();
    }

    public ItemDecoration getItemDecorationAt(int index) {
        return mItemDecorations.get(index);
    }

    public void invalidateItemDecorations() {
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void clearOnScrollListeners() {
        mScrollListeners.clear();
    }

    public int getScrollState() {
        return mScrollState;
    }

    void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (mLayout != null) mLayout.onScrollStateChanged(state);
        onScrollStateChanged(state);
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrollStateChanged(this, state);
        }
    }

    public void onScrollStateChanged(int state) {
    }

    public void onScrolled(int dx, int dy) {
    }

    void dispatchOnScrolled(int dx, int dy) {
        onScrolled(dx, dy);
        for (int i = mScrollListeners.size() - 1; i >= 0; i--) {
            mScrollListeners.get(i).onScrolled(this, dx, dy);
        }
    }

    // ---------------------------------------------------------------- positions

    static ViewHolder getChildViewHolderInt(View child) {
        if (child == null) return null;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).mViewHolder : null;
    }

    public ViewHolder getChildViewHolder(View child) {
        if (child.getParent() != this) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return getChildViewHolderInt(child);
    }

    public View findContainingItemView(View view) {
        Object parent = view.getParent();
        while (parent != null && parent != this && parent instanceof View) {
            view = (View) parent;
            parent = view.getParent();
        }
        return parent == this ? view : null;
    }

    public ViewHolder findContainingViewHolder(View view) {
        View item = findContainingItemView(view);
        return item == null ? null : getChildViewHolder(item);
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getAbsoluteAdapterPosition() : NO_POSITION;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && !holder.mRemoved && holder.mPosition == position) return holder;
        }
        return null;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && holder.getAbsoluteAdapterPosition() == position) return holder;
        }
        return null;
    }

    // ---------------------------------------------------------------- scrolling

    public void scrollToPosition(int position) {
        // A fling already running is not stopped here, so Flinger keeps scrolling after the jump.
        // The library calls stopScroll() before handing the position to the layout manager.
        if (mLayout == null) return;
        mLayout.scrollToPosition(position);
        mLastFirst = mLastLast = NO_POSITION - 1; // onScrolled(0, 0) after the next layout
        requestLayout();
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout == null) return;
        if (!mLaidOut) {
            scrollToPosition(position);
            return;
        }
        // scheduled for the next frame, as RecyclerView's flinger, which first lays out the adapter's changes
        postOnAnimation(() -> {
            if (mLayout == null || mAdapter == null) return;
            if (isLayoutRequested()) layoutNow();
            mLayout.smoothScrollToPosition(this, mState, position);
        });
    }

    public void smoothScrollBy(int dx, int dy) {
        if (mLayout == null || (dx == 0 && dy == 0)) return;
        // The whole distance is scrolled at once, inside this call, between the two state changes.
        // The library's smoothScrollBy animates it over a duration taken from the distance.
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(mLayout.canScrollHorizontally() ? dx : 0, mLayout.canScrollVertically() ? dy : 0, null);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null) return;
        scrollByInternal(mLayout.canScrollHorizontally() ? x : 0, mLayout.canScrollVertically() ? y : 0, null);
    }

    @Override
    public void scrollTo(int x, int y) {
        // a RecyclerView scrolls through its layout manager only
    }

    /** Scrolls by dx/dy through the layout manager; puts the consumed distances in consumed. */
    boolean scrollByInternal(int dx, int dy, int[] consumed) {
        if (mAdapter == null || mLayout == null) return false;
        if (!mLaidOut || isLayoutRequested()) layoutNow();
        int cx = 0, cy = 0;
        mInLayout = true;
        try {
            if (dx != 0) cx = mLayout.scrollHorizontallyBy(dx, mRecycler, mState);
            if (dy != 0) cy = mLayout.scrollVerticallyBy(dy, mRecycler, mState);
            mRecycler.recycleScrap();
        } finally {
            mInLayout = false;
        }
        if (consumed != null) {
            consumed[0] = cx;
            consumed[1] = cy;
        }
        if (cx != 0 || cy != 0) {
            rememberRange();
            awakenScrollBars();
            invalidate();
            dispatchOnScrolled(cx, cy);
        }
        return cx != 0 || cy != 0;
    }

    /** Lays out now at the current size (a scroll asked for before the next layout pass). */
    private void layoutNow() {
        if (getWidth() == 0 && getHeight() == 0) return;
        dispatchLayout();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollOffset(mState) : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollExtent(mState) : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && mLayout.canScrollVertically() ? mLayout.computeVerticalScrollRange(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollOffset(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollExtent(mState) : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && mLayout.canScrollHorizontally() ? mLayout.computeHorizontalScrollRange(mState) : 0;
    }

    public void setOnFlingListener(OnFlingListener listener) {
        mOnFlingListener = listener;
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    /** Flings at the given velocity (pixels per second); the fling listener (a snap helper) may take it. */
    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) return false;
        if (!mLayout.canScrollHorizontally() || Math.abs(velocityX) < mMinFlingVelocity) velocityX = 0;
        if (!mLayout.canScrollVertically() || Math.abs(velocityY) < mMinFlingVelocity) velocityY = 0;
        if (velocityX == 0 && velocityY == 0) return false;
        velocityX = Math.max(-mMaxFlingVelocity, Math.min(velocityX, mMaxFlingVelocity));
        velocityY = Math.max(-mMaxFlingVelocity, Math.min(velocityY, mMaxFlingVelocity));
        // There is no dispatchNestedPreFling or dispatchNestedFling before or after this, so a
        // nested scrolling parent never sees the fling. The library offers the fling to the parent
        // before the fling listener.
        if (mOnFlingListener != null && mOnFlingListener.onFling(velocityX, velocityY)) return true;
        mFlinger.fling(velocityX, velocityY);
        return true;
    }

    public void stopScroll() {
        mFlinger.stop();
        if (mScrollState == SCROLL_STATE_SETTLING) setScrollState(SCROLL_STATE_IDLE);
    }

    /** Runs a fling frame by frame through scrollByInternal until it ends or the list reaches an end. */
    private class Flinger implements Runnable {
        private final OverScroller mScroller;
        private int mLastX, mLastY;

        Flinger(Context context) {
            mScroller = new OverScroller(context);
        }

        void fling(int vx, int vy) {
            mLastX = mLastY = 0;
            mScroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            setScrollState(SCROLL_STATE_SETTLING);
            removeCallbacks(this);
            postOnAnimation(this);
        }

        void stop() {
            removeCallbacks(this);
            mScroller.abortAnimation();
        }

        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) return;
            boolean more = mScroller.computeScrollOffset();
            int dx = mScroller.getCurrX() - mLastX, dy = mScroller.getCurrY() - mLastY;
            mLastX = mScroller.getCurrX();
            mLastY = mScroller.getCurrY();
            int[] consumed = new int[2];
            if (dx != 0 || dy != 0) scrollByInternal(dx, dy, consumed);
            boolean blocked = (dx != 0 && consumed[0] == 0) || (dy != 0 && consumed[1] == 0);
            if (more && !blocked && !mScroller.isFinished()) {
                postOnAnimation(this);
            } else {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    }

    public abstract static class OnFlingListener {
        public abstract boolean onFling(int velocityX, int velocityY);
    }

    // ---------------------------------------------------------------- touch: drags scroll the list

    private void track(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && mVelocityTracker != null) mVelocityTracker.clear();
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) return false;
        track(e);
        // Only the event's first pointer is followed. ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match no case. The library switches its active pointer on those actions.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    mFlinger.stop();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                mLastX = e.getX();
                mLastY = e.getY();
                startNestedScroll(mLayout.canScrollVertically() ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float d = mLayout.canScrollVertically() ? e.getY() - mLastY : e.getX() - mLastX;
                    if (Math.abs(d) > mTouchSlop) {
                        mLastX = e.getX();
                        mLastY = e.getY();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setScrollState(SCROLL_STATE_DRAGGING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !isEnabled()) return false;
        boolean vertical = mLayout.canScrollVertically();
        boolean horizontal = mLayout.canScrollHorizontally();
        if (!vertical && !horizontal) return false;
        track(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = e.getX();
                mLastY = e.getY();
                startNestedScroll(vertical ? SCROLL_AXIS_VERTICAL : SCROLL_AXIS_HORIZONTAL);
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = horizontal ? (int) (mLastX - e.getX()) : 0;
                int dy = vertical ? (int) (mLastY - e.getY()) : 0;
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    // Once the slop is passed, the whole move distance is scrolled, slop included.
                    // For example, with a slop of 8, a 20 px move scrolls 20. The library
                    // subtracts the slop from that first step, scrolling 12.
                    if (Math.abs(vertical ? dy : dx) <= mTouchSlop) return true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                mLastX = e.getX();
                mLastY = e.getY();
                if (dispatchNestedPreScroll(dx, dy, mNestedConsumed, mNestedOffset)) {
                    dx -= mNestedConsumed[0];
                    dy -= mNestedConsumed[1];
                }
                int[] consumed = new int[2];
                scrollByInternal(dx, dy, consumed);
                dispatchNestedScroll(consumed[0], consumed[1], dx - consumed[0], dy - consumed[1], mNestedOffset);
                return true;
            }
            case MotionEvent.ACTION_UP: {
                stopNestedScroll();
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int vx = horizontal ? (int) -mVelocityTracker.getXVelocity() : 0;
                int vy = vertical ? (int) -mVelocityTracker.getYVelocity() : 0;
                if (mScrollState != SCROLL_STATE_DRAGGING || !fling(vx, vy)) setScrollState(SCROLL_STATE_IDLE);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return true;
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayout.onMeasure(mRecycler, mState, widthSpec, heightSpec);
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(
                LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
    }

    /** Measures by laying out the items inside the given specs and wrapping what they take. */
    void autoMeasure(int widthSpec, int heightSpec) {
        int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY || mAdapter == null) {
            defaultOnMeasure(widthSpec, heightSpec);
            return;
        }
        mLayoutWidth = MeasureSpec.getSize(widthSpec);
        mLayoutHeight = MeasureSpec.getSize(heightSpec);
        mWidthMode = wMode;
        mHeightMode = hMode;
        layoutChildrenPass();
        int right = 0, bottom = 0;
        Rect insets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mLayout.calculateItemDecorationsForChild(child, insets);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            right = Math.max(right, child.getRight() + insets.right + lp.rightMargin);
            bottom = Math.max(bottom, child.getBottom() + insets.bottom + lp.bottomMargin);
        }
        int w = right + getPaddingRight();
        int h = bottom + getPaddingBottom();
        setMeasuredDimension(
                wMode == MeasureSpec.EXACTLY ? mLayoutWidth : wMode == MeasureSpec.AT_MOST ? Math.min(w, mLayoutWidth) : w,
                hMode == MeasureSpec.EXACTLY ? mLayoutHeight : hMode == MeasureSpec.AT_MOST ? Math.min(h, mLayoutHeight) : h);
        mWidthMode = mHeightMode = MeasureSpec.EXACTLY;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dispatchLayout();
    }

    void dispatchLayout() {
        mLayoutWidth = getWidth();
        mLayoutHeight = getHeight();
        mWidthMode = mHeightMode = MeasureSpec.EXACTLY;
        if (mAdapter == null || mLayout == null) return;
        layoutChildrenPass();
        mLaidOut = true;
        mLayout.onLayoutCompleted(mState);
        int first = mLastFirst, last = mLastLast;
        rememberRange();
        if (first != mLastFirst || last != mLastLast) dispatchOnScrolled(0, 0);
    }

    private void layoutChildrenPass() {
        mState.mItemCount = mAdapter.getItemCount();
        mInLayout = true;
        try {
            mLayout.onLayoutChildren(mRecycler, mState);
            mRecycler.recycleScrap();
        } finally {
            mInLayout = false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder != null && holder.mNeedsUpdate && holder.mPosition >= 0
                    && holder.mPosition < mState.mItemCount) {
                mRecycler.bind(holder, holder.mPosition);
            }
        }
    }

    private void rememberRange() {
        int first = Integer.MAX_VALUE, last = NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolderInt(getChildAt(i));
            if (holder == null) continue;
            first = Math.min(first, holder.mPosition);
            last = Math.max(last, holder.mPosition);
        }
        mLastFirst = last == NO_POSITION ? NO_POSITION : first;
        mLastLast = last;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) super.requestLayout();
    }

    // children the layout manager adds during a layout pass
    void addViewInt(View child, int index) {
        ViewHolder holder = getChildViewHolderInt(child);
        if (holder != null && holder.mScrapped) {
            mRecycler.unscrap(holder);
            attachViewToParent(child, index, child.getLayoutParams());
        } else if (child.getParent() == this) {
            int current = indexOfChild(child);
            int target = index < 0 ? getChildCount() - 1 : index;
            if (current != target) {
                detachViewFromParent(current);
                attachViewToParent(child, index, child.getLayoutParams());
            }
        } else {
            addViewInLayout(child, index, child.getLayoutParams(), true);
            if (holder != null) mAdapter.onViewAttachedToWindow(holder);
        }
        child.invalidate();
    }

    void scrapView(View child) {
        ViewHolder holder = getChildViewHolderInt(child);
        detachViewFromParent(child);
        if (holder != null) {
            holder.mScrapped = true;
            mRecycler.mScrap.add(holder);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams && (mLayout == null || mLayout.checkLayoutParams((LayoutParams) p));
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return mLayout != null ? mLayout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return mLayout != null ? mLayout.generateLayoutParams(p) : LayoutManager.convert(p);
    }

    Rect getItemDecorInsetsForChild(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.mDecorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration decor : mItemDecorations) {
            tmp.set(0, 0, 0, 0);
            decor.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) decor.onDraw(c, this, mState);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) decor.onDrawOver(c, this, mState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        Parcelable layout = mLayout == null ? null : mLayout.onSaveInstanceState();
        if (layout != null) state.putParcelable("layout", layout);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        Parcelable layout = bundle.getParcelable("layout");
        if (mLayout != null && layout != null) mLayout.onRestoreInstanceState(layout);
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFlinger.stop();
        setScrollState(SCROLL_STATE_IDLE);
    }

    // ---------------------------------------------------------------- adapter updates

    private class RecyclerViewDataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            for (ViewHolder holder : holders()) {
                holder.mNeedsUpdate = true;
                holder.mPayloads.clear();
                holder.mFullUpdate = true;
            }
            if (mLayout != null) mLayout.onItemsChanged(RecyclerView.this);
            update();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            for (ViewHolder holder : holders()) {
                if (holder.mPosition >= start && holder.mPosition < start + count) {
                    holder.mNeedsUpdate = true;
                    if (payload == null) holder.mFullUpdate = true;
                    else if (!holder.mFullUpdate) holder.mPayloads.add(payload);
                }
            }
            if (mLayout != null) mLayout.onItemsUpdated(RecyclerView.this, start, count);
            update();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            onItemRangeChanged(start, count, null);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            for (ViewHolder holder : holders()) {
                if (holder.mPosition >= start) holder.mPosition += count;
            }
            if (mLayout != null) mLayout.onItemsAdded(RecyclerView.this, start, count);
            update();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            for (ViewHolder holder : holders()) {
                if (holder.mPosition >= start + count) holder.mPosition -= count;
                else if (holder.mPosition >= start) holder.mRemoved = true;
            }
            if (mLayout != null) mLayout.onItemsRemoved(RecyclerView.this, start, count);
            update();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            // Any count is shifted here. For example, from=2, to=5, count=2 moves positions 2 and
            // 3 to 5 and 6, and positions 4 to 6 down by 2. The library throws
            // IllegalArgumentException for a move of more than one item.
            for (ViewHolder holder : holders()) {
                int p = holder.mPosition;
                if (p >= from && p < from + count) holder.mPosition = to + (p - from);
                else if (from < to && p >= from + count && p < to + count) holder.mPosition -= count;
                else if (to < from && p >= to && p < from) holder.mPosition += count;
            }
            if (mLayout != null) mLayout.onItemsMoved(RecyclerView.this, from, to, count);
            update();
        }

        private List<ViewHolder> holders() {
            ArrayList<ViewHolder> list = new ArrayList<>(mRecycler.mScrap);
            for (int i = 0; i < getChildCount(); i++) {
                ViewHolder holder = getChildViewHolderInt(getChildAt(i));
                if (holder != null) list.add(holder);
            }
            return list;
        }

        private void update() {
            // A notification that arrives during a layout or scroll pass is deferred to a posted
            // layout request here. The library throws IllegalStateException for a notification
            // made while it computes a layout or scrolls.
            if (mInLayout) post(RecyclerView.this::requestLayout);
            else requestLayout();
        }
    }

    // ================================================================ nested classes

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (!mObservers.isEmpty()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public final void bindViewHolder(VH holder, int position) {
            if (holder.mBindingAdapter == null) holder.mPosition = position;
            holder.mBindingAdapter = this;
            if (mHasStableIds) holder.mItemId = getItemId(position);
            List<Object> payloads = holder.mFullUpdate || holder.mPayloads.isEmpty()
                    ? Collections.emptyList() : new ArrayList<>(holder.mPayloads);
            onBindViewHolder(holder, position, payloads);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        public void onViewRecycled(VH holder) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) throw new IllegalStateException("Observer " + observer + " is already registered.");
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        private ArrayList<AdapterDataObserver> observers() {
            ArrayList<AdapterDataObserver> list = new ArrayList<>(mObservers);
            Collections.reverse(list);
            return list;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int start, int count) {
            notifyItemRangeChanged(start, count, null);
        }

        public final void notifyItemRangeChanged(int start, int count, Object payload) {
            for (AdapterDataObserver o : observers()) o.onItemRangeChanged(start, count, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int start, int count) {
            for (AdapterDataObserver o : observers()) o.onItemRangeInserted(start, count);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int start, int count) {
            for (AdapterDataObserver o : observers()) o.onItemRangeRemoved(start, count);
        }

        public final void notifyItemMoved(int from, int to) {
            for (AdapterDataObserver o : observers()) o.onItemRangeMoved(from, to, 1);
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        long mItemId = NO_ID;
        RecyclerView mOwner;
        Adapter<?> mBindingAdapter;
        boolean mNeedsUpdate, mFullUpdate, mRemoved, mScrapped, mBound;
        final ArrayList<Object> mPayloads = new ArrayList<>();
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            // The data observer shifts mPosition as soon as the adapter notifies, so this returns
            // the new position before the next layout. The library keeps the layout position from
            // the last layout pass until the next pass runs.
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            // After notifyDataSetChanged, a bound holder still returns its position here. The
            // library returns NO_POSITION for holders invalidated that way until they are laid out
            // again.
            return mOwner == null || mRemoved || !mBound ? NO_POSITION : mPosition;
        }

        public final int getBindingAdapterPosition() {
            int position = getAbsoluteAdapterPosition();
            if (position == NO_POSITION || mBindingAdapter == null || mOwner.mAdapter == mBindingAdapter) return position;
            if (mOwner.mAdapter instanceof ConcatAdapter) {
                return ((ConcatAdapter) mOwner.mAdapter).localPosition(mBindingAdapter, position);
            }
            return position;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return getBindingAdapterPosition();
        }

        public final Adapter<? extends ViewHolder> getBindingAdapter() {
            return mBindingAdapter;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            // A single boolean is kept, so one setIsRecyclable(true) undoes any number of false
            // calls. The library counts the calls and needs them paired before the holder is
            // recyclable again.
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + Integer.toHexString(hashCode()) + " position=" + mPosition
                    + " type=" + mItemViewType + "}";
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.MarginLayoutParams) source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition();
        }

        public int getAbsoluteAdapterPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getAbsoluteAdapterPosition();
        }

        public int getBindingAdapterPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getBindingAdapterPosition();
        }

        public boolean isItemRemoved() {
            return mViewHolder != null && mViewHolder.mRemoved;
        }
    }

    /** Hands out item views: reused from the layout's scrap, then from the pool, else created; bound as needed. */
    public final class Recycler {
        final ArrayList<ViewHolder> mScrap = new ArrayList<>();
        private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();

        public View getViewForPosition(int position) {
            return getViewHolderForPosition(position).itemView;
        }

        ViewHolder getViewHolderForPosition(int position) {
            if (position < 0 || position >= mState.getItemCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position + "(" + position
                        + "). Item count:" + mState.getItemCount() + " " + RecyclerView.this);
            }
            int type = mAdapter.getItemViewType(position);
            for (ViewHolder holder : mScrap) {
                if (holder.mPosition == position && !holder.mRemoved && holder.mItemViewType == type) {
                    if (holder.mNeedsUpdate) bind(holder, position);
                    return holder;
                }
            }
            ViewHolder holder = null;
            ArrayList<ViewHolder> pooled = mPool.get(type);
            if (pooled != null && !pooled.isEmpty()) holder = pooled.remove(pooled.size() - 1);
            if (holder == null) holder = mAdapter.createViewHolder(RecyclerView.this, type);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp;
            if (lp == null) rvLp = (LayoutParams) generateDefaultLayoutParams();
            else if (!checkLayoutParams(lp)) rvLp = (LayoutParams) generateLayoutParams(lp);
            else rvLp = (LayoutParams) lp;
            rvLp.mViewHolder = holder;
            holder.itemView.setLayoutParams(rvLp);
            holder.mFullUpdate = true;
            bind(holder, position);
            return holder;
        }

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            holder.mOwner = RecyclerView.this;
            holder.mPosition = position;
            holder.mRemoved = false;
            holder.mBindingAdapter = null;
            holder.mBound = true;
            holder.mNeedsUpdate = false;
            mAdapter.bindViewHolder(holder, position);
            holder.mPayloads.clear();
            holder.mFullUpdate = false;
        }

        public void recycleView(View view) {
            ViewHolder holder = getChildViewHolderInt(view);
            if (holder != null && holder.mScrapped) {
                unscrap(holder);
                removeDetachedView(view, false);
            } else if (view.getParent() == RecyclerView.this) {
                removeViewInLayout(view);
            }
            if (holder != null) recycleHolder(holder);
        }

        void recycleHolder(ViewHolder holder) {
            if (mAdapter != null && holder.mBound) {
                mAdapter.onViewDetachedFromWindow(holder);
                mAdapter.onViewRecycled(holder);
            }
            holder.mPosition = NO_POSITION;
            holder.mBound = false;
            holder.mScrapped = false;
            holder.mBindingAdapter = null;
            holder.mPayloads.clear();
            if (!holder.isRecyclable()) return;
            ArrayList<ViewHolder> pooled = mPool.get(holder.mItemViewType);
            if (pooled == null) mPool.put(holder.mItemViewType, pooled = new ArrayList<>());
            // Up to 20 holders per view type are pooled here, and there is no cache of recently
            // removed views ahead of the pool. The library's pool keeps 5 per type by default,
            // behind a 2-view cache.
            if (pooled.size() < 20) pooled.add(holder);
        }

        void unscrap(ViewHolder holder) {
            mScrap.remove(holder);
            holder.mScrapped = false;
        }

        /** The views still in scrap after a pass leave the list and go to the pool. */
        void recycleScrap() {
            for (ViewHolder holder : new ArrayList<>(mScrap)) {
                removeDetachedView(holder.itemView, false);
                holder.mScrapped = false;
                recycleHolder(holder);
            }
            mScrap.clear();
        }

        void clearScrap() {
            mScrap.clear();
        }

        void clearPool() {
            mPool.clear();
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }

        public boolean isPreLayout() {
            // There is only a single layout pass here, so this is false. The library runs a
            // pre-layout pass when predictive animations run, and this returns true during that
            // pass.
            return false;
        }

        public boolean willRunPredictiveAnimations() {
            return false;
        }
    }

    /**
     * Places the item views. The child helpers act on the RecyclerView this manager is set on.
     */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public static class Properties {
            public int orientation;
            public int spanCount;
            public boolean reverseLayout;
            public boolean stackFromEnd;
        }

        public static Properties getProperties(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            Properties p = new Properties();
            p.orientation = VERTICAL;
            p.spanCount = 1;
            if (attrs != null) {
                // These values also come from the raw attribute set, so values from styles or
                // themes are missed. The library reads them as styled attributes.
                p.orientation = attrs.getAttributeIntValue(ANDROID_NS, "orientation", VERTICAL);
                p.spanCount = attrs.getAttributeIntValue(RES_AUTO, "spanCount", 1);
                p.reverseLayout = attrs.getAttributeBooleanValue(RES_AUTO, "reverseLayout", false);
                p.stackFromEnd = attrs.getAttributeBooleanValue(RES_AUTO, "stackFromEnd", false);
            }
            return p;
        }

        public abstract LayoutParams generateDefaultLayoutParams();

        public boolean checkLayoutParams(LayoutParams lp) {
            return lp != null;
        }

        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return convert(lp);
        }

        static LayoutParams convert(ViewGroup.LayoutParams lp) {
            if (lp instanceof LayoutParams) return new LayoutParams((LayoutParams) lp);
            if (lp instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) lp);
            return new LayoutParams(lp);
        }

        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
            return new LayoutParams(c, attrs);
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public void onLayoutCompleted(State state) {
        }

        public Parcelable onSaveInstanceState() {
            return null;
        }

        public void onRestoreInstanceState(Parcelable state) {
        }

        public boolean isAutoMeasureEnabled() {
            return false;
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            if (isAutoMeasureEnabled()) mRecyclerView.autoMeasure(widthSpec, heightSpec);
            else mRecyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void setMeasuredDimension(int widthSize, int heightSize) {
            mRecyclerView.setMeasuredDimension(widthSize, heightSize);
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = MeasureSpec.getMode(spec), size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.EXACTLY) return size;
            if (mode == MeasureSpec.AT_MOST) return Math.min(size, Math.max(desired, min));
            return Math.max(desired, min);
        }

        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            // This falls back to an instant jump plus a layout request. The library's base
            // LayoutManager only logs an error, saying that smoothScrollToPosition must be
            // overridden, and does not scroll.
            scrollToPosition(position);
            recyclerView.requestLayout();
        }

        public void onScrollStateChanged(int state) {
        }

        public void onAdapterChanged(Adapter oldAdapter, Adapter newAdapter) {
        }

        public void onItemsChanged(RecyclerView recyclerView) {
        }

        public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        }

        public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        }

        public int computeHorizontalScrollOffset(State state) {
            return 0;
        }

        public int computeHorizontalScrollExtent(State state) {
            return 0;
        }

        public int computeHorizontalScrollRange(State state) {
            return 0;
        }

        public int computeVerticalScrollOffset(State state) {
            return 0;
        }

        public int computeVerticalScrollExtent(State state) {
            return 0;
        }

        public int computeVerticalScrollRange(State state) {
            return 0;
        }

        public void requestLayout() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }

        // ---- children

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public void addView(View child) {
            addView(child, -1);
        }

        public void addView(View child, int index) {
            mRecyclerView.addViewInt(child, index);
        }

        public void removeView(View child) {
            mRecyclerView.removeViewInLayout(child);
        }

        public void removeAndRecycleView(View child, Recycler recycler) {
            recycler.recycleView(child);
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) recycler.recycleView(getChildAt(i));
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) mRecyclerView.scrapView(getChildAt(i));
        }

        public void detachAndScrapView(View child, Recycler recycler) {
            mRecyclerView.scrapView(child);
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                ViewHolder holder = getChildViewHolderInt(child);
                if (holder != null && holder.mPosition == position && !holder.mRemoved) return child;
            }
            return null;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.mAdapter;
            return a == null ? 0 : a.getItemCount();
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.mLayoutWidth;
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.mLayoutHeight;
        }

        public int getWidthMode() {
            return mRecyclerView == null ? MeasureSpec.EXACTLY : mRecyclerView.mWidthMode;
        }

        public int getHeightMode() {
            return mRecyclerView == null ? MeasureSpec.EXACTLY : mRecyclerView.mHeightMode;
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public int getLayoutDirection() {
            return mRecyclerView == null ? View.LAYOUT_DIRECTION_LTR : mRecyclerView.getLayoutDirection();
        }

        public boolean isAttachedToWindow() {
            return mRecyclerView != null && mRecyclerView.isAttachedToWindow();
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(dx);
        }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(dy);
        }

        // ---- measuring and placing one child (sizes include the decorations' insets)

        public void calculateItemDecorationsForChild(View child, Rect outRect) {
            outRect.set(mRecyclerView.getItemDecorInsetsForChild(child));
        }

        public void measureChild(View child, int widthUsed, int heightUsed) {
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int w = getChildMeasureSpec(getWidth(), getWidthMode(), getPaddingLeft() + getPaddingRight()
                    + insets.left + insets.right + widthUsed, lp.width, canScrollHorizontally());
            int h = getChildMeasureSpec(getHeight(), getHeightMode(), getPaddingTop() + getPaddingBottom()
                    + insets.top + insets.bottom + heightUsed, lp.height, canScrollVertically());
            child.measure(w, h);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            Rect insets = mRecyclerView.getItemDecorInsetsForChild(child);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = getChildMeasureSpec(getWidth(), getWidthMode(), getPaddingLeft() + getPaddingRight()
                    + lp.leftMargin + lp.rightMargin + insets.left + insets.right + widthUsed, lp.width,
                    canScrollHorizontally());
            int h = getChildMeasureSpec(getHeight(), getHeightMode(), getPaddingTop() + getPaddingBottom()
                    + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom + heightUsed, lp.height,
                    canScrollVertically());
            child.measure(w, h);
        }

        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension,
                boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            if (canScroll) {
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                        && (parentMode == MeasureSpec.EXACTLY || parentMode == MeasureSpec.AT_MOST)) {
                    return MeasureSpec.makeMeasureSpec(size, parentMode);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                // A match-parent child of a non-scrolling axis under an AT_MOST parent gets
                // EXACTLY here. The library passes the parent's mode on, so it gets AT_MOST with
                // the same size.
                return MeasureSpec.makeMeasureSpec(size, parentMode == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            }
            return MeasureSpec.makeMeasureSpec(size, parentMode == MeasureSpec.UNSPECIFIED
                    ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + insets.left, top + insets.top, right - insets.right, bottom - insets.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            child.layout(left + insets.left + lp.leftMargin, top + insets.top + lp.topMargin,
                    right - insets.right - lp.rightMargin, bottom - insets.bottom - lp.bottomMargin);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        public int getDecoratedLeft(View child) {
            return child.getLeft() - getLeftDecorationWidth(child);
        }

        public int getDecoratedTop(View child) {
            return child.getTop() - getTopDecorationHeight(child);
        }

        public int getDecoratedRight(View child) {
            return child.getRight() + getRightDecorationWidth(child);
        }

        public int getDecoratedBottom(View child) {
            return child.getBottom() + getBottomDecorationHeight(child);
        }

        public int getTopDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.top;
        }

        public int getBottomDecorationHeight(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.bottom;
        }

        public int getLeftDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.left;
        }

        public int getRightDecorationWidth(View child) {
            return ((LayoutParams) child.getLayoutParams()).mDecorInsets.right;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class EdgeEffectFactory {
        public static final int DIRECTION_LEFT = 0;
        public static final int DIRECTION_TOP = 1;
        public static final int DIRECTION_RIGHT = 2;
        public static final int DIRECTION_BOTTOM = 3;

        protected EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
            return new EdgeEffect(view.getContext());
        }
    }

    /** Item change animations: this stand-in changes items at once, so an animator is only kept. */
    public abstract static class ItemAnimator {
    }
}
