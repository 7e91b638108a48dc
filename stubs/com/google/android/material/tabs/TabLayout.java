// Stand-in for Material Components' TabLayout (not served): a horizontal strip of tab views (text
// and icon, or a custom view) with one selected tab marked by an indicator line; it tells its
// listeners of selections and follows a ViewPager set up with it.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;

import java.util.ArrayList;

/**
 * Keeps the tabs, their selection and the paging link to a ViewPager, but lacks Material's
 * MODE_AUTO, and its indicator jumps between tabs rather than sliding with the pager.
 */
public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    private final SlidingTabStrip slidingTabIndicator;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<BaseOnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private int mode;
    private int textColor = 0xFF757575;
    private int selectedTextColor = 0xFF000000;
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerObserver;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private ViewPagerOnTabSelectedListener currentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        slidingTabIndicator = new SlidingTabStrip(context);
        super.addView(slidingTabIndicator, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mode = MODE_FIXED;
        if (attrs != null) {
            mode = attrs.getAttributeIntValue(RES_AUTO, "tabMode", MODE_FIXED);
            slidingTabIndicator.indicatorPaint.setColor(colorAttr(context, attrs, "tabIndicatorColor", 0xFF000000));
            textColor = colorAttr(context, attrs, "tabTextColor", textColor);
            selectedTextColor = colorAttr(context, attrs, "tabSelectedTextColor", selectedTextColor);
        }
    }

    private static int colorAttr(Context context, AttributeSet attrs, String name, int fallback) {
        int res = attrs.getAttributeResourceValue(RES_AUTO, name, 0);
        if (res != 0) {
            try {
                return context.getColor(res);
            } catch (RuntimeException e) {
                return fallback;
            }
        }
        String value = attrs.getAttributeValue(RES_AUTO, name);
        if (value != null && value.startsWith("#")) {
            try {
                return android.graphics.Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }

    // ------------------------------------------------------------------ tabs

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, tabs.isEmpty());
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        tabs.add(position, tab);
        for (int i = position; i < tabs.size(); i++) tabs.get(i).position = i;
        slidingTabIndicator.addView(tab.view, position, tabParams());
        tab.view.update();
        if (setSelected) tab.select();
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void removeAllTabs() {
        slidingTabIndicator.removeAllViews();
        for (Tab tab : tabs) tab.position = Tab.INVALID_POSITION;
        tabs.clear();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void selectTab(Tab tab) {
        selectTab(tab, true);
    }

    /**
     * updateIndicator is ignored, so the indicator and scroll always move to the new tab, unlike
     * Material, which leaves them in place when the argument is false.
     */
    @SuppressWarnings("unchecked")
    public void selectTab(Tab tab, boolean updateIndicator) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                // Listeners are called in the order they were added, whereas Material calls the
                // most recently added first.
                for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(current);
            }
            return;
        }
        // selectedTab changes before onTabUnselected runs, so getSelectedTabPosition already gives
        // the new tab there, unlike Material, which changes it between the unselected and selected
        // calls.
        selectedTab = tab;
        for (Tab t : tabs) t.view.setSelected(t == tab);
        for (Tab t : tabs) t.view.update();
        slidingTabIndicator.invalidate();
        if (tab != null) scrollToTab(tab);
        if (current != null) {
            for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(current);
        }
        if (tab != null) {
            for (BaseOnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab);
        }
    }

    private void scrollToTab(Tab tab) {
        View v = tab.view;
        if (v.getWidth() == 0) return;
        smoothScrollTo(Math.max(0, v.getLeft() - (getWidth() - v.getWidth()) / 2), 0);
    }

    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        addOnTabSelectedListener((BaseOnTabSelectedListener) listener);
    }

    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        removeOnTabSelectedListener((BaseOnTabSelectedListener) listener);
    }

    public void clearOnTabSelectedListeners() {
        listeners.clear();
    }

    // ------------------------------------------------------------------ ViewPager

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    /**
     * Adds no adapter-change listener to the pager, unlike Material, so tabs follow only the
     * adapter present now and its data-set changes, not an adapter set on the pager later.
     */
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        if (this.viewPager != null) {
            if (pageChangeListener != null) this.viewPager.removeOnPageChangeListener(pageChangeListener);
            if (pagerAdapter != null && pagerObserver != null) pagerAdapter.unregisterDataSetObserver(pagerObserver);
        }
        if (currentVpSelectedListener != null) {
            removeOnTabSelectedListener(currentVpSelectedListener);
            currentVpSelectedListener = null;
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            pagerAdapter = null;
            removeAllTabs();
            return;
        }
        if (pageChangeListener == null) pageChangeListener = new TabLayoutOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentVpSelectedListener = new ViewPagerOnTabSelectedListener(viewPager);
        addOnTabSelectedListener(currentVpSelectedListener);
        pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null && autoRefresh) {
            if (pagerObserver == null) {
                pagerObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPagerAdapter();
    }

    void populateFromPagerAdapter() {
        removeAllTabs();
        if (pagerAdapter == null) return;
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        if (viewPager != null && count > 0) {
            int current = viewPager.getCurrentItem();
            if (current != getSelectedTabPosition() && current < getTabCount()) selectTab(getTabAt(current));
        }
    }

    /** Selects the tab of the page a ViewPager moves to. */
    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        /**
         * Empty in this stub, so nothing moves during a drag, unlike Material, which slides the
         * indicator and scroll with the page offset.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (tabLayout.getSelectedTabPosition() != position && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /** Moves a ViewPager to the page of the selected tab. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    // ------------------------------------------------------------------ Tab

    public static class Tab {
        public static final int INVALID_POSITION = -1;
        public TabLayout parent;
        public TabView view;
        private Object tag;
        private Drawable icon;
        private CharSequence text;
        private View customView;
        int position = INVALID_POSITION;
        private BadgeDrawable badge;

        public Tab() {
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            if (this.view != null) this.view.update();
            return this;
        }

        public Tab setCustomView(int resId) {
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(resId, view, false));
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            if (view != null) view.update();
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(view.getContext().getDrawable(resId));
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            if (view != null) view.update();
            return this;
        }

        public Tab setText(int resId) {
            return setText(view.getContext().getText(resId));
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            if (parent == null) throw new IllegalArgumentException("Tab not attached to a TabLayout");
            parent.selectTab(this);
        }

        public boolean isSelected() {
            // Gives false when the tab has no parent, unlike Material, which throws
            // IllegalArgumentException.
            return parent != null && parent.getSelectedTabPosition() == position && position != INVALID_POSITION;
        }

        public BadgeDrawable getOrCreateBadge() {
            if (badge == null) {
                badge = new BadgeDrawable();
                view.getOverlay().add(badge);
                view.placeBadge();
            }
            return badge;
        }

        public BadgeDrawable getBadge() {
            return badge;
        }

        public void removeBadge() {
            if (badge != null) view.getOverlay().remove(badge);
            badge = null;
        }
    }

    /** The view of one tab: its custom view, or its icon above its text; a tap selects the tab. */
    public final class TabView extends LinearLayout {
        private final Tab tab;
        private final ImageView iconView;
        private final TextView textView;
        private View customView;

        TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(pad, 0, pad, 0);
            setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
            iconView = new ImageView(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setClickable(true);
            setOnClickListener(v -> tab.select());
        }

        public Tab getTab() {
            return tab;
        }

        void update() {
            View custom = tab.getCustomView();
            if (custom != customView) {
                if (customView != null) removeView(customView);
                customView = custom;
                if (custom != null) {
                    if (custom.getParent() instanceof ViewGroup) ((ViewGroup) custom.getParent()).removeView(custom);
                    addView(custom);
                }
            }
            boolean own = customView == null;
            iconView.setVisibility(own && tab.getIcon() != null ? VISIBLE : GONE);
            iconView.setImageDrawable(tab.getIcon());
            textView.setVisibility(own && !TextUtils.isEmpty(tab.getText()) ? VISIBLE : GONE);
            textView.setText(tab.getText());
            textView.setTextColor(ColorStateList.valueOf(isSelected() ? selectedTextColor : textColor));
            textView.setTypeface(null, Typeface.NORMAL);
            if (customView != null) customView.setSelected(isSelected());
        }

        void placeBadge() {
            BadgeDrawable badge = tab.getBadge();
            if (badge == null) return;
            int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            View anchor = customView != null ? customView : textView;
            int right = anchor.getRight();
            int top = anchor.getTop();
            badge.setBounds(right - r, top - r, right + r, top + r);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            placeBadge();
        }
    }

    /** Holds the tab views in a row and draws the indicator line under the selected one. */
    private final class SlidingTabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();

        SlidingTabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (selectedTab == null || selectedTab.view == null || selectedTab.view.getParent() != this) return;
            View v = selectedTab.view;
            float h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), indicatorPaint);
        }
    }
}
