// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Centres the item nearest the list's centre when a drag ends.
package androidx.recyclerview.widget;

import android.view.View;

public class LinearSnapHelper extends SnapHelper {
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return nearest(layoutManager, false);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        return new int[] {
                layoutManager.canScrollHorizontally() ? distance(layoutManager, targetView, false, true) : 0,
                layoutManager.canScrollVertically() ? distance(layoutManager, targetView, false, false) : 0};
    }
}
