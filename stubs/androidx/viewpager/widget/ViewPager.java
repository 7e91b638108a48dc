// Stand-in for androidx.viewpager (not served here): the members the app calls, doing the real work.
// Keeps the current page and offscreenPageLimit pages either side instantiated through the PagerAdapter,
// lays the pages side by side and scrolls to the current one; drags page it; listeners hear every change.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * No instance state is saved or restored here, so the current page is not kept across recreation.
 * The library keeps it through onSaveInstanceState.
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    static final class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();
    private final ArrayList<OnAdapterChangeListener> mAdapterChangeListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private int mPageMargin;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private boolean mNeedPopulate;
    private final int mTouchSlop;
    private float mLastX, mDownX;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------------------------------------------------------- adapter

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (ItemInfo ii : mItems) mAdapter.destroyItem(this, ii.position, ii.object);
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        PagerAdapter old = mAdapter;
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setViewPagerObserver(mObserver);
            if (mFirstLayout) {
                mNeedPopulate = true;
                requestLayout();
            } else {
                populate();
            }
        }
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterChangeListeners)) l.onAdapterChanged(this, old, adapter);
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterChangeListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterChangeListeners.remove(listener);
    }

    void dataSetChanged() {
        int count = mAdapter.getCount();
        int newCurItem = mCurItem;
        boolean needPopulate = mItems.size() < mOffscreenPageLimit * 2 + 1 && mItems.size() < count;
        boolean updating = false;
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (newPos == PagerAdapter.POSITION_NONE) {
                mItems.remove(ii);
                if (!updating) {
                    mAdapter.startUpdate(this);
                    updating = true;
                }
                mAdapter.destroyItem(this, ii.position, ii.object);
                needPopulate = true;
                if (mCurItem == ii.position) newCurItem = Math.max(0, Math.min(mCurItem, count - 1));
            } else if (ii.position != newPos) {
                if (ii.position == mCurItem) newCurItem = newPos;
                ii.position = newPos;
                needPopulate = true;
            }
        }
        if (updating) mAdapter.finishUpdate(this);
        mItems.sort((a, b) -> a.position - b.position);
        if (mCurItem >= count && count > 0) {
            newCurItem = count - 1;
            needPopulate = true;
        }
        if (needPopulate) setCurrentItemInternal(newCurItem, false, true);
    }

    void populate() {
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        int start = Math.max(0, mCurItem - mOffscreenPageLimit);
        int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            if (ii.position < start || ii.position > end) {
                mItems.remove(ii);
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (infoForPosition(pos) != null) continue;
            ItemInfo ii = new ItemInfo();
            ii.position = pos;
            ii.object = mAdapter.instantiateItem(this, pos);
            mItems.add(ii);
        }
        mItems.sort((a, b) -> a.position - b.position);
        ItemInfo cur = infoForPosition(mCurItem);
        mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
        mAdapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) if (mAdapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    // ---------------------------------------------------------------- current page

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, !mFirstLayout, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItemInternal(item, smoothScroll, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    void setCurrentItemInternal(int item, boolean smoothScroll, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        if (!always && mCurItem == item && !mItems.isEmpty()) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean dispatchSelected = mCurItem != item;
        mCurItem = item;
        if (mFirstLayout) {
            if (dispatchSelected) dispatchOnPageSelected(item);
            mNeedPopulate = true;
            requestLayout();
            return;
        }
        populate();
        int dest = item * pageWidth();
        if (smoothScroll && getScrollX() != dest) {
            if (dispatchSelected) dispatchOnPageSelected(item);
            setScrollState(SCROLL_STATE_SETTLING);
            // The smooth scroll jumps straight to the destination: SETTLING and IDLE are reported
            // back to back in one call. The library animates the scroll and reports IDLE only when
            // the animation ends.
            scrollTo(dest, 0);
            pageScrolled(dest);
            setScrollState(SCROLL_STATE_IDLE);
        } else {
            if (dispatchSelected) dispatchOnPageSelected(item);
            scrollTo(dest, 0);
            pageScrolled(dest);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        if (limit < 1) limit = 1;
        if (limit == mOffscreenPageLimit) return;
        mOffscreenPageLimit = limit;
        if (!mFirstLayout) populate();
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    public int getPageMargin() {
        return mPageMargin;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight() + mPageMargin;
    }

    // ---------------------------------------------------------------- listeners

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    public void clearOnPageChangeListeners() {
        mListeners.clear();
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    private List<OnPageChangeListener> listeners() {
        ArrayList<OnPageChangeListener> list = new ArrayList<>(mListeners);
        if (mOnPageChangeListener != null) list.add(mOnPageChangeListener);
        return list;
    }

    private void dispatchOnPageSelected(int position) {
        for (OnPageChangeListener l : listeners()) l.onPageSelected(position);
    }

    private void setScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(state);
    }

    private void pageScrolled(int xpos) {
        int width = pageWidth();
        if (width <= 0) return;
        int position = xpos / width;
        int offsetPixels = xpos - position * width;
        for (OnPageChangeListener l : listeners()) l.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
    }

    // ---------------------------------------------------------------- measure, layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (mNeedPopulate) {
            mNeedPopulate = false;
            populate();
        }
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int ws = MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY);
        int hs = MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) child.measure(ws, hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            ItemInfo ii = mAdapter == null ? null : infoForChild(child);
            // Every child counts as a page and every page is one full width. The library honours
            // getPageWidth from the adapter and places decor children, such as a title strip,
            // along an edge instead.
            int left = getPaddingLeft() + (ii == null ? 0 : ii.position * (w + mPageMargin));
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + h);
        }
        if (mScrollState == SCROLL_STATE_IDLE) scrollTo(mCurItem * (w + mPageMargin), 0);
        if (mFirstLayout) {
            mFirstLayout = false;
            pageScrolled(getScrollX());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mFirstLayout = true;
    }

    // ---------------------------------------------------------------- drags

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel past the slop is checked. The library also gives up the
                // drag when the vertical movement is larger, and lets a horizontally scrollable
                // child take the gesture first.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop && canDrag()) {
                    mLastX = ev.getX();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private boolean canDrag() {
        return mAdapter != null && mAdapter.getCount() > 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = mDownX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    if (Math.abs(ev.getX() - mDownX) <= mTouchSlop) return true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                int max = (mAdapter.getCount() - 1) * pageWidth();
                int x = Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - ev.getX())));
                mLastX = ev.getX();
                scrollTo(x, 0);
                pageScrolled(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int width = pageWidth();
                    // The target is just the nearest page by scroll position. For example, with a
                    // 1000px page width a scrollX of 1400 rounds to page 1 and 1600 to page 2. The
                    // library also weighs fling velocity and distance, so a quick short swipe can
                    // still change pages.
                    int target = width > 0 ? Math.round(getScrollX() / (float) width) : mCurItem;
                    setCurrentItemInternal(target, true, true);
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return true;
    }

    // ---------------------------------------------------------------- listener types

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
