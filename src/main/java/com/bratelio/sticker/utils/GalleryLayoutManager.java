/*
 * Lays out every adapter item in one horizontal row and draws the items in view with size and
 * alpha shrinking by their distance from the viewport centre. onLayoutChildren first measures all
 * items into itemRects and contentWidth, then lays out the visible ones. scrollHorizontallyBy
 * clamps scrollX to the content and lays out the visible window again from those cached frames, so
 * the frames must be filled before any scroll.
 */
package com.bratelio.sticker.utils;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Frame of each adapter position in content coordinates, not shifted by scrollX, reused from
     * one pass to the next.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();
    private int contentWidth; //所有子View的宽度
    private int scrollX; //当前RecyclerView的横向滚动偏移

    /**
     * 测量所有child，记录各自的位置并计算内容总宽度
     */
    private void measureItems(RecyclerView.Recycler recycler) {
        // Leading gap of 10% of the width before the first item; the loop's end adds a matching
        // trailing gap.
        contentWidth = (int) (getWidth() * 0.1);
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            // These sizes count as already used, so each child is measured in what is left after
            // 30% of the width and 10% of the height.
            measureChildWithMargins(view, (int) (getWidth() * 0.3), (int) (getHeight() * 0.1));
            calculateItemDecorationsForChild(view, new Rect());
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            Rect frame = itemRects.get(i);
            if (frame == null) {
                frame = new Rect();
            }
            // Items sit edge to edge and are centred vertically; with height 400, a 200 tall item
            // gets top 100 and bottom 300.
            frame.set(contentWidth,
                    (getHeight() - height) / 2,
                    contentWidth + width,
                    (getHeight() + height) / 2);
            contentWidth += width;
            itemRects.put(i, frame);
        }
        contentWidth += getWidth() * 0.1;
    }

    /**
     * 基于当前可见区间(从scrollX 到 scrollX + getWidth())布局和回收child。
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, or when state.isPreLayout() is true, nothing is scrapped or re-laid.
        if (getItemCount() == 0 || state.isPreLayout()) {
            return;
        }
        int displayWidth = getWidth();
        int displayHeight = getHeight();

        // 移除所有itemViews并且回收进recycler
        detachAndScrapAttachedViews(recycler);
        Rect displayFrame = new Rect(scrollX, 0, scrollX + displayWidth, displayHeight);
        for (int i = 0; i < getItemCount(); i++) {
            //跳过不在显示区域的child
            Rect childFrame = itemRects.get(i);
            if (Rect.intersects(displayFrame, childFrame)) {
                View view = recycler.getViewForPosition(i);
                measureChildWithMargins(view,
                        (int) (getWidth() * 0.3),
                        (int) (getHeight() * 0.1));
                addView(view);
                Rect frame = itemRects.get(i);
                //处理缩放
                float scale = (float) (frame.left + getWidth() * 0.35 - getWidth() * 0.5 - scrollX) / getScaleRange();
                view.setAlpha(1 - 0.5f * Math.abs(scale));
                view.setScaleX(1 - 0.22222222f * Math.abs(scale));
                view.setScaleY(1 - 0.22222222f * Math.abs(scale));

                layoutDecorated(view,
                        frame.left - scrollX,
                        frame.top,
                        frame.right - scrollX,
                        frame.bottom);
            }
        }
    }

    private float getScaleRange() {
        return (float) (getWidth() * 0.7);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        measureItems(recycler);
        layoutVisibleItems(recycler, state);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //实现位移
        int travel = dx;

        // Keeps scrollX between 0 and contentWidth minus the view width (0 if the content is
        // narrower). With contentWidth 2500, width 1000, scrollX 1400 and dx 300, travel becomes
        // 100.
        if (scrollX + dx < 0) { //越界，限制滑动距离
            travel = -scrollX;
        } else if ((scrollX + dx) > Math.max(0, contentWidth - getWidth())) { //限制滑动距离
            travel = Math.max(0, contentWidth - getWidth()) - scrollX;
        }
        offsetChildrenHorizontal(-travel); //移动所有不回收的视图(当前可已布局的视图)
        scrollX += travel;
        //重新布局当前可见区域的ItemViews
        layoutVisibleItems(recycler, state);
        // Returning the clamped distance tells RecyclerView how much of dx was consumed.
        return travel;
    }
}
