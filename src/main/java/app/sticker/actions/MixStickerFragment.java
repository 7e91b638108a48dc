/*
 * Hosts four sticker list pages in a ViewPager with a linked TabLayout, and builds them in
 * initViews once the view exists. The fragments list is shared by the pager adapter, the
 * page-change listener, updateSelectedPage and onValue, so its order fixes each tab's position.
 * Analytics record the current tab on every resume and on every page change. After setup, onValue
 * jumps to the first page that reports containing a given page id, starting with the config
 * entrance value for "sticker"/"new". Reselecting a tab posts bus event 201 with "top".
 */
package app.sticker.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.FragmentListPagerAdapter;

import app.pelrimex.ConfigLoader;
import app.base.BaseFragment;
import app.callbacks.OnValueListener;
import app.sticker.feed.SelectablePage;
import app.util.CollectionUtils;
import app.util.ReflectUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import events.Analytics;
import events.EventParams;

import bus.BusEvent;
import bus.EventBus;

import java.util.LinkedList;
import java.util.List;

import logging.Logger;

import tab.BaseTabFragment;

public class MixStickerFragment extends BaseFragment implements OnValueListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Child pages in tab order: list index i is pager position i and tab i. The list outlives the
     * view and is refilled by initViews.
     */
    private List<Fragment> fragments = new LinkedList<>();
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Supplies the parameters for the resume analytics event and is marked resumed after that
     * event is logged.
     */
    private final PageTracker pageTracker = new PageTracker();

    /**
     * Logs "StickerMixList_<page title>_Tab" for the page at the pager's current position, using
     * the tracker's params. It returns while viewPager is still null, before initViews has run.
     * The cast assumes every page extends BaseFragment.
     */
    private void trackCurrentPage() {
        if (null == viewPager) {
            return;
        }
        Analytics.logEventWithData("StickerMixList_" + ((BaseFragment) fragments.get(viewPager.getCurrentItem())).getTitle() + "_Tab", EventParams.fromMap(pageTracker.getPageParams()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mix_sticker, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackCurrentPage();
        // Runs after the log, so the event still carries the params from before this resume.
        pageTracker.markResumed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    /**
     * Pager position and the page index given to each list differ: positions 0 to 3 hold online
     * (1), diy (7), daily_top (3) and trending (2). Every page uses this fragment's title as its
     * keyword.
     */
    private void initViews(View rootView) {
        viewPager = rootView.findViewById(R.id.sticker_pager_view);
        tabLayout = rootView.findViewById(R.id.view_pager_tab);
        // Clearing prevents duplicate pages when the view is recreated, because the list is a
        // field that survives view destruction.
        fragments.clear();
        StickerListFragment onlineFragment = new StickerListFragment();
        onlineFragment.setKeyword(getTitle());
        onlineFragment.setTag2(getString(R.string.main_pack_online));
        onlineFragment.setTitle("new");
        onlineFragment.setPageIndex(1);
        fragments.add(onlineFragment);
        StickerListFragment diyFragment = new StickerListFragment();
        diyFragment.setKeyword(getTitle());
        diyFragment.setTag2(getString(R.string.main_pack_online_diy));
        diyFragment.setTitle("diy");
        diyFragment.setPageIndex(7);
        fragments.add(diyFragment);
        StickerListFragment downloadFragment = new StickerListFragment();
        downloadFragment.setKeyword(getTitle());
        downloadFragment.setTag2(getString(R.string.main_pack_online_daily_download));
        downloadFragment.setTitle("daily_top");
        downloadFragment.setPageIndex(3);
        fragments.add(downloadFragment);
        StickerListFragment trendingFragment = new StickerListFragment();
        trendingFragment.setKeyword(getTitle());
        trendingFragment.setTag2(getString(R.string.main_pack_online_download));
        trendingFragment.setTitle("trending");
        trendingFragment.setPageIndex(2);
        fragments.add(trendingFragment);
        // The child fragment manager nests the pages under this fragment.
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exceptions in the logging below are swallowed, and the event is logged only
                // while this fragment is visible.
                updateSelectedPage(position);
                try {
                    if (isVisible()) {
                        Analytics.logEvent("StickerMixList_" + ((BaseFragment) fragments.get(position)).getTitle() + "_Tab");
                    }
                } catch (Exception e) {
                }
            }
        });
        // With four pages the limit is 3, which keeps every page alive off screen.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        // Creates the tabs from the adapter, so it must follow setAdapter. adjustTabMargins then
        // sees the tab views.
        tabLayout.setupWithViewPager(viewPager);
        adjustTabMargins();
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (null != tab.getBadge()) {
                    tab.removeBadge();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // ask the visible list to scroll back to the top
                EventBus.getDefault().post(new BusEvent(201, "top"));
            }
        });
        // A null or empty entrance value leaves the pager on position 0.
        onValue(ConfigLoader.getInstance().getAppEntrance("sticker", "new"));
    }

    /**
     * Out-of-range indexes are ignored. The explicit updateSelectedPage also covers jumps where
     * the pager reports no page change, such as asking for the current item.
     */
    private void setCurrentPage(int index) {
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        viewPager.setCurrentItem(index, false);
        updateSelectedPage(index);
    }

    /**
     * Only pages implementing SelectablePage are told their state. For example, index 2 marks
     * daily_top selected and the others unselected.
     */
    private void updateSelectedPage(int index) {
        if (CollectionUtils.isNullOrEmpty(fragments)) {
            return;
        }
        try {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof SelectablePage) {
                    ((SelectablePage) fragments.get(i)).setSelected(i == index);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives each tab view a start and end margin of common_6 pixels. If the reflected field is not
     * a LinearLayout or anything throws, the tabs keep their default margins.
     */
    private void adjustTabMargins() {
        try {
            // the tab views live in TabLayout's private strip, reached by reflection
            Object tabStrip = ReflectUtils.getFieldValue(tabLayout, "slidingTabIndicator");
            if (!(tabStrip instanceof LinearLayout)) {
                return;
            }
            final LinearLayout group = (LinearLayout) tabStrip;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!(group.getChildAt(i) instanceof TabLayout.TabView)) {
                    continue;
                }
                TabLayout.TabView tabView = (TabLayout.TabView) group.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    lp.setMarginStart(ViewUtils.getDimensionPixels(R.dimen.common_6));
                    lp.setMarginEnd(ViewUtils.getDimensionPixels(R.dimen.common_6));
                    tabView.setLayoutParams(lp);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Casts every page to BaseTabFragment and stops at the first whose containsPage accepts the
     * id. A page that is itself a MixStickerFragment receives the same id so it can select its own
     * inner page.
     */
    @Override
    public void onValue(String pageId) {
        if (StringUtils.isEmpty(pageId)) {
            return;
        }
        for (int i = 0; i < fragments.size(); i++) {
            if (((BaseTabFragment) fragments.get(i)).containsPage(pageId)) {
                Logger.info("Main.Sticker.Mix", "PageId : " + pageId + " -> " + i);
                setCurrentPage(i);
                if (fragments.get(i) instanceof MixStickerFragment) {
                    ((MixStickerFragment) fragments.get(i)).onValue(pageId);
                }
                break;
            }
        }
    }
}
