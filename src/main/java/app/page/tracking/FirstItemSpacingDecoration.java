/*
 * Gives the item at layout position 0 no left, right or top offset and only a bottom gap. Every
 * other position uses the GridSpacingItemDecoration offsets.
 */
package app.page.tracking;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import decoration.GridSpacingItemDecoration;

public class FirstItemSpacingDecoration extends GridSpacingItemDecoration {
    private int spacing;

    public FirstItemSpacingDecoration(int spacing, int spanCount) {
        super(spacing, spanCount);
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        if (position == 0) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            // Integer division applies here: a spacing of 10 gives a bottom of 2, and any spacing
            // below 4 gives 0.
            outRect.bottom = spacing / 4;
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
