// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// When a drag ends, scrolls the list so that the item chosen by the helper lines up.
package androidx.recyclerview.widget;

import android.view.View;

public abstract class SnapHelper extends RecyclerView.OnScrollListener {
    RecyclerView mRecyclerView;
    private boolean mDragged;

    private final RecyclerView.OnFlingListener mFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
            View target = lm == null ? null : findTargetForFling(lm, velocityX, velocityY);
            if (target == null) return false;
            mDragged = false;
            int[] d = calculateDistanceToFinalSnap(lm, target);
            mRecyclerView.smoothScrollBy(d[0], d[1]);
            return true;
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(this);
            mRecyclerView.setOnFlingListener(null);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            if (recyclerView.getOnFlingListener() != null) throw new IllegalStateException("An instance of OnFlingListener already set.");
            recyclerView.addOnScrollListener(this);
            recyclerView.setOnFlingListener(mFlingListener);
        }
    }

    /** The view a fling should end on, or null to let the list fling freely and snap when it stops. */
    View findTargetForFling(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Always null here unless a subclass overrides it, so a fling is never taken over and the
        // list only snaps once it stops. The androidx class instead asks findTargetSnapPosition
        // and scrolls a fast enough fling straight to that item.
        return null;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The snap waits for a drag in this stub, whereas the androidx class snaps after any
        // scroll that moved the list.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) mDragged = true;
        if (newState == RecyclerView.SCROLL_STATE_IDLE && mDragged) {
            mDragged = false;
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm == null) return;
            View snap = findSnapView(lm);
            if (snap == null) return;
            int[] d = calculateDistanceToFinalSnap(lm, snap);
            if (d[0] != 0 || d[1] != 0) recyclerView.smoothScrollBy(d[0], d[1]);
        }
    }

    public abstract View findSnapView(RecyclerView.LayoutManager layoutManager);

    public abstract int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView);

    /** The child whose anchor (start or centre, by alignStart) is nearest the list's. */
    static View nearest(RecyclerView.LayoutManager lm, boolean alignStart) {
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = Math.abs(distance(lm, child, alignStart, lm.canScrollHorizontally()));
            if (d < bestDistance) {
                bestDistance = d;
                best = child;
            }
        }
        return best;
    }

    static int distance(RecyclerView.LayoutManager lm, View child, boolean alignStart, boolean horizontal) {
        if (horizontal) {
            int start = lm.getPaddingLeft(), end = lm.getWidth() - lm.getPaddingRight();
            int s = lm.getDecoratedLeft(child), e = lm.getDecoratedRight(child);
            return alignStart ? s - start : (s + e) / 2 - (start + end) / 2;
        }
        int start = lm.getPaddingTop(), end = lm.getHeight() - lm.getPaddingBottom();
        int s = lm.getDecoratedTop(child), e = lm.getDecoratedBottom(child);
        return alignStart ? s - start : (s + e) / 2 - (start + end) / 2;
    }
}
