// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Places each item in the shortest span (full-span items across all spans below the longest one), keeps the
// measured item sizes, and attaches only the items inside the visible window.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int mSpanCount;
    private int mOrientation;
    private int mGapStrategy = GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS;
    private int mScroll;
    private int mPendingPos = RecyclerView.NO_POSITION;
    // per position: size along the scroll axis (with decorations and margins, -1 unknown), full span, start
    private int[] mSizes = new int[0];
    private boolean[] mFull = new boolean[0];
    private int[] mStarts = new int[0];
    private int mContentEnd = -1, mPlacedEnd, mPlaced, mLastCross = -1;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mOrientation = orientation;
        setSpanCount(spanCount);
    }

    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Properties p = getProperties(context, attrs, defStyleAttr, defStyleRes);
        mOrientation = p.orientation;
        setSpanCount(p.spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation.");
        mOrientation = orientation;
        forgetSizes();
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setGapStrategy(int gapStrategy) {
        // In this stub any value is stored with no range check, and the layout never reads it. The
        // androidx class throws IllegalArgumentException for anything but GAP_HANDLING_NONE or
        // GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS.
        mGapStrategy = gapStrategy;
        requestLayout();
    }

    public int getGapStrategy() {
        return mGapStrategy;
    }

    public void invalidateSpanAssignments() {
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return mOrientation == HORIZONTAL
                ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Always true in this stub, while the androidx class returns true only when the gap
        // strategy is not GAP_HANDLING_NONE.
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    // ---------------------------------------------------------------- geometry

    private boolean vertical() {
        return mOrientation == VERTICAL;
    }

    private int startBound() {
        return vertical() ? getPaddingTop() : getPaddingLeft();
    }

    private int extent() {
        return vertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private boolean unbounded() {
        return (vertical() ? getHeightMode() : getWidthMode()) == View.MeasureSpec.UNSPECIFIED;
    }

    private int crossTotal() {
        return vertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private void forgetSizes() {
        Arrays.fill(mSizes, -1);
    }

    private void ensureCache(int count) {
        if (mSizes.length == count) return;
        int old = mSizes.length;
        mSizes = Arrays.copyOf(mSizes, count);
        mFull = Arrays.copyOf(mFull, count);
        mStarts = new int[count];
        for (int i = old; i < count; i++) mSizes[i] = -1;
    }

    /**
     * Places the items from the first one until the spans pass the window [scroll, scroll + extent) and
     * position reach; attaches (and lays out) those inside the window when attach is set.
     */
    private void pass(RecyclerView.Recycler recycler, int scroll, boolean attach, int reach) {
        int count = getItemCount();
        ensureCache(count);
        int cross = crossTotal();
        if (cross != mLastCross) {
            forgetSizes();
            mLastCross = cross;
        }
        int cell = cross / mSpanCount;
        int[] ends = new int[mSpanCount];
        boolean unbounded = unbounded();
        int windowEnd = scroll + extent();
        if (attach) detachAndScrapAttachedViews(recycler);
        mContentEnd = -1;
        int pos = 0;
        for (; pos < count; pos++) {
            if (!unbounded && pos > reach && min(ends) >= windowEnd) break;
            View view = null;
            if (mSizes[pos] < 0) view = measure(recycler, pos, ends, cell, cross);
            int col = mFull[pos] ? 0 : argMin(ends);
            int top = mFull[pos] ? max(ends) : ends[col];
            boolean visible = unbounded || (top + mSizes[pos] > scroll && top < windowEnd);
            if (visible && attach) {
                if (view == null) {
                    view = measure(recycler, pos, ends, cell, cross);
                    col = mFull[pos] ? 0 : argMin(ends);
                    top = mFull[pos] ? max(ends) : ends[col];
                }
                addView(view);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                int m0 = startBound() + top - scroll;
                int m1 = m0 + mSizes[pos];
                int c0 = (vertical() ? getPaddingLeft() : getPaddingTop()) + (mFull[pos] ? 0 : col * cell);
                int c1 = c0 + (vertical() ? getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
                        : getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
                if (vertical()) layoutDecoratedWithMargins(view, c0, m0, c1, m1);
                else layoutDecoratedWithMargins(view, m0, c0, m1, c1);
            } else if (view != null && !RecyclerView.getChildViewHolderInt(view).mScrapped) {
                recycler.recycleView(view);
            }
            mStarts[pos] = top;
            if (mFull[pos]) Arrays.fill(ends, top + mSizes[pos]);
            else ends[col] = top + mSizes[pos];
        }
        mPlaced = pos;
        mPlacedEnd = max(ends);
        if (pos == count) mContentEnd = mPlacedEnd;
    }

    private View measure(RecyclerView.Recycler recycler, int pos, int[] ends, int cell, int cross) {
        View view = recycler.getViewForPosition(pos);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        boolean full = lp.mFullSpan;
        lp.mSpanIndex = full ? 0 : argMin(ends);
        int used = full ? 0 : cross - cell;
        if (vertical()) measureChildWithMargins(view, used, 0);
        else measureChildWithMargins(view, 0, used);
        mFull[pos] = full;
        mSizes[pos] = vertical() ? getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
        return view;
    }

    private static int argMin(int[] a) {
        int k = 0;
        for (int i = 1; i < a.length; i++) if (a[i] < a[k]) k = i;
        return k;
    }

    private static int min(int[] a) {
        return a[argMin(a)];
    }

    private static int max(int[] a) {
        int m = a[0];
        for (int v : a) m = Math.max(m, v);
        return m;
    }

    private int maxScroll() {
        return mContentEnd < 0 ? Integer.MAX_VALUE : Math.max(0, mContentEnd - extent());
    }

    // ---------------------------------------------------------------- layout and scrolling

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (unbounded()) {
            mScroll = 0;
            pass(recycler, 0, true, count);
            return;
        }
        if (extent() <= 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        // the attached items are measured again while laying out
        for (int i = 0; i < getChildCount(); i++) {
            int pos = getPosition(getChildAt(i));
            if (pos >= 0 && pos < mSizes.length) mSizes[pos] = -1;
        }
        detachAndScrapAttachedViews(recycler);
        int reach = -1;
        if (mPendingPos != RecyclerView.NO_POSITION) reach = Math.min(mPendingPos, count - 1);
        pass(recycler, mScroll, false, reach);
        if (reach >= 0) {
            int top = mStarts[reach], bottom = top + mSizes[reach];
            if (top < mScroll) mScroll = top;
            else if (bottom > mScroll + extent()) mScroll = Math.min(top, bottom - extent());
            mPendingPos = RecyclerView.NO_POSITION;
            pass(recycler, mScroll, false, -1);
        }
        mScroll = Math.max(0, Math.min(mScroll, maxScroll()));
        pass(recycler, mScroll, true, -1);
    }

    private int scrollBy(int d, RecyclerView.Recycler recycler) {
        if (getItemCount() == 0 || d == 0 || unbounded()) return 0;
        int target = Math.max(0, mScroll + d);
        pass(recycler, target, false, -1);
        target = Math.min(target, maxScroll());
        int consumed = target - mScroll;
        mScroll = target;
        pass(recycler, mScroll, true, -1);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return vertical() ? scrollBy(dy, recycler) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return vertical() ? 0 : scrollBy(dx, recycler);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the pixel scroll offset is kept, in a Bundle, so a restored list returns to the
        // same offset rather than the same item. The androidx class saves its own SavedState with
        // the anchor position and span offsets.
        Bundle state = new Bundle();
        state.putInt("scroll", mScroll);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) mScroll = ((Bundle) state).getInt("scroll", 0);
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPos = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (count == 0) return;
        int target = Math.max(0, Math.min(position, count - 1));
        pass(recyclerView.mRecycler, mScroll, false, target);
        int top = mStarts[target], bottom = top + mSizes[target];
        int d = top < mScroll ? top - mScroll : bottom > mScroll + extent() ? Math.min(top, bottom - extent()) - mScroll : 0;
        if (d == 0) return;
        // In this stub there is no animation: the list jumps the whole distance in one step, going
        // to the settling state and straight back to idle. The androidx class animates the move
        // with a smooth scroller.
        recyclerView.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        recyclerView.scrollByInternal(vertical() ? 0 : d, vertical() ? d : 0, null);
        recyclerView.setScrollState(RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        forgetSizes();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        for (int i = positionStart; i < positionStart + itemCount && i < mSizes.length; i++) mSizes[i] = -1;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        int n = mSizes.length;
        if (positionStart > n) return;
        int[] sizes = new int[n + itemCount];
        boolean[] full = new boolean[n + itemCount];
        System.arraycopy(mSizes, 0, sizes, 0, positionStart);
        System.arraycopy(mFull, 0, full, 0, positionStart);
        Arrays.fill(sizes, positionStart, positionStart + itemCount, -1);
        System.arraycopy(mSizes, positionStart, sizes, positionStart + itemCount, n - positionStart);
        System.arraycopy(mFull, positionStart, full, positionStart + itemCount, n - positionStart);
        mSizes = sizes;
        mFull = full;
        mStarts = new int[sizes.length];
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        int n = mSizes.length;
        if (positionStart >= n) return;
        int end = Math.min(n, positionStart + itemCount);
        int[] sizes = new int[n - (end - positionStart)];
        boolean[] full = new boolean[sizes.length];
        System.arraycopy(mSizes, 0, sizes, 0, positionStart);
        System.arraycopy(mFull, 0, full, 0, positionStart);
        System.arraycopy(mSizes, end, sizes, positionStart, n - end);
        System.arraycopy(mFull, end, full, positionStart, n - end);
        mSizes = sizes;
        mFull = full;
        mStarts = new int[sizes.length];
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        forgetSizes();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScroll;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return extent();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (mContentEnd >= 0) return mContentEnd;
        return mPlaced == 0 ? 0 : (int) ((long) mPlacedEnd * getItemCount() / mPlaced);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mScroll;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return extent();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return computeVerticalScrollRange(state);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;
        boolean mFullSpan;
        int mSpanIndex = INVALID_SPAN_ID;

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

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }

        public final int getSpanIndex() {
            return mSpanIndex;
        }
    }
}
