/*
 * Computes each cell's offsets from its column, splitting every gap between neighbouring cells so
 * that all columns end up the same width. The column is the position modulo the span count, which
 * assumes every item takes exactly one span.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between the cells of a grid (or the rows of a list: span count 1). With includeEdge the
 * outer edges get the spacing too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    /** Spacing between cells only. */
    public GridSpacingItemDecoration(int spacingPx, int spanCount) {
        // The argument order differs: this form takes the spacing first, while the three-argument
        // form takes the span count first.
        this(spanCount, spacingPx, false);
    }

    public GridSpacingItemDecoration(int spanCount, int spacingPx, boolean includeEdge) {
        // Clamping to at least 1 keeps the modulo and the divisions below from dividing by zero.
        this.spanCount = Math.max(1, spanCount);
        this.spacing = spacingPx;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position (-1), so it gets no offset.
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With spacing 30 and 3 columns: column 0 gets left 30 and right 10, column 1 gets 20
            // and 20, column 2 gets 10 and 30, so each column gives up 40 px.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = position < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            // With spacing 30 and 3 columns: column 0 gets left 0 and right 20, column 1 gets 10
            // and 10, column 2 gets 20 and 0, so inner gaps are 30 and each column gives up 20 px.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
            outRect.bottom = 0;
        }
    }
}
