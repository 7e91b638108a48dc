/*
 * Puts spacePx before every item except the first, on the left or on top depending on the
 * orientation given at construction.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A gap of spacePx between the items of a list, along its orientation (0 horizontal, 1 vertical). */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int spacePx;

    public SpacingDecoration(Context context, int orientation, int spacePx) {
        this.orientation = orientation;
        this.spacePx = spacePx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        // Position 0 and removed views (-1) get no gap, so n items get n−1 gaps; for example, 4
        // items with 8 px spacing gain 24 px in total.
        if (parent.getChildAdapterPosition(view) <= 0) {
            return;
        }
        // Any orientation other than RecyclerView.HORIZONTAL (0) is treated as vertical.
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.left = spacePx;
        } else {
            outRect.top = spacePx;
        }
    }
}
