/*
 * Adds a fixed leading gap to each item past the skipped ones: on the left for horizontal linear
 * lists, on top otherwise.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A gap of spacePx before each item of a list (along its orientation), except the first `skip` items. */
public class HeaderItem extends RecyclerView.ItemDecoration {

    private final int spacePx;
    private final int skip;

    public HeaderItem(int spacePx, int skip) {
        this.spacePx = spacePx;
        this.skip = skip;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zeroing first keeps a reused rect from carrying earlier offsets into the early returns.
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // With skip 1, the first item sits flush and each later item gets the gap before it; a
        // removed view's position of -1 also returns here whenever skip is 0 or more.
        if (position < skip) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so a horizontal grid also gets left gaps;
        // any other layout manager, or none, gets top gaps.
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.left = spacePx;
        } else {
            outRect.top = spacePx;
        }
    }
}
