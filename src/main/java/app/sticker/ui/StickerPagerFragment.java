/*
 * Hosts a ViewPager with one StickerListFragment page for the tag and source taken from its
 * arguments, plus a banner ad. onViewCreated builds the page and picks the ad container from
 * config; onActivityCreated then asks AdManager to load the stb1 ad with adListener, whose
 * wrapper-form onAdLoadFailed, reached from AdListenerBase.onAdLoadSucceeded on success, posts
 * renderBanner to the main thread. onDestroy destroys the last rendered ad and removes the
 * listener from AdManager. Selecting a page tells each PageFragment whether it is current and logs
 * an event named after the page title.
 */
package app.sticker.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.FragmentListPagerAdapter;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import app.pelrimex.ConfigLoader;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import app.base.BaseFragment;
import app.sticker.feed.PageFragment;
import app.util.CollectionUtils;
import app.util.ViewUtils;
import events.Analytics;

import java.util.LinkedList;
import java.util.List;

public class StickerPagerFragment extends BaseFragment {
    private ViewPager pager;
    /**
     * Pages in display order, shared with pagerAdapter and read by the page change listener.
     */
    private final List fragments = new LinkedList();
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Last ad actually rendered into adContainer; passed to AdRenderer.destroy in onDestroy.
     */
    private AdWrapper lastAd;
    private ViewGroup adContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerAdListener();
    }

    private AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdLoadFailed(AdInfo2 adInfo, AdWrapper adWrapper, boolean justCache) {
            // Runs on a successful load via AdListenerBase.onAdLoadSucceeded; the post moves
            // rendering to the main thread whatever thread calls back.
            StickerPagerFragment.this.postShowAd(adWrapper);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_mix_sticker, container, false);
    }

    private void postShowAd(AdWrapper adWrapper) {
        ThreadUtils.runOnMainThread(() -> {
            showAd(adWrapper);
        });
    }


    @Override
    public void onDestroy() {
        // The ad is destroyed before super.onDestroy, and the listener is removed from the ad
        // cache afterwards.
        AdRenderer.destroy(lastAd);
        super.onDestroy();
        AdManager.getInstance().removeCacheListener(adListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPager(view);
    }

    private void initPager(View view) {
        pager = view.findViewById(R.id.sticker_pager_view);
        BaseBundle baseBundle = getArguments();
        if (baseBundle == null) {
            // Without arguments no page, adapter or ad container is set up, so selectPage is not
            // reached and renderBanner finds adContainer null and draws nothing.
            return;
        }

        // The tag defaults to an empty string, which makes the list fragment skip every load, and
        // where may be null.
        String tag = baseBundle.getString("tag", "");
        String from = baseBundle.getString("where");
        StickerListFragment fragment = new StickerListFragment();
        fragment.setTag2(getString(R.string.main_pack_online));
        fragment.setTitle("New");
        // The list page needs its tag before its onResume runs, since that is when its first load
        // starts.
        fragment.setTag(tag);
        fragment.setWhere(from);
        fragment.setPage(1);
        fragments.add(fragment);
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateFragmentVisibility(position);
                try {
                    // The page title forms the event name, e.g. "New" logs STag_New_Tab; any
                    // failure here is swallowed.
                    String title = ((BaseFragment) fragments.get(position)).getTitle();
                    Analytics.logEvent("STag_" + title + "_Tab");
                } catch (Exception ignored) {
                }
            }
        });
        // With one page this passes 0, which ViewPager raises to its minimum of 1.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(pagerAdapter);
        // selectPage runs after setAdapter so getCount sees the pages, and it calls
        // updateFragmentVisibility directly instead of relying on the page change listener.
        selectPage(0);
        // A config position of 0 selects adView and any other value adView1; this runs during
        // onViewCreated, before onActivityCreated requests the ad.
        adContainer = view.findViewById(ConfigLoader.getInstance().getAdStb1Pos() == 0L ? R.id.adView : R.id.adView1);
    }

    private void selectPage(int position) {
        // Out of range positions are ignored, e.g. 1 when there is one page.
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        pager.setCurrentItem(position, false);
        updateFragmentVisibility(position);
    }

    private void showAd(AdWrapper adWrapper) {
        renderBanner(adWrapper);
    }

    private void registerAdListener() {
        AdManager.getInstance().loadAdWithCallback(AdConfig.getAdInfo("stb1"), adListener);
    }

    private void updateFragmentVisibility(int position) {
        if (CollectionUtils.isNullOrEmpty(fragments)) {
            return;
        }

        try {
            for (int i = 0; i < fragments.size(); i++) {
                // Only PageFragment pages are told; for position 0 page 0 is marked selected and
                // every other page unselected.
                if (!(fragments.get(i) instanceof PageFragment)) {
                    continue;
                }
                ((PageFragment) fragments.get(i)).setPageSelected(i == position);
            }
        } catch (Exception ignored) {
        }
    }

    private void renderBanner(AdWrapper adWrapper) {
        // Nothing renders into a missing or disabled container or with an invalid context, and
        // lastAd is set only when a banner is actually rendered.
        if (adContainer != null && adContainer.isEnabled() && !ViewUtils.isContextInvalid(getContext())) {
            lastAd = adWrapper;
            // Old banner views are removed before the new banner layout is inflated and rendered
            // into the container.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            View bannerView = View.inflate(getContext(), R.layout.ads_banner_content, null);
            AdRenderer.renderInContainer(getContext(), adContainer, bannerView, adWrapper, "stb1");
        }
    }
}
