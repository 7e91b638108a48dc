/*
 * Shows a user's profile header above a two-tab pager, with a banner ad area. The user arrives as
 * JSON in the arguments. On each resume, onResume either binds it on the UI thread, when the
 * "valid" argument marks it complete, or first fetches it on a background thread. renderUser then
 * fills the header, picks a tab and wires the follow and link clicks, which go through login, the
 * follow helper and the URI chooser. Banner loading and auto refresh start in onResume and stop in
 * onPause, and adListener draws each loaded ad and preloads the next after an impression.
 */
package app.sticker.online;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.FragmentListPagerAdapter;

import app.activity.ContentOpener;
import app.activity.DefaultListener;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import app.ads.listener.AdListenerAdapter;
import app.base.BaseFragment;
import app.sticker3.UserApi;
import app.sticker6.FollowHelper;
import app.util.ColorUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.UriUtils;
import app.util.ViewUtils;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import ads.listener.AdLoadException;
import com.amulyakhare.textdrawable.TextDrawable;
import loading.LoadingDialog;
import events.Analytics;
import app.image.ImageLoadListener;
import logging.Logger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserDetailFragment extends BaseFragment {

    /**
     * Parsed from the "info" argument and replaced by the fetch result, so it becomes null when
     * fetchUserInfo returns nothing.
     */
    private User user;
    /**
     * True once user holds complete data; it decides between binding and fetching in onResume, and
     * makes bindViews show the header container early.
     */
    private boolean valid;
    private boolean blocked;

    private AppBarLayout    appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View            actionBarView;
    private View            userContainer;
    private ImageView       avatarView;
    private ImageView       pgcFlagView;
    private ImageView pgcBackgroundView;
    private TextView        userNameView;
    private TextView        descText;
    private TextView linkText;
    private TextView        followText;
    private TextView        followersText;
    private TextView        followingText;
    private ViewPager       viewPager;
    private TabLayout       tabLayout;

    private FrameLayout adContainer;
    private View adPlaceholder;

    /**
     * Stays true until a tab has been chosen, either from the portal argument in setupViewPager or
     * from the counts in renderUser. This lets the counts pick a tab only once and never override
     * a portal choice.
     */
    private boolean pendingTabSelect = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        // requireArguments means this fragment must be created with arguments; "blocked" is read
        // here, before any view exists, because setupViewPager needs it.
        blocked = arguments.getBoolean("blocked", false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews reads valid, which readArguments sets, and setupViewPager uses
        // the viewPager and tabLayout that bindViews finds.
        readArguments();
        bindViews(view);
        setupViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the loading dialog that fetchUserSync opens, which stays up if that method
        // returns early because the activity became invalid.
        LoadingDialog.dismiss(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header is redrawn after returning from login or other
        // screens, and a fetch is retried until one succeeds and sets valid.
        if (valid) {
            bindUserAsync();
        } else {
            fetchUserAsync();
        }
        loadBannerAd();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments, user stays null and valid false, so onResume goes down the fetch
        // path.
        if (arguments == null) return;

        user = JsonModels.createModel(arguments.getString("info"), User.class);
        valid = arguments.getBoolean("valid", false);
    }

    private void setupViewPager() {
        // For a blocked user, both tabs keep their titles but hold placeholder fragments, with no
        // user id, no portal selection and no page analytics. pendingTabSelect stays true, so
        // renderUser still picks the tab.
        if (blocked) {
            List<Fragment> fragmentList = new LinkedList<>();
            PlaceholderFragment tabFragment = new PlaceholderFragment();
            tabFragment.setTag2(getString(R.string.user_download_sticker));
            PlaceholderFragment userFragment = new PlaceholderFragment();
            userFragment.setTag2(getString(R.string.user_public_pack));
            fragmentList.add(tabFragment);
            fragmentList.add(userFragment);
            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            List<Fragment> fragmentList = new LinkedList<>();
            // An empty id is passed when no user was parsed; both tabs get the same id and differ
            // only by the "key" value.
            String userId = user == null ? "" : user.getId();
            OnlineStickerFragment tabFragment = new OnlineStickerFragment();
            tabFragment.setArguments(createTabArguments(userId, "download"));
            tabFragment.setTag2(getString(R.string.user_download_sticker));
            UserPackListFragment userFragment = new UserPackListFragment();
            userFragment.setArguments(createTabArguments(userId, "upload"));
            userFragment.setTag2(getString(R.string.user_public_pack));

            fragmentList.add(tabFragment);
            fragmentList.add(userFragment);
            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            final String portal = requireArguments().getString("portal");
            // Opening from a sticker shows tab 0 and opening from a pack shows tab 1. Any other
            // portal leaves the choice to the download and upload counts in renderUser.
            if (TextUtils.equals(portal, "StickerDetail")) {
                viewPager.setCurrentItem(0);
                pendingTabSelect = false;
            } else if (TextUtils.equals(portal, "PackDetail")) {
                viewPager.setCurrentItem(1);
                pendingTabSelect = false;
            }

            final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int currentIndex) {
                    TabLayout.Tab tab = tabLayout.getTabAt(currentIndex);
                    if (tab != null) {
                        // Builds the event name from the tab's title, so a tab titled "Packs" logs
                        // "User_Tab_Packs".
                        Analytics.trackEvent("User_Tab_" + StringUtils.toSafeString(tab.getText()));
                    }
                }
            };
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Posted so the listener also reports the page shown first, not only pages reached by
            // later swipes; by then any setCurrentItem above has already taken effect.
            viewPager.post(() -> notifyPageSelected(pageChangeListener));
        }
    }

    private Bundle createTabArguments(String userId, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("key", key);
        return bundle;
    }

    private void bindViews(View rootView) {
        // Looked up in the activity, not in this fragment's layout, so the hosting activity must
        // contain R.id.action_bar.
        actionBarView = requireActivity().findViewById(R.id.action_bar);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        collapsingToolbar = rootView.findViewById(R.id.collapsing_toolbar_layout);
        // Uses the second value returned by measureView for the action bar as the minimum height,
        // so the collapsing toolbar never shrinks below it.
        collapsingToolbar.setMinimumHeight((Integer) ViewUtils.measureView(actionBarView).second);
        userContainer = rootView.findViewById(R.id.user_container);
        avatarView = rootView.findViewById(R.id.avatar);
        userNameView = rootView.findViewById(R.id.user_name);
        pgcFlagView = rootView.findViewById(R.id.pgc_flag);
        pgcBackgroundView = rootView.findViewById(R.id.pgc_custom_bg);

        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.view_pager_tab);

        // With complete data the header is shown at once; otherwise it waits for renderUser to
        // make it visible.
        if (valid) {
            userContainer.setVisibility(View.VISIBLE);
        }
        followText = rootView.findViewById(R.id.follow_text);
        followersText = rootView.findViewById(R.id.user_followers);
        followingText = rootView.findViewById(R.id.user_following);
        adContainer = rootView.findViewById(R.id.adView);
        adPlaceholder = rootView.findViewById(R.id.ad_placeholder);
        linkText = rootView.findViewById(R.id.link);
        descText =  rootView.findViewById(R.id.desc);
    }

    private void notifyPageSelected(@NonNull ViewPager.OnPageChangeListener pageChangeListener) {
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    private void fetchUser() {
        // Runs on the background thread started by fetchUserAsync.
        fetchUserSync();
    }

    private void bindUser() {
        // Runs on the UI thread posted by bindUserAsync.
        renderUser();
    }

    private void onFollowClick(View view) {
        if (UserCenter.getInstance().isLoggedIn()) {
            Logger.log("User.Detail.Fragment", "is Login");
            // PGC users are logged under the "VUserDetail" portal and all other users under
            // "UserDetail"; onLinkClick and the login listener use the same rule.
            String portal = user.isPGC() ? "VUserDetail" : "UserDetail";
            FollowHelper.followUser(user, portal);
            // Redraws the header so the button style and follower count reflect the new follow
            // state.
            bindUserAsync();
        } else if (getActivity() instanceof FragmentActivity) {
            UserCenter.showLoginDialog(getActivity().getSupportFragmentManager(), 0,
                    "UserFollow", new LoginResultListener());
        }
    }

    /**
     * Follows the shown user once the login started from the follow button succeeds.
     */
    private class LoginResultListener extends DefaultListener {
        /**
         * Only the id "LOGIN_RETURN_MINE_TAG" counts as a finished login. The isFollowing check
         * keeps followUser from being called again for a user already followed before login, and
         * the header is redrawn in both cases.
         */
        @Override
        public void onIdReceived(final String id) {
            Logger.log("User.Detail.Fragment", "result: " + id);
            if (id.equals("LOGIN_RETURN_MINE_TAG")) {
                Logger.log("User.Detail.Fragment", "Login success");
                if (!FollowHelper.isFollowing(user)) {
                    String portal = user.isPGC() ? "VUserDetail" : "UserDetail";
                    FollowHelper.followUser(user, portal);
                }
                bindUserAsync();
            }
        }
    }

    /**
     * link is the website captured when renderUser ran. The whole URL is opened even though the
     * label shows only the host and path.
     */
    private void onLinkClick(String link, View view) {
        HashMap<String, String> map = new HashMap<>();
        map.put("portal", user.isPGC() ? "VUserDetail" : "UserDetail");
        Analytics.trackEvent("User_Link_Click", map);
        ContentOpener.openUriChooser(getContext(), link,  "Open Url");
    }

    private void postBannerAd(AdInfo2 adInfo, AdWrapper adWrapper, boolean isPreload) {
        // Ad callbacks may arrive off the main thread, so drawing is moved onto the UI thread.
        ThreadUtils.runOnUi(() -> showBannerAdOnUi(adInfo, adWrapper, isPreload));
    }

    private void showBannerAdOnUi(AdInfo2 adInfo, AdWrapper adWrapper, boolean isPreload) {
        showBannerAd(adInfo, adWrapper, isPreload);
    }

    private void showBannerAd(AdInfo2 adInfo, @NonNull AdWrapper adWrapper, boolean isPreload) {
        // Skips drawing once the activity is finishing or gone, because the ad result can arrive
        // after the screen closes.
        if (ViewUtils.isContextInvalid(getActivity())) return;

        adContainer.setVisibility(View.VISIBLE);
        adPlaceholder.setVisibility(View.GONE);

        // Old ad views are cleared so each refreshed ad replaces the last one instead of stacking
        // in the container.
        adContainer.removeAllViews();
        adContainer.setVisibility(View.VISIBLE);
        View adView = View.inflate(getActivity(), R.layout.ads_banner_content, null);
        AdRenderer.renderInContainer(getActivity(), adContainer, adView, adWrapper, getAdPlacementId());
    }

    private String getAdPlacementId() {
        // One placement id shared by load, refresh, pause and preload, so all of them act on the
        // same ad slot.
        return "udb1";
    }

    private final AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdLoadFailed(@NonNull AdInfo2 adInfo, boolean isPreload, @Nullable AdLoadException loadError) {
            Logger.log("ZH_AD_LOG", "onAdLoadFailed : " + isPreload);
            // Preload failures are ignored. A failed shown load restarts auto refresh with 2000L,
            // where loadBannerAd passes 0L.
            if (isPreload) return;
            AdManager.getInstance().startAutoRefresh(adInfo, 2000L, AdConfig.getAdRefreshInterval());
        }

        @Override
        public void onAdShown(AdWrapper adWrapper) {
            Logger.log("ZH_AD_LOG", "onAdImpression");
            // Each impression preloads the next ad for this placement.
            preloadBannerAd();
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo2 adInfo, AdWrapper adWrapper, boolean isPreload) {
            Logger.log("ZH_AD_LOG", "onAdLoadSucc : " + adContainer);
            postBannerAd(adInfo, adWrapper, isPreload);
        }
    };

    private void loadBannerAd() {
        Logger.log("ZH_AD_LOG", "loadBannerAd");
        AdInfo2 adInfo = AdConfig.getAdInfo(getAdPlacementId());
        // Registers adListener and starts auto refresh. pauseBannerAd removes the listener and
        // stops the refresh, so each resume and pause pair up.
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener);
        AdManager.getInstance().startAutoRefresh(adInfo, 0L, AdConfig.getAdRefreshInterval());
    }

    private void fetchUserAsync() {
        ThreadUtils.runAsync(this::fetchUser);
    }

    private void fetchUserSync() {
        // Runs off the UI thread; the activity is checked before and after the blocking fetch
        // because the screen can close while waiting.
        if (ViewUtils.isContextInvalid(getActivity())) return;

        LoadingDialog.show(getActivity());
        user = UserApi.fetchUserInfo(user.getId(), true, 5000L);
        if (ViewUtils.isContextInvalid(getActivity())) return;

        // A failed fetch shows a toast and closes the screen instead of showing an empty profile.
        if (user == null) {
            ToastUtils.showToastFor(getActivity(), ViewUtils.getStringSafe(R.string.user_load_failed), 0);
            ViewUtils.finishActivityAsync(getActivity());
            return;
        }
        // Marks the data complete, so later resumes bind directly and do not fetch again.
        valid = true;
        bindUserAsync();
    }

    private void bindUserAsync() {
        ThreadUtils.runOnUi(this::bindUser);
    }

    private void renderUser() {
        if (ViewUtils.isContextInvalid(getActivity())) return;

        // Closes the loading dialog opened by fetchUserSync; when no fetch ran, this has no dialog
        // to close.
        LoadingDialog.dismiss(getActivity(), 500L);
        if (user == null) {
            ViewUtils.finishActivityAsync(getActivity());
            return;
        }
        if (pendingTabSelect) {
            pendingTabSelect = false;
            int index;
            // The tab with more content wins, and ties go to the packs tab: 5 downloads and 3
            // packs give index 0, while 2 and 2 give index 1.
            if (user.getDownloadStickerCount() > user.getUploadPackCount()) {
                index = 0;
            } else {
                index = 1;
            }
            viewPager.setCurrentItem(index);
        }

        userContainer.setVisibility(View.VISIBLE);

        String name = !StringUtils.isEmpty(user.getName()) ? user.getName() : "";
        userNameView.setText(name);
        String desc = user.getDesc();
        if (StringUtils.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
            descText.setText(desc);
        }

        String website = user.getWebsite();
        // Only the host and path are shown, from UriUtils.getHostAndPath.
        if (!StringUtils.isEmpty(website)) {
            String host = UriUtils.getHostAndPath(website);
            linkText.setText(host);
        } else {
            linkText.setVisibility(View.GONE);
        }

        // without a photo, the avatar shows the first letter of the name
        if (StringUtils.isEmpty(user.getPhotoUrl())) {
            // An empty name makes substring throw, and the catch then falls back to the default
            // avatar.
            try {
                TextDrawable drawable = TextDrawable.builder()
                        .beginConfig()
                        .toUpperCase()
                        .bold()
                        .endConfig()
                        .buildRound(name.substring(0, 1), ViewUtils.colorForName(name));
                avatarView.setImageDrawable(drawable);
            } catch (Throwable e) {
                ImageLoader.loadResource(avatarView, R.drawable.default_avatar, R.drawable.default_avatar);
            }
        } else {
            ImageLoader.loadUrl(avatarView, user.getPhotoUrl(), name);
        }

        followText.setOnClickListener(this::onFollowClick);
        linkText.setOnClickListener(view -> onLinkClick(website, view));

        // INVISIBLE rather than GONE keeps the button's space in the layout when the shown profile
        // is the logged-in user.
        followText.setVisibility(
                StringUtils.isSameId(UserCenter.getInstance().getUserId(), user.getId()) ?
                        View.INVISIBLE : View.VISIBLE);
        // The followed style needs both a follow record and a login, so a logged-out viewer always
        // sees the follow style.
        if (FollowHelper.isFollowing(user) && UserCenter.getInstance().isLoggedIn()) {
            followText.setBackgroundResource(R.drawable.bg_user_followed_or_chat);
            followText.setText(getString(R.string.user_following));
            followText.setTextColor(0xFF333333);
        } else {
            followText.setBackgroundResource(R.drawable.bg_user_follow);
            followText.setText(getString(R.string.user_follow));
            followText.setTextColor(0xFFFFFFFF);
        }
        // Adds one while following and clamps at zero: 10 followers while following shows 11, and
        // -1 while not following shows 0.
        followersText.setText(String.valueOf(Math.max(0, user.getFollowers() + (FollowHelper.isFollowing(user) ? 1 : 0))));
        followingText.setText(String.valueOf(user.getFollowings()));

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Remembers the last extreme reached (0 expanded, 1 collapsed), so the fixed colors
            // are set once per change and not on every offset event. It starts at 0, so nothing is
            // set while the bar stays expanded.
            private int scrollState;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 0 if fully expanded, non-zero if collapsed
                if (verticalOffset == 0) {
                    if (scrollState != 0) {
                        scrollState = 0;
                        // 0xFFFFFF has a zero alpha byte, so this is fully transparent white.
                        actionBarView.setBackgroundColor(0xFFFFFF);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (scrollState != 1) {
                        scrollState = 1;
                        actionBarView.setBackgroundColor(0xFFFFFFFF);
                    }
                } else {
                    //color of action bar, transparent to solid
                    int alpha = (int) (Math.abs(verticalOffset) * 255.0f / appBarLayout.getTotalScrollRange());
                    // Alpha grows with the scroll: an offset of -150 in a range of 300 gives 150 *
                    // 255 / 300 = 127.5, truncated to 127.
                    actionBarView.setBackgroundColor(ColorUtils.INSTANCE.parseAlphaColor(alpha, "FFFFFF"));
                }
            }
        });

        // Starts the action bar transparent over the expanded header, because the listener above
        // changes it only once scrolling begins.
        actionBarView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        if (user.isPGC()) {
            Logger.log("User.Detail.Fragment", "pgc");
            pgcFlagView.setVisibility(View.VISIBLE);
            String pgcBackgroundUrl = user.getPGCBackground();
            Logger.log("User.Detail.Fragment", "pgc avatar : " + pgcBackgroundUrl);
            // A PGC user without a background URL gets the same default background as any other
            // user.
            if (!TextUtils.isEmpty(pgcBackgroundUrl)) {
                ImageLoader.loadUrlWithCallback(pgcBackgroundView, pgcBackgroundUrl, new ImageLoadListener() {
                    @Override
                    public void onLoadSuccess(Drawable resource) {
                        Logger.log("User.Detail.Fragment", "pgc avatar load success");
                        // The drawable is set only when the load succeeds; until then the view
                        // keeps its previous image.
                        pgcBackgroundView.setImageDrawable(resource);
                    }
                });
            } else {
                pgcBackgroundView.setImageResource(R.drawable.bg_user_page_default);
            }
        } else {
            Logger.log("User.Detail.Fragment", "ugc");
            pgcFlagView.setVisibility(View.GONE);
            pgcBackgroundView.setImageResource(R.drawable.bg_user_page_default);
        }

    }

    private void pauseBannerAd() {
        Logger.log("ZH_AD_LOG", "pauseBannerAd");
        AdManager.getInstance().removeCacheListener(adListener);
        // Stops refresh for the same placement loadBannerAd started, so no ads are requested while
        // the fragment is paused.
        AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo(getAdPlacementId()));
    }

    private void preloadBannerAd() {
        Logger.log("ZH_AD_LOG", "preloadBannerAd");
        // Called after each impression so an ad is ready for the next refresh.
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo(getAdPlacementId()));
    }

}
