/*
 * Lays out a row of tab indicators, each inflated with a label, an optional red dot and a
 * selection marker. Clicking a tab hides its red dot and reports the tab's index to the listener
 * as a click or a double click. setCurrentItem marks one child selected and, when the row sits in
 * a HorizontalScrollView, scrolls it toward the screen center. The current index is kept so a
 * configuration change reapplies the selection.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;

import logging.Logger;

public class ViewPagerIndicator extends LinearLayout {

    public interface IndicatorClickListener {
        void onIndicatorClick(View v, int index);

        void onIndicatorDoubleClick(View v, int index);
    }

    private IndicatorClickListener listener;

    /**
     * Zero means no click has been recorded yet, so the first click can never count as a double.
     */
    private long lastClickTime = 0;
    private View lastClickView = null;
    private int currentIndex = 0;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A second click on the same view within 300 ms counts as a double click
    private boolean isDoubleClick(View v) {
        // The record updates only on single clicks; with clicks at 1000, 1200 and 1350 ms, the
        // second is a double (200 < 300) but the third is 350 ms from 1000, so it counts as a new
        // single click.
        boolean isDoubleClick = false;
        long currentTime = System.currentTimeMillis();
        long lastClickTimeSnapshot = lastClickTime;
        if (v == lastClickView && lastClickTimeSnapshot > 0) {
            isDoubleClick = currentTime - lastClickTimeSnapshot < 300;
        }
        if (!isDoubleClick) {
            lastClickTime = currentTime;
            lastClickView = v;
        }
        return isDoubleClick;
    }

    private void handleIndicatorClick(View redPoint, int index, View v) {
        // The red dot is cleared on any click, even with no listener set.
        redPoint.setVisibility(View.INVISIBLE);
        if (listener != null) {
            if (isDoubleClick(v)) {
                listener.onIndicatorDoubleClick(v, index);
            } else {
                listener.onIndicatorClick(v, index);
            }
        }
    }

    public void addIndicator(String name) {
        addIndicatorWithRedDot(name, false);
    }

    public void addIndicatorWithRedDot(String name, boolean showRedPoint) {
        Logger.log("UI.PagerIndicator", "addIndicator(): " + name);
        View view = View.inflate(getContext(), R.layout.main_pack_indicator_itemview, null);
        ((TextView) view.findViewById(R.id.label)).setText(name);
        View redPoint = view.findViewById(R.id.red_point);
        redPoint.setVisibility(showRedPoint ? View.VISIBLE : View.INVISIBLE);

        // The index is fixed when the tab is added, so it matches the child position only while no
        // children are removed or reordered.
        int index = getChildCount();
        // Wrap-content width and match-parent height; outside a scroll view, weight 1 spreads the
        // tabs evenly.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
        if (!(getParent() instanceof HorizontalScrollView)) {
            params.weight = 1;
        }
        addView(view, params);

        view.setOnClickListener(v -> handleIndicatorClick(redPoint, index, v));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the selection and the centering scroll after a configuration change.
        setCurrentItem(currentIndex);
    }

    /**
     * A position outside the child range leaves every tab deselected.
     */
    public void setCurrentItem(int pos) {
        Logger.log("UI.PagerIndicator", "setCurrentItem(): " + pos);
        currentIndex = pos;
        int childNums = getChildCount();
        for (int i = 0; i < childNums; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (i == pos) {
                if (getParent() instanceof HorizontalScrollView) {
                    //move to center
                    int scrollX = child.getLeft()
                            + child.getWidth() / 2
                            - DensityUtils.getScreenWidth(getContext()) / 2;
                    ((HorizontalScrollView) getParent()).smoothScrollTo(scrollX, 0);
                }
                child.setSelected(true);
                // Each child must contain the indicator view, but the red dot lookup is
                // null-checked.
                child.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                if (child.findViewById(R.id.red_point) != null) {
                    child.findViewById(R.id.red_point).setVisibility(View.INVISIBLE);
                }
            } else {
                child.setSelected(false);
                child.findViewById(R.id.indicator).setVisibility(View.GONE);
            }
        }
    }

    public void setIndicatorClickListener(IndicatorClickListener listener) {
        this.listener = listener;
    }
}
