// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Brings the page nearest the list's start to the start when a drag ends, one page at a time.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper extends SnapHelper {
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return nearest(layoutManager, false);
    }

    /** A fling moves one page: to the next page partly shown in its direction, else back to the nearest. */
    @Override
    View findTargetForFling(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        boolean horizontal = lm.canScrollHorizontally();
        boolean forward = (horizontal ? velocityX : velocityY) > 0;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            int d = distance(lm, child, true, horizontal);
            if (forward ? d > 0 : d < 0) {
                if (Math.abs(d) < bestDistance) {
                    bestDistance = Math.abs(d);
                    best = child;
                }
            }
        }
        return best != null ? best : nearest(lm, true);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[] {
                layoutManager.canScrollHorizontally() ? distance(layoutManager, targetView, true, true) : 0,
                layoutManager.canScrollVertically() ? distance(layoutManager, targetView, true, false) : 0};
    }
}
