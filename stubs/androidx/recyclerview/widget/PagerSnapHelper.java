// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Brings the page nearest the list's start to the start when a drag ends, one page at a time.
package androidx.recyclerview.widget;

import android.view.View;

public class PagerSnapHelper extends SnapHelper {
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return nearest(layoutManager, false);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[] {
                layoutManager.canScrollHorizontally() ? distance(layoutManager, targetView, true, true) : 0,
                layoutManager.canScrollVertically() ? distance(layoutManager, targetView, true, false) : 0};
    }
}
