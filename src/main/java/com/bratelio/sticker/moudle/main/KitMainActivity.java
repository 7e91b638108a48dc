package com.bratelio.sticker.moudle.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.activity.BaseActivity;
import app.binding.KitMainActivityBinding;
import app.config.RemoteConfigLoader;
import app.lanverio.DeepLinkHandler;
import app.lanverio.MainAdHelper;
import com.bratelio.sticker.moudle.maker.photo.PhotoCutActivity;
import com.bratelio.sticker.widgets.FragmentListPagerAdapter;
import logging.Logger;
import prefs.Prefs;
import quit.QuitFlow;

/**
 * The main screen: three tabs chosen by the bottom bar, Home (0), Make (1) and Mine (2).
 * Extras: "index" (tab to show), "deep_link" (Uri, opened through DeepLinkHandler, with
 * "link_type" / "external_source" as its source), "shareFromOther" (Uri of an image shared from
 * another app, opened in the photo cut screen) and "enable_ad" (main-page ads and the quit ad).
 */
public class KitMainActivity extends BaseActivity {
    private static final String TAG = "KitMainActivity";
    /** The tab fragments, by position. */
    private static final String[] TABS = {"app.kit.gallery.HomePageFragment",
            "app.kit.gallery.NGalleryFragment", "mine.MineV2Fragment"};
    /** The tabbed Make center (Template / Emoji / Gallery / Animated). */
    private static final String MAKE_CENTER = "app.kit.gallery.KitMainCenterPageFragment";

    private KitMainActivityBinding binding;
    public KitMainBottomBar bottomBar;
    private DeepLinkHandler deepLinkHandler;
    private MainAdHelper mainAdHelper;
    private boolean adEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setPageName("Main");
        super.onCreate(savedInstanceState);
        binding = KitMainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bottomBar = binding.bottomBar;

        List<Fragment> fragments = new ArrayList<>();
        for (String name : TABS) {
            fragments.add(tabFragment(name.equals(TABS[1]) ? makeTab() : name));
        }
        binding.viewPager.setOffscreenPageLimit(TABS.length);
        binding.viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        bottomBar.setOnSelect(index -> {
            selectTab(index);
            return kotlin.Unit.INSTANCE;
        });

        adEnabled = getIntent().getBooleanExtra("enable_ad", true);
        mainAdHelper = new MainAdHelper(this);
        deepLinkHandler = new DeepLinkHandler(this, () -> deepLinkHandler.handleIntent(getIntent()));
        deepLinkHandler.start();
        if (adEnabled) {
            deepLinkHandler.reportLaunch();
            // the quit ad that back shows from the cache (MainAdHelper.showPreloadedQuitAd)
            ad.manager.AdManager.getInstance().preloadAds(
                    app.ads.AdConfig.getAdInfo(ad.manager.PlacementNames.getMiOrQdlgPlacement()));
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Results of requests started on this Activity (the Mine tab's folder picker, 2333) go on to the tabs. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        deepLinkHandler.onHomeActive();
        bottomBar.setMineRedBadgeVisible(Prefs.getInstance().getFlag("nav_mine_red_dot"));
    }

    @Override
    protected void onDestroy() {
        mainAdHelper.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mainAdHelper.isDialogShowing()) {
            return;
        }
        // The quit dialog with its ad; without a cached ad, the quit hint.
        if (!adEnabled || !mainAdHelper.showPreloadedQuitAd()) {
            QuitFlow.showQuitHint(this, false);
        }
    }

    /** Whether the quit ad is still being loaded (HomePageFragment holds its in-app message meanwhile). */
    public boolean isAdLoaded() {
        return mainAdHelper != null && mainAdHelper.getLoading();
    }

    /** Whether the quit ad is showing. */
    public boolean isAdReady() {
        return mainAdHelper != null && mainAdHelper.isDialogShowing();
    }

    private void handleIntent(Intent intent) {
        int index = intent.getIntExtra("index", -1);
        if (index >= 0 && index < TABS.length) {
            bottomBar.setCurrentItem(index);
            selectTab(index);
        }
        Uri shared = intent.getParcelableExtra("shareFromOther");
        if (shared != null) {
            intent.removeExtra("shareFromOther");
            PhotoCutActivity.start(this, shared);
        }
        deepLinkHandler.handleIntent(intent);
    }

    private void selectTab(int index) {
        binding.viewPager.setCurrentItem(index, false);
    }

    /** The Make tab: the cards feed when remote config lists its cards ("kit_center_new_list"), else the Make center. */
    private static String makeTab() {
        List<?> cards = RemoteConfigLoader.getInstance().getKitCenterList();
        return cards == null || cards.isEmpty() ? MAKE_CENTER : TABS[1];
    }

    /** The tab's fragment; a tab whose fragment is not in the build shows an empty page. */
    private static Fragment tabFragment(String className) {
        try {
            return (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.log(TAG, "tab not in the build: " + className);
            return new Fragment();
        }
    }
}
