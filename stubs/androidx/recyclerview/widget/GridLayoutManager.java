// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Rows of spanCount cells; the SpanSizeLookup says how many cells each item takes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();
    // per position: first position of its row, its row index, its span index
    private int[] mRowFirst = new int[0], mRowIndex = new int[0], mSpanIndex = new int[0];
    private int mRows;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setSpanCount(getProperties(context, attrs, defStyleAttr, defStyleRes).spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        if (spanCount == mSpanCount) return;
        mSpanCount = spanCount;
        requestLayout();
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup != null ? lookup : new DefaultSpanSizeLookup();
        requestLayout();
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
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
    void prepareRows(int itemCount) {
        if (mRowFirst.length != itemCount) {
            mRowFirst = new int[itemCount];
            mRowIndex = new int[itemCount];
            mSpanIndex = new int[itemCount];
        }
        int span = 0, row = -1, first = 0;
        for (int pos = 0; pos < itemCount; pos++) {
            int size = Math.min(Math.max(1, mSpanSizeLookup.getSpanSize(pos)), mSpanCount);
            if (row < 0 || span + size > mSpanCount) {
                row++;
                span = 0;
                first = pos;
            }
            mRowFirst[pos] = first;
            mRowIndex[pos] = row;
            mSpanIndex[pos] = span;
            span += size;
        }
        mRows = row + 1;
    }

    private void ensureRows() {
        if (mRowFirst.length != getItemCount()) prepareRows(getItemCount());
    }

    @Override
    int rowStart(int position) {
        ensureRows();
        return mRowFirst[position];
    }

    @Override
    int rowEnd(int rowFirst) {
        ensureRows();
        int pos = rowFirst + 1;
        while (pos < mRowFirst.length && mRowFirst[pos] == rowFirst) pos++;
        return pos;
    }

    @Override
    int rowIndex(int position) {
        ensureRows();
        return mRowIndex[position];
    }

    @Override
    int rowCount() {
        ensureRows();
        return mRows;
    }

    @Override
    int spanCountInt() {
        return mSpanCount;
    }

    @Override
    int spanIndexOf(int position) {
        ensureRows();
        return mSpanIndex[position];
    }

    @Override
    int spanSizeOf(int position) {
        return Math.min(Math.max(1, mSpanSizeLookup.getSpanSize(position)), mSpanCount);
    }

    @Override
    void beforeMeasure(android.view.View view, int position) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.mSpanIndex = spanIndexOf(position);
        lp.mSpanSize = spanSizeOf(position);
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);

        public int getSpanIndex(int position, int spanCount) {
            int span = 0;
            for (int pos = 0; pos <= position; pos++) {
                int size = Math.min(getSpanSize(pos), spanCount);
                if (span + size > spanCount) span = 0;
                if (pos == position) return span;
                span += size;
            }
            return 0;
        }

        public int getSpanGroupIndex(int position, int spanCount) {
            int span = 0, group = 0;
            for (int pos = 0; pos <= position; pos++) {
                int size = Math.min(getSpanSize(pos), spanCount);
                if (span + size > spanCount) {
                    span = 0;
                    group++;
                }
                span += size;
            }
            return group;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /**
         * Before an item is first measured, these read 0 and 1 here. The library starts mSpanIndex
         * at INVALID_SPAN_ID (-1) and mSpanSize at 0.
         */
        int mSpanIndex, mSpanSize = 1;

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

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
