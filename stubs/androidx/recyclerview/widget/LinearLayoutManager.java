// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Lays the items out in rows along one axis (a row is one item here, spanCount items in GridLayoutManager),
// only those in the visible window, and scrolls by moving, adding and recycling rows.
package androidx.recyclerview.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation = VERTICAL;
    private boolean mReverseLayout;
    private boolean mSmoothScrollbarEnabled = true;
    // the first visible row's first position and its start edge relative to the start padding (<= 0)
    int mAnchorPos, mAnchorOffset;
    int mPendingPos = RecyclerView.NO_POSITION;
    int mPendingOffset = INVALID_OFFSET;
    final ArrayList<Row> mRows = new ArrayList<>();
    // pixels laid out beyond each end of the window (ViewPager2's offscreen pages)
    int mExtraSpace;

    static final class Row {
        int first, end, start, size;
        final ArrayList<View> views = new ArrayList<>();
    }

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
        mReverseLayout = reverseLayout;
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Properties p = getProperties(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(p.orientation);
        // Properties.stackFromEnd is not read here, and no stack-from-end layout exists. The
        // library's attribute constructor also applies it through setStackFromEnd.
        mReverseLayout = p.reverseLayout;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation == mOrientation) return;
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setReverseLayout(boolean reverseLayout) {
        // The flag is only stored. layoutRow and onLayoutChildren always lay rows out from the
        // start edge, whatever its value. In the library, reverse layout places position 0 at the
        // end edge.
        mReverseLayout = reverseLayout;
        requestLayout();
    }

    public boolean getReverseLayout() {
        return mReverseLayout;
    }

    public void setSmoothScrollbarEnabled(boolean enabled) {
        // The flag is only stored. offset(), range() and extent() always estimate from the average
        // laid-out row size. In the library, disabling it makes the scroll bar count in items
        // instead.
        mSmoothScrollbarEnabled = enabled;
    }

    public boolean isSmoothScrollbarEnabled() {
        return mSmoothScrollbarEnabled;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    // ---------------------------------------------------------------- rows (GridLayoutManager groups spans)

    void prepareRows(int itemCount) {
    }

    int rowStart(int position) {
        return position;
    }

    int rowEnd(int rowFirst) {
        return rowFirst + 1;
    }

    int rowIndex(int position) {
        return position;
    }

    int rowCount() {
        return getItemCount();
    }

    int spanCountInt() {
        return 1;
    }

    int spanIndexOf(int position) {
        return 0;
    }

    int spanSizeOf(int position) {
        return 1;
    }

    void beforeMeasure(View view, int position) {
    }

    // ---------------------------------------------------------------- geometry along the scroll axis

    private boolean vertical() {
        return mOrientation == VERTICAL;
    }

    int startBound() {
        return vertical() ? getPaddingTop() : getPaddingLeft();
    }

    int endBound() {
        return vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    boolean unbounded() {
        return (vertical() ? getHeightMode() : getWidthMode()) == View.MeasureSpec.UNSPECIFIED;
    }

    private int crossTotal() {
        return vertical() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int mainSize(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return vertical() ? getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin
                : getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin;
    }

    private int crossSize(View v) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        return vertical() ? getDecoratedMeasuredWidth(v) + lp.leftMargin + lp.rightMargin
                : getDecoratedMeasuredHeight(v) + lp.topMargin + lp.bottomMargin;
    }

    /** Lays out the row starting at first with its leading edge at edge (its trailing edge when backward). */
    private Row layoutRow(RecyclerView.Recycler recycler, int first, int edge, boolean backward) {
        Row row = new Row();
        row.first = first;
        row.end = Math.min(rowEnd(first), getItemCount());
        int spans = spanCountInt();
        int cross = crossTotal();
        int cell = spans > 0 ? cross / spans : cross;
        for (int pos = first, k = 0; pos < row.end; pos++, k++) {
            View view = recycler.getViewForPosition(pos);
            addView(view, backward ? k : -1);
            beforeMeasure(view, pos);
            int used = spans == 1 ? 0 : cross - cell * spanSizeOf(pos);
            if (vertical()) measureChildWithMargins(view, used, 0);
            else measureChildWithMargins(view, 0, used);
            row.views.add(view);
            row.size = Math.max(row.size, mainSize(view));
        }
        row.start = backward ? edge - row.size : edge;
        int crossStart = vertical() ? getPaddingLeft() : getPaddingTop();
        for (View view : row.views) {
            int c0 = crossStart + cell * spanIndexOf(getPosition(view));
            int c1 = c0 + crossSize(view);
            int m1 = row.start + mainSize(view);
            if (vertical()) layoutDecoratedWithMargins(view, c0, row.start, c1, m1);
            else layoutDecoratedWithMargins(view, row.start, c0, m1, c1);
        }
        return row;
    }

    private void offsetRows(int d) {
        for (Row row : mRows) {
            row.start += d;
            for (View v : row.views) {
                if (vertical()) v.offsetTopAndBottom(d);
                else v.offsetLeftAndRight(d);
            }
        }
    }

    private Row appendRow(RecyclerView.Recycler recycler) {
        Row last = mRows.get(mRows.size() - 1);
        Row row = layoutRow(recycler, last.end, last.start + last.size, false);
        mRows.add(row);
        return row;
    }

    private Row prependRow(RecyclerView.Recycler recycler) {
        Row first = mRows.get(0);
        Row row = layoutRow(recycler, rowStart(first.first - 1), first.start, true);
        mRows.add(0, row);
        return row;
    }

    private void recycleOutside(RecyclerView.Recycler recycler) {
        int start = startBound(), end = endBound();
        if (end <= start || unbounded()) return;
        start -= mExtraSpace;
        end += mExtraSpace;
        for (int i = mRows.size() - 1; i >= 0; i--) {
            Row row = mRows.get(i);
            if (row.start + row.size <= start || row.start >= end) {
                if (mRows.size() == 1) break;
                for (View v : row.views) removeAndRecycleView(v, recycler);
                mRows.remove(i);
            }
        }
    }

    private void fillExtra(RecyclerView.Recycler recycler) {
        if (mExtraSpace <= 0 || mRows.isEmpty()) return;
        Row last = mRows.get(mRows.size() - 1);
        while (last.start + last.size < endBound() + mExtraSpace && last.end < getItemCount()) last = appendRow(recycler);
        Row first = mRows.get(0);
        while (first.start > startBound() - mExtraSpace && first.first > 0) first = prependRow(recycler);
    }

    private void updateAnchor() {
        int start = startBound();
        for (Row row : mRows) {
            if (row.start + row.size > start || row == mRows.get(mRows.size() - 1)) {
                mAnchorPos = row.first;
                mAnchorOffset = row.start - start;
                return;
            }
        }
    }

    /** Moves the content by d (positive: towards the end of the list), adding and recycling rows. */
    private int scrollRows(int d, RecyclerView.Recycler recycler) {
        if (mRows.isEmpty() || d == 0) return 0;
        int count = getItemCount();
        if (d > 0) {
            Row last = mRows.get(mRows.size() - 1);
            int avail = last.start + last.size - endBound();
            while (avail < d && last.end < count) {
                last = appendRow(recycler);
                avail = last.start + last.size - endBound();
            }
            d = Math.min(d, Math.max(0, avail));
        } else {
            Row first = mRows.get(0);
            int avail = startBound() - first.start;
            while (avail < -d && first.first > 0) {
                first = prependRow(recycler);
                avail = startBound() - first.start;
            }
            d = -Math.min(-d, Math.max(0, avail));
        }
        offsetRows(-d);
        fillExtra(recycler);
        recycleOutside(recycler);
        updateAnchor();
        return d;
    }

    // ---------------------------------------------------------------- layout

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        prepareRows(count);
        if (count == 0) {
            // a pending (restored) position waits for the items
            removeAndRecycleAllViews(recycler);
            mRows.clear();
            mAnchorPos = 0;
            mAnchorOffset = 0;
            return;
        }
        boolean alignEnd = false;
        if (mPendingPos != RecyclerView.NO_POSITION && count > 0) {
            int target = Math.max(0, Math.min(mPendingPos, count - 1));
            if (mPendingOffset != INVALID_OFFSET) {
                mAnchorPos = target;
                mAnchorOffset = mPendingOffset;
            } else {
                Row shown = null;
                for (Row row : mRows) if (target >= row.first && target < row.end) shown = row;
                boolean fully = shown != null && shown.start >= startBound() && shown.start + shown.size <= endBound();
                if (!fully) {
                    alignEnd = !mRows.isEmpty() && target >= mRows.get(0).first
                            && (shown == null || shown.start > startBound());
                    mAnchorPos = target;
                    mAnchorOffset = 0;
                }
            }
        }
        mPendingPos = RecyclerView.NO_POSITION;
        mPendingOffset = INVALID_OFFSET;
        detachAndScrapAttachedViews(recycler);
        mRows.clear();
        mAnchorPos = rowStart(Math.max(0, Math.min(mAnchorPos, count - 1)));
        int start = startBound(), end = endBound();
        boolean unbounded = unbounded();
        if (!unbounded && end <= start) return;
        int pos = mAnchorPos;
        int edge = start + (unbounded ? 0 : mAnchorOffset);
        if (unbounded) pos = 0;
        while (pos < count && (unbounded || edge < end)) {
            Row row = layoutRow(recycler, pos, edge, false);
            mRows.add(row);
            edge += row.size;
            pos = row.end;
        }
        if (unbounded) {
            updateAnchor();
            return;
        }
        if (alignEnd) {
            Row target = mRows.get(0);
            scrollRows(target.start + target.size - end, recycler);
        }
        Row first = mRows.get(0);
        while (first.start > start && first.first > 0) first = prependRow(recycler);
        if (first.start > start) offsetRows(start - first.start);
        Row last = mRows.get(mRows.size() - 1);
        while (last.start + last.size < end && last.end < count) last = appendRow(recycler);
        if (last.start + last.size < end) scrollRows(last.start + last.size - end, recycler);
        fillExtra(recycler);
        recycleOutside(recycler);
        updateAnchor();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == VERTICAL ? scrollRows(dy, recycler) : 0;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mOrientation == HORIZONTAL ? scrollRows(dx, recycler) : 0;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt("position", mPendingPos != RecyclerView.NO_POSITION ? mPendingPos : mAnchorPos);
        state.putInt("offset", mPendingPos != RecyclerView.NO_POSITION && mPendingOffset != INVALID_OFFSET ? mPendingOffset
                : mPendingPos != RecyclerView.NO_POSITION ? 0 : mAnchorOffset);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) return;
        mPendingPos = ((Bundle) state).getInt("position", RecyclerView.NO_POSITION);
        mPendingOffset = ((Bundle) state).getInt("offset", 0);
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingPos = position;
        mPendingOffset = INVALID_OFFSET;
        requestLayout();
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mPendingPos = position;
        mPendingOffset = offset;
        requestLayout();
    }

    /** Scrolls step by step (each step reported to the scroll listeners) until the item is fully shown. */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = getItemCount();
        if (count == 0) return;
        int target = Math.max(0, Math.min(position, count - 1));
        int extent = Math.max(1, endBound() - startBound());
        View shown = findViewByPosition(target);
        Row at = shown == null ? null : rowOf(target);
        if (at != null && at.start >= startBound() && at.start + at.size <= endBound()) return;
        // coming from below the target ends at the start, from above at the end
        boolean up = mRows.isEmpty() || target < mRows.get(0).first || (at != null && at.start < startBound());
        recyclerView.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        // Every step of this loop runs inside this one call, with no frames between the steps. The
        // list therefore jumps a window's extent per step, and the state goes SETTLING to IDLE
        // before the method returns. The library's LinearLayoutManager starts a
        // LinearSmoothScroller, which animates over frames.
        for (int guard = 0; guard < count + 2; guard++) {
            if (mRows.isEmpty()) break;
            int d;
            Row row = findViewByPosition(target) == null ? null : rowOf(target);
            if (row != null) {
                d = up ? row.start - startBound() : row.start + row.size - endBound();
                if (d == 0) break;
            } else {
                d = up ? -extent : extent;
            }
            int[] consumed = new int[2];
            recyclerView.scrollByInternal(vertical() ? 0 : d, vertical() ? d : 0, consumed);
            if (consumed[0] == 0 && consumed[1] == 0) break;
        }
        recyclerView.setScrollState(RecyclerView.SCROLL_STATE_IDLE);
    }

    private Row rowOf(int position) {
        for (Row row : mRows) if (position >= row.first && position < row.end) return row;
        return null;
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mAnchorPos > positionStart) mAnchorPos += itemCount;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        if (mAnchorPos >= positionStart + itemCount) mAnchorPos -= itemCount;
        else if (mAnchorPos >= positionStart) mAnchorPos = positionStart;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        if (mAnchorPos == from) mAnchorPos = to;
    }

    // ---------------------------------------------------------------- visible positions

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }

    private int findVisible(boolean first, boolean completely) {
        int start = startBound(), end = endBound();
        int found = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int s = vertical() ? getDecoratedTop(v) : getDecoratedLeft(v);
            int e = vertical() ? getDecoratedBottom(v) : getDecoratedRight(v);
            boolean ok = completely ? s >= start && e <= end : s < end && e > start;
            if (!ok) continue;
            int pos = getPosition(v);
            if (found == RecyclerView.NO_POSITION || (first ? pos < found : pos > found)) found = pos;
        }
        return found;
    }

    // ---------------------------------------------------------------- scroll bars (estimated from laid-out rows)

    private int laidOutSize() {
        if (mRows.isEmpty()) return 0;
        Row last = mRows.get(mRows.size() - 1);
        return last.start + last.size - mRows.get(0).start;
    }

    private int offset() {
        if (mRows.isEmpty()) return 0;
        Row first = mRows.get(0);
        float perRow = laidOutSize() / (float) mRows.size();
        return Math.round(rowIndex(first.first) * perRow + (startBound() - first.start));
    }

    private int range() {
        if (mRows.isEmpty()) return 0;
        return Math.round(laidOutSize() / (float) mRows.size() * rowCount());
    }

    private int extent() {
        return Math.min(laidOutSize(), endBound() - startBound());
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return offset();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return extent();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return range();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offset();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return extent();
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return range();
    }
}
