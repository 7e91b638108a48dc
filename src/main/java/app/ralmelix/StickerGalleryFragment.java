/*
 * Hosts a tabbed pager of picker pages above a banner ad: Library, Gallery and, when a feature
 * flag is on, DIY templates. initViews builds the pages, links the TabLayout with the ViewPager
 * and picks the starting tab, and notifyTabSelected forwards page changes to TabPageFragment
 * pages. On each resume, the ad for key "sgb1" is requested with auto-refresh, which stops on
 * pause. Loaded ads are posted to the UI thread and rendered into adContainer. onValue lets a
 * caller jump to the template tab.
 */
package app.ralmelix;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.FragmentListPagerAdapter;

import ad.manager.AdManager;
import ads.ViewUtils;
import ads.listener.AdLoadException;
import admodel.AdInfo2;
import admodel.AdWrapper;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import app.base.BaseFragment;
import app.callbacks.OnValueListener;
import app.sticker.feed.TabPageFragment;
import app.sticker6.LocalStickerHelper;
import app.util.CollectionUtils;
import app.util.StringUtils;
import config.AppConstants;
import events.Analytics;
import config.FeatureFlag;
import imagepicker.ComposeHostFragment;
import imagepicker.ImagePickerFragment;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class StickerGalleryFragment extends BaseFragment implements OnValueListener {

    private final String logTag = "StickerGalleryFragment";
    private ViewGroup adContainer;
    private ImageView adBadge;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private final List tabFragments = new ArrayList();
    private AdWrapper currentAd;

    /**
     * loadAd registers this same instance with loadAdWithCallback, and onPause removes it, so both
     * calls must use this field.
     */
    private final AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdShown(AdWrapper ad) {
            // Once an ad is displayed, the next one for the same key is preloaded.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("sgb1"));
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo, AdWrapper ad, boolean isRefresh) {
            // Rendering touches views, so it is posted to the UI thread in case this callback runs
            // on another thread.
            postShowAd(ad);
        }

        @Override
        public void onAdLoadResult(AdInfo2 adInfo, boolean isSuccess, AdLoadException e) {
            // Successful loads are handled in onAdLoaded, so only failures act here. A failure
            // restarts auto-refresh with a 2000 ms first delay.
            if (isSuccess) {
                return;
            }
            Logger.d("StickerGalleryFragment", "onAdLoadFailed: " + adInfo.getKey());
            // retry after a short delay
            AdManager.getInstance().startAutoRefresh(adInfo, 2_000, AdConfig.getAdRefreshInterval());
        }
    };

    private void postShowAd(AdWrapper ad) {
        ThreadUtils.runOnUiThread(() -> showAd(ad));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anim_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    private void initViews(View view) {
        adContainer = view.findViewById(R.id.adView);
        adBadge = view.findViewById(R.id.ad_badge);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        // The order of the add calls fixes the positions used elsewhere: 0 is Library, 1 is
        // Gallery and 2 is DIY. showGalleryTab, onValue and the default index all rely on these.
        ImagePickerFragment libraryFragment = ImagePickerFragment.newInstance(ImagePickerFragment.picturesDir);
        libraryFragment.setTitle("Library");
        libraryFragment.setTag2("Library");
        // The Library page's add action switches to the Gallery tab at position 1.
        libraryFragment.setAddListener(this::showGalleryTab);
        tabFragments.add(libraryFragment);

        BaseFragment galleryFragment = new ComposeHostFragment();
        galleryFragment.setTitle("Gallery");
        galleryFragment.setTag2("Gallery");
        tabFragments.add(galleryFragment);

        FeatureFlag animTemplateFlag = AppConstants.ab_anim_template_maker;
        if (animTemplateFlag.isEnabled()) {
            BaseFragment diyFragment = new AnimTemplateFragment();
            diyFragment.setTitle("DIY");
            diyFragment.setTag2("DIY");
            tabFragments.add(diyFragment);
        }
        // Keeps every page alive. With three tabs the limit is 2, so switching tabs never destroys
        // a page.
        viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), tabFragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyTabSelected(position);
            }
        });

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextStyle(tab, Typeface.BOLD);
                // Passing false jumps straight to the page without a scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);

                // The event name ends with the tab index, for example
                // "StickerGallery_Tab_select_2" for DIY.
                Analytics.logEvent("StickerGallery_Tab_select_" + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextStyle(tab, Typeface.NORMAL);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // setupWithViewPager adds its own listener, so ours is re-registered as the only one
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(viewPager);
        // Clearing also removes the pager-syncing listener that setupWithViewPager added. After
        // this, pages change on a tap only because our listener calls setCurrentItem.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        boolean hasNewSticker = LocalStickerHelper.hasNewStickers();
        // With new stickers, Library (0) opens and the new-sticker flags are cleared. Otherwise
        // DIY (2) opens when the flag is on, and 0 when it is off.
        int defaultIndex = hasNewSticker ? 0 : (animTemplateFlag.isEnabled() ? 2 : 0);
        viewPager.setCurrentItem(defaultIndex, false);
        if (hasNewSticker) {
            LocalStickerHelper.clearNewStickerFlags();
        }
    }

    private void showGalleryTab() {
        // Unlike a tab tap, this scrolls smoothly to the Gallery page.
        viewPager.setCurrentItem(1);
    }

    private void showAd(AdWrapper ad) {
        showAdBanner(ad);
    }

    private void loadAd() {
        AdInfo2 adInfo = AdConfig.getAdInfo("sgb1");
        AdManager.getInstance().reportAdLoadStart(adInfo);
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener);
        // Auto-refresh starts with no initial delay and uses the configured interval. onPause
        // stops it, so it runs only while the fragment is resumed.
        AdManager.getInstance().startAutoRefresh(adInfo, 0, AdConfig.getAdRefreshInterval());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches the listener that loadAd registered, so a paused fragment stops receiving its
        // callbacks. The next onResume registers it again.
        AdManager.getInstance().removeCacheListener(adListener);
        AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("sgb1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
    }

    private void notifyTabSelected(int position) {
        // Each TabPageFragment is told whether its index equals position, and other pages are
        // skipped. An exception from a page is logged and ends the loop for the pages after it.
        if (CollectionUtils.isNullOrEmpty(tabFragments)) {
            return;
        }
        try {
            for (int i = 0; i < tabFragments.size(); i++) {
                if (tabFragments.get(i) instanceof TabPageFragment) {
                    ((TabPageFragment) tabFragments.get(i)).onSelectChanged(i == position);
                }
            }
        } catch (Exception e) {
            Logger.e(logTag, "notifyTabSelected: ", e);
        }
    }

    @Override
    public void onDestroy() {
        AdRenderer.destroy(currentAd);
        ViewUtils.ignoreViews(adContainer);
        super.onDestroy();
    }

    private void showAdBanner(AdWrapper ad) {
        // Skips rendering when the container is disabled or the fragment is no longer attached.
        // This matters for late ad callbacks, because requireContext below would throw when the
        // fragment is not added.
        if (!adContainer.isEnabled() || !isAdded()) {
            return;
        }
        // Remembered so that onDestroy can release the last ad shown.
        currentAd = ad;
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        adBadge.setVisibility(View.VISIBLE);

        View contentView = View.inflate(requireContext(), R.layout.ads_banner_content, null);
        AdRenderer.renderInContainer(requireContext(), adContainer, contentView, ad, "sgb1");
    }

    private void setTabTextStyle(TabLayout.Tab tab, int textStyle) {
        // Tabs with empty text are left unchanged. Otherwise the whole text is replaced with a
        // copy spanned in the given style, which makes it bold on select and normal on unselect.
        if (StringUtils.isEmpty(tab.getText())) {
            return;
        }
        String text = tab.getText().toString();
        SpannableString sText = new SpannableString(text);
        sText.setSpan(new StyleSpan(textStyle), 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tab.setText(sText);
    }

    @Override
    public void onValue(String pageId) {

        // Only "template" has an effect. Position 2 is the DIY tab when the feature flag added it.
        if (StringUtils.equals(pageId, "template")) {
            viewPager.setCurrentItem(2);
        }
    }

}
