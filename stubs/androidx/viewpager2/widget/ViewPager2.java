// Stand-in for androidx.viewpager2 (not served here): the members the app calls, doing the real work.
// One page at a time through an inner RecyclerView (a LinearLayoutManager with full-size pages and a
// PagerSnapHelper); programmatic and dragged page changes reach the OnPageChangeCallbacks.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    private final RecyclerView mRecyclerView;
    private final LinearLayoutManager mLayoutManager;
    private final ArrayList<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    /**
     * This stub does not save the current item with the view's instance state, so a recreated
     * pager starts at page 0; the library saves and restores it.
     */
    private int mCurrentItem;
    private int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    private boolean mUserInputEnabled = true;
    private boolean mInitialSelectPending;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRecyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onTouchEvent(e);
            }
        };
        mRecyclerView.setId(View.generateViewId());
        int orientation = attrs == null ? ORIENTATION_HORIZONTAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", ORIENTATION_HORIZONTAL);
        mLayoutManager = new LinearLayoutManager(context, orientation, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Page sizes are not checked in this stub; the library throws IllegalStateException when a
        // page does not fill the whole ViewPager2 (match_parent).
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mScrollState = newState;
                for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrollStateChanged(newState);
                // Here a dragged page change is reported only once scrolling is idle; the library
                // calls onPageSelected as soon as the target page is known, before the settle
                // animation ends.
                if (newState == SCROLL_STATE_IDLE) {
                    int page = shownPage();
                    if (page != RecyclerView.NO_POSITION && page != mCurrentItem) {
                        mCurrentItem = page;
                        dispatchSelected(page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dx == 0 && dy == 0) return;
                View first = firstPageView();
                if (first == null) return;
                boolean horizontal = getOrientation() == ORIENTATION_HORIZONTAL;
                int size = horizontal ? first.getWidth() : first.getHeight();
                int offset = -(horizontal ? first.getLeft() - mRecyclerView.getPaddingLeft()
                        : first.getTop() - mRecyclerView.getPaddingTop());
                int position = mLayoutManager.getPosition(first);
                for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) {
                    cb.onPageScrolled(position, size > 0 ? offset / (float) size : 0f, offset);
                }
            }
        });
        addView(mRecyclerView);
    }

    private View firstPageView() {
        View best = null;
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View child = mLayoutManager.getChildAt(i);
            boolean horizontal = getOrientation() == ORIENTATION_HORIZONTAL;
            int end = horizontal ? child.getRight() : child.getBottom();
            if (end <= 0) continue;
            if (best == null || mLayoutManager.getPosition(child) < mLayoutManager.getPosition(best)) best = child;
        }
        return best;
    }

    private int shownPage() {
        int page = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        return page != RecyclerView.NO_POSITION ? page : mLayoutManager.findFirstVisibleItemPosition();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = mRecyclerView.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(mDataObserver);
        mCurrentItem = 0;
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
            mInitialSelectPending = true;
            post(this::dispatchInitialSelect);
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    private void dispatchInitialSelect() {
        RecyclerView.Adapter adapter = getAdapter();
        if (!mInitialSelectPending || adapter == null || adapter.getItemCount() == 0) return;
        mInitialSelectPending = false;
        dispatchSelected(mCurrentItem);
    }

    private void dataChanged() {
        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) return;
        if (mInitialSelectPending) {
            post(this::dispatchInitialSelect);
        } else if (mCurrentItem >= count) {
            mCurrentItem = count - 1;
            dispatchSelected(mCurrentItem);
        }
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageSelected(position);
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == mCurrentItem && !mInitialSelectPending && mScrollState == SCROLL_STATE_IDLE) return;
        mInitialSelectPending = false;
        mCurrentItem = item;
        dispatchSelected(item);
        if (smoothScroll && isLaidOut()) {
            // This smooth-scrolls the whole distance; for jumps of more than three pages the
            // library first jumps to a page three short of the target and smooth-scrolls only the
            // rest.
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            mLayoutManager.scrollToPositionWithOffset(item, 0);
            for (OnPageChangeCallback cb : new ArrayList<>(mCallbacks)) cb.onPageScrolled(item, 0f, 0);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return mLayoutManager.getOrientation();
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
        mRecyclerView.requestLayout();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int w = Math.max(mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int h = Math.max(mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        setExtraSpace(mLayoutManager, mOffscreenPageLimit <= 0 ? 0
                : mOffscreenPageLimit * (getOrientation() == ORIENTATION_HORIZONTAL ? w : h));
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
    }

    private static void setExtraSpace(LinearLayoutManager lm, int px) {
        androidx.recyclerview.widget.ViewPager2Support.setExtraSpace(lm, px);
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
