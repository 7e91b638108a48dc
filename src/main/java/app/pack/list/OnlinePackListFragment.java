/*
 * Shows online sticker packs in a paged, pull-to-refresh RecyclerView and routes taps on items to
 * opening, liking, sharing, reporting or the author profile. Loads start from onResume, pull
 * refresh, footer events or bus events, and each goes through loadPacksAsync to loadPacks. The
 * OnlinePackApi callbacks in loadPacks wrap packs as PackListItem, drop reported or installed
 * ones, and post back to the UI thread to fill the adapter. The adapter, swipe layout and recycler
 * are created in initViews, so code that touches them needs the view to exist. An event-bus
 * subscription made in onCreate is held in requestHandle and disposed in onDestroy.
 */
package app.pack.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import app.util.ToastUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PlConfig;
import com.bratelio.sticker.utils.extensions.FragmentExtensionsKt;

import app.util.CollectionUtils;
import app.util.DebugSettings;
import app.util.StringUtils;
import app.util.ViewUtils;

import app.feed.view.StickerFeedAdapter;
import app.feed.view.StickerWrapperAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import app.ugc.UgcPackHelper;

import app.sticker.feed.AnimHeaderItem;
import app.base.BaseFragment;
import app.sticker.feed.NotificationSender;
import app.sticker.feed.PackListItem;

import kotlin.Unit;

import app.sticker3.OnlinePackApi;
import app.sticker3.StickerApi;

import app.pelrimex.ConfigLoader;

import com.bratelio.sticker.feed.FeedAdapter;

import pro.ProLauncher;

import events.Analytics;
import events.EventParams;

import bus.BusEvent;
import bus.EventBus;
import bus.BusSubscriber;

import app.callback.PackListCallback;

import app.activity.ContentOpener;

import ad.manager.AdManager;

import app.ads.AdConfig;
import app.ads.ui.FeedAdHelper;

import app.tags.TagConfigHolder;
import app.tags.TagHeaderView;

import app.callbacks.OnValueListener;

import loading.LoadingDialog;
import dialog.WarningDialog;

import share.ShareLinkGenerator;

import app.list.ListItem;

import anim.AnimUtils;

import app.sticker6.FollowHelper;
import app.sticker6.WhatsAppHelper;

import tracking.EventBuilder;

import core.AppContext;

import logging.Logger;

import prefs.Prefs;

import config.AppConstants;

import app.pack.special.SpecialStyleFragment;

/**
 * Subclasses can customise the list through getPortal, setupAdapter and shouldShowHeader, and
 * SpecialStyleFragment instances get UI style 104; the onValue callback does nothing here.
 */
public class OnlinePackListFragment extends BaseFragment implements OnValueListener {

    private static final String TAG = "Main.Pack.Online";

    /**
     * Main list adapter, built in initViews, so it is null before onViewCreated; onPause, onResume
     * and the load callbacks dereference it and rely on that order.
     */
    private StickerWrapperAdapter adapter;
    /**
     * Receives the sticker header items from loadStickers; updateTools returns without doing
     * anything while this is null.
     */
    private StickerFeedAdapter footerAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private AVLoadingIndicatorView avi;
    /**
     * Passed to OnlinePackApi and embedded in analytics event names. The default is 3, and 150
     * turns on specialStyle in onViewCreated, so setListType must be called before the view is
     * created to affect styling.
     */
    private int listType = 3;
    /**
     * Forwarded unchanged to OnlinePackApi.loadPortalPacks; only setLoadingMore changes it.
     */
    private boolean loadingMore = false;

    /**
     * Handed to the adapter; every clicked item is cast to PackListItem and its data to
     * OnlineStickerPack, so any other item kind reaching this listener throws ClassCastException.
     */
    private final FeedAdapter.OnItemClickListener itemListener = new FeedAdapter.OnItemClickListener() {

        @Override
        public void onActionClick(int action, Object item) {
            PackListItem listItem = (PackListItem) item;
            handleAction(action, listItem);
        }

        @Override
        public void onItemClick(Object item) {
            PackListItem listItem = (PackListItem) item;
            openItem(listItem);
        }

        private void openItem(PackListItem listItem) {
            OnlineStickerPack stickerPack = (OnlineStickerPack) listItem.getData();
            openPack(stickerPack, "item");
        }

        private void handleAction(int action, PackListItem listItem) {
            // Action codes: 2 (like) and 4 (share) go to onItemAction, 3 opens the report
            // confirmation dialog instead of reporting at once, 5 opens the author profile, and
            // any other code opens the pack as a download click.
            switch (action) {
                case 2:
                case 4:
                    onItemAction(action, listItem);
                    break;
                case 3: {
                    onPackClick(listItem);
                    break;
                }
                case 5: {
                    // The profile opens only when author info exists and buildUser yields a user;
                    // otherwise the tap is ignored and no analytics event is sent.
                    if (((OnlineStickerPack) listItem.getData()).getAuthorInfo() != null && ((OnlineStickerPack) listItem.getData()).getAuthorInfo().buildUser() != null) {
                        ContentOpener.openUserProfile(OnlinePackListFragment.this.getActivity(), ((OnlineStickerPack) listItem.getData()).getAuthorInfo().buildUser(), "PackList");
                        Analytics.event("Packs_Online_Item_User_Click");
                    }
                    break;
                }
                default: {
                    OnlineStickerPack stickerPack = (OnlineStickerPack) listItem.getData();
                    openPack(stickerPack, "download");
                    break;
                }
            }
        }

        private void openPack(OnlineStickerPack stickerPack, String itemClick) {
            // The portal falls back to "online_list" when getPortalName is empty, both for opening
            // the pack and for the analytics portal parameter.
            ContentOpener.openPackAsync(OnlinePackListFragment.this.getActivity(), stickerPack, TextUtils.isEmpty(getPortalName()) ? "online_list" : getPortalName());
            Analytics.eventParams("Packs_Online_Item_Click", EventBuilder.create().put("portal", !TextUtils.isEmpty(getPortalName()) ? getPortalName() : "online_list")
                    .put("author", stickerPack.getAuthorTypeName())
                    .build());
        }
    };

    /**
     * Set through setAnimating; while false, bus events 100 and 101 are ignored, but event 400 is
     * still handled.
     */
    private boolean animating = false;
    /**
     * Removes pack items in place when the pack id is stored in the "report_pack_ids" preference
     * array or is among the installed UGC packs, and also when the pack's author id is in the
     * reported-user list. Non-pack items and the pack matching the fixed identifier below are
     * kept. For example, of three packs where one id is in the preference array and another has a
     * reported author, only the third remains. Matches are collected first and applied with
     * removeAll, so the loop never modifies the list it iterates.
     */
    private void removeReportedPacks(final List<ListItem> itemList) {
        String[] keepIds = Prefs.getInstance().getStringArray("report_pack_ids");
        final List<ListItem> removeReports = new ArrayList<>();
        List<String> installPacks = UgcPackHelper.getInstalledPacks();
        List<String> reportUserIds = FollowHelper.getReportedUserIds();
        for (ListItem listItem : itemList) {
            if (!(listItem instanceof PackListItem)) continue;
            if (!(listItem.getData() instanceof OnlineStickerPack)) continue;
            OnlineStickerPack stickerPack = ((OnlineStickerPack) ((PackListItem) listItem).getData());
            String packId = stickerPack.getIdentifier();
            if (StringUtils.isEqual(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) continue;
            if (Arrays.asList(keepIds).contains(packId) || installPacks.contains(packId)) {
                removeReports.add(listItem);
                continue;
            }
            // The author check runs only for a non-empty author id, so a pack without author info
            // stays unless its own id matched above.
            if (stickerPack.getAuthorInfo() != null && !StringUtils.isEmpty(stickerPack.getAuthorInfo().getId())) {
                if (reportUserIds.contains(stickerPack.getAuthorInfo().getId())) {
                    removeReports.add(listItem);
                }
            }
        }
        itemList.removeAll(removeReports);
    }

    @Override
    public void setAnimating(boolean isAnimating) {
        animating = isAnimating;
        // The flag is stored even before the view exists; the animation itself starts or stops
        // only once recyclerView is set.
        if (null == recyclerView) return;
        if (isAnimating) {
            AnimUtils.start(recyclerView, null);
        } else {
            AnimUtils.stop(recyclerView, null);
        }
    }

    @Override
    public void onValue(String portal) {
    }

    /**
     * Portal passed to loadPortalPacks; null here, and overriding subclasses can supply their own.
     */
    protected String getPortal() {
        return null;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the event bus once per fragment creation; the subscription lasts until
        // onDestroy calls releaseRequest.
        registerListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_style_pack_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription, then empties the adapter and detaches the footer listener
        // so footer events can no longer start loads.
        releaseRequest();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyChanged();
            adapter.setFooterListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Logs a list show only when the fragment becomes visible while resumed; the site is fixed
        // to "foryou" here, whereas onResume uses the portal name when there is one.
        if (!isHidden() && isVisible() && isResumed()) {
            Analytics.eventExtras("PackList_Show", EventParams.of("site", "foryou"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With refresh true and loadMore false, loadPacks fetches only when the adapter is empty.
        // If items are already shown it just prunes newly reported or installed packs and redraws,
        // so returning to the screen does not reload from the network.
        loadPacksAsync("FirstIn", true, false);
        adapter.resume();
        // Preloads the ad configured under "pdb1" on every resume.
        AdManager.getInstance().preloadAd(AdConfig.getAdInfo("pdb1"));
        Analytics.eventParams("PackList_Show", EventBuilder.of("site", (TextUtils.isEmpty(getPortalName()) ? "foryou" : getPortalName())));
    }

    /**
     * 自定义 Adapter 样式.
     */
    protected void setupAdapter(final StickerWrapperAdapter adapter) {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // specialStyle must be set before initViews because the adapter constructor reads it.
        specialStyle = getListType() == 150;
        initViews(view);
    }

    private boolean specialStyle = false;

    protected boolean shouldShowHeader() {
        return false;
    }

    private void addHeaderView() {
        // A header is added only when shouldShowHeader returns false, which is the default here.
        // The tag header is used when the tag config is enabled; otherwise the static header
        // layout is used.
        if (shouldShowHeader()) return;
        if (TagConfigHolder.INSTANCE.getTagConfig().getEnable()) {
            TagHeaderView headerView = new TagHeaderView(requireContext());
            headerView.setPortal("Pack");
            adapter.addHeader(headerView);
        } else {
            View addView = LayoutInflater.from(requireContext()).inflate(R.layout.header_style_pack, null);
            adapter.addHeader(addView);
        }
    }


    private void initViews(final View view) {
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        // The maker tool banner is shown and wired only when the config enables it; otherwise the
        // group keeps its layout-defined visibility.
        if (ConfigLoader.getInstance().isMakerToolBannerEnabled()) {
            bindToolBanner(view);
        }

        swipeRefresh = ((SwipeRefreshLayout) view.findViewById(R.id.swipeContainer));
        recyclerView = ((RecyclerView) view.findViewById(R.id.sticker_pack_list));
        swipeRefresh.setOnRefreshListener(() -> onPullRefresh());
        ViewUtils.applyRefreshColors(swipeRefresh);

        adapter = new StickerWrapperAdapter(getLayoutInflater(), specialStyle, itemListener);
        // The subclass hook runs before the UI styles below, so any style it sets is overwritten
        // by the SpecialStyleFragment or PlConfig style, and then by a non-zero list style.
        setupAdapter(adapter);
        if (this instanceof SpecialStyleFragment) {
            adapter.setUiStyle(104);
        } else {
            PlConfig plConfig = ConfigLoader.getInstance().getPlUiConfig();
            if (plConfig != null) {
                adapter.setUiStyle(plConfig.getUiStyle());
            }
        }
        // A non-zero global list style overrides both earlier choices; for example, a
        // SpecialStyleFragment first gets 104, but if getListStyle returns 2, style 2 is applied.
        if (ConfigLoader.getInstance().getListStyle() != 0) {
            adapter.setUiStyle(ConfigLoader.getInstance().getListStyle());
        }
        adapter.setDebug(DebugSettings.isDebugMode());
        adapter.setFooterListener(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onMoreClick() {
                loadPacksAsync("OnMoreClick", false, true);
            }

            @Override
            public void onFooterEvent(int type) {
                // Type 1 opens the pro screen, type 2 (footer shown) loads the next page, and type
                // 3 only logs that the footer pro entry was shown; other types are ignored.
                switch (type) {
                    case 1:
                        ProLauncher.launch(getActivity(), ProLauncher.getDefaultSource(), true);
                        Analytics.eventExtras("Footer_GP", EventParams.of("index", "PackList"));
                        break;
                    case 2:
                        loadPacksAsync("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.eventExtras("Footer_GP_Show", EventParams.of("index", "PackList"));
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The list stays invisible until onDataLoadPreview or onDataLoadSucc makes it visible, so
        // only the loading indicator shows until then.
        swipeRefresh.setVisibility(View.INVISIBLE);
        recyclerView.setPadding(0, 0, 0, 0);
        addHeaderView();
    }

    private void bindToolBanner(View view) {
        Group groupBanner = view.findViewById(R.id.tool_banner);
        ImageView toolBannerImg = view.findViewById(R.id.tool_img);
        TextView toolBannerTitle = view.findViewById(R.id.tool_title);

        groupBanner.setVisibility(View.VISIBLE);
        Analytics.event("Home_Banner_Show");
        final View.OnClickListener listener = OnlinePackListFragment.this::onToolBannerClick;

        toolBannerImg.setOnClickListener(listener);
        toolBannerTitle.setOnClickListener(listener);
    }

    private void onToolBannerClick(final View view) {
        Analytics.event("Home_Banner_Click");
        // Opens the maker gallery through the child fragment manager, with "Home" as the source.
        ToolsMakerProcess.create().openGalleryByManager(getChildFragmentManager(), "Home");
    }

    private void onPullRefresh() {
        // Passing loadMore true makes loadPacks skip its early return for a non-empty list and
        // always send a request.
        loadPacksAsync("onPull", true, true);
    }

    /**
     * 加载数据.
     */
    private void loadPacksAsync(final String action, final boolean refresh, final boolean loadMore) {
        // Posts loadPacks to the UI thread so it reads the adapter there, whatever thread the
        // caller is on.
        ThreadUtils.runOnUiThread(() -> loadPacks(action, refresh, loadMore));
    }

    /**
     * Holds the bus subscription's Disposable; created in registerListener and disposed in
     * releaseRequest.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable requestHandle;

    private void releaseRequest() {
        // Does nothing when no subscription exists; after clearing and disposing, the field is
        // nulled so a later registerListener starts fresh.
        if (requestHandle == null) return;
        if (!requestHandle.isDisposed()) {
            requestHandle.clear();
            requestHandle.dispose();
        }
        requestHandle = null;
    }

    private void loadStickers(final String action, final boolean refresh, final boolean loadMore) {
        // Runs only when the sticker header feature is enabled. Both preview and final results
        // replace the footerAdapter contents, and failures are ignored.
        if (!AppConstants.stickerHeader.isEnabled()) return;
        StickerApi.loadStickerListWithTags(String.valueOf(hashCode()), action, 1, null, null, 1,
                true, refresh, loadMore, new PackListCallback() {
                    @Override
                    public void onFailed(final List list, final String error) {
                    }

                    @Override
                    public void onPreview(final List packList) {
                        final List<ListItem> stickerList = new ArrayList<>();
                        for (final OnlineSticker item : ((List<OnlineSticker>) packList)) {
                            stickerList.add(new AnimHeaderItem(item));
                        }
                        updateToolsAsync(stickerList);
                    }

                    @Override
                    public void onSuccess(boolean refresh, boolean loadMore, List list) {
                        final List<ListItem> stickerList = new ArrayList<>();
                        for (final OnlineSticker item : ((List<OnlineSticker>) list)) {
                            stickerList.add(new AnimHeaderItem(item));
                        }
                        updateToolsAsync(stickerList);
                    }
                });
    }
    /**
     * 加载数据.
     */
    private void loadPacks(final String action, final boolean refresh, final boolean loadMore) {
        // Early return: a call without loadMore on a non-empty list only filters out reported or
        // installed packs and redraws, with no request. As a result, FirstIn from onResume fetches
        // only for an empty list, while pull, footer and bus refreshes pass loadMore true and
        // always fetch.
        if (!loadMore && !adapter.getItems().isEmpty()) {
            removeReportedPacks(adapter.getItems());
            adapter.notifyChanged();
            return;
        }
        loadStickers(action, refresh, loadMore);
        // Shows the swipe spinner only for refresh calls, and sets footer state 2 before every
        // request.
        setRefreshingAsync(refresh);
        OnlinePackApi.loadPortalPacks(String.valueOf(hashCode()), action, refresh, loadMore, listType, null, getPortal(), loadingMore, new PackListCallback() {
            @Override
            public void onFailed(List list, String error) {
                // A failure with no list reports the error. A failure that still returns packs is
                // shown as data, with loadMore forced to false, so the footer shows state 4
                // instead of offering more.
                if (CollectionUtils.isNullOrEmpty(list)) {
                    notifyLoadFailedAsync(action, error);
                } else {
                    final List<ListItem> listItems = new ArrayList<>();
                    for (final OnlineStickerPack pack : ((List<OnlineStickerPack>) list)) {
                        listItems.add(new PackListItem(pack));
                    }
                    removeReportedPacks(listItems);
                    loadDataAsync(action, refresh, false, listItems);
                }
            }

            @Override
            public void onPreview(final List packList) {
                final List<ListItem> itemList = new ArrayList<>();
                for (final OnlineStickerPack pack : (List<OnlineStickerPack>) packList) {
                    // In audit mode, each pack's update time is overwritten with the current time
                    // before display.
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        pack.setUpdateTime(new Date(System.currentTimeMillis()));
                    }
                    itemList.add(new PackListItem(pack));
                }
                removeReportedPacks(itemList);
                // Preview results replace the whole adapter content; the later onSuccess then
                // replaces or appends again.
                showPreviewAsync(itemList);
            }

            @Override
            public void onSuccess(final boolean refresh, final boolean loadMore, final List packList) {
                Logger.debug(TAG, "isRefresh = " + refresh);

                final List<ListItem> listItems = new ArrayList<>();
                for (final OnlineStickerPack pack : (List<OnlineStickerPack>) packList) {
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        pack.setUpdateTime(new Date(System.currentTimeMillis()));
                    }
                    listItems.add(new PackListItem(pack));
                }
                removeReportedPacks(listItems);

                // On refresh, the preset pack, if any, is inserted at index 0 after filtering, so
                // removeReportedPacks never removes it.
                if (refresh) {
                    final OnlineStickerPack preset = OnlinePackApi.loadPresetPack();
                    if (null != preset) {
                        if (ConfigLoader.getInstance().isAuditMode()) {
                            preset.setUpdateTime(new Date(System.currentTimeMillis()));
                        }
                        listItems.add(0, new PackListItem(preset));
                    }
                }

                loadDataAsync(action, refresh, loadMore, listItems);
            }
        });
    }

    private void notifyLoadFailedAsync(final String action, final String error) {
        ThreadUtils.runOnUiThread(() -> onLoadFailed(action, error));
    }

    private void onLoadFailed(final String action, final String error) {
        avi.hide();
        // Event names embed listType; for example, list type 3 gives Packs_Online_S3_Failed.
        Analytics.eventParams("Packs_Online_S" + listType + "_Failed", EventBuilder.create().put("action", action).put("error", error).build());
        // Footer state 0 when items are already shown, 3 when the list is empty.
        if (adapter.hasContent()) {
            adapter.setFooterState(0);
        } else {
            adapter.setFooterState(3);
        }
        swipeRefresh.setRefreshing(false);
    }

    private void runDelayedRefresh() {
        ThreadUtils.runOnUiThread(() -> delayAndRefresh());
    }

    private void delayAndRefresh() {
        delayWork();
    }

    /**
     * Hides the loading dialog opened by showLongToast after 500 ms; every share outcome and a
     * share cancel go through here.
     */
    private void delayWork() {
        LoadingDialog.hideDelayed(getActivity(), 500L);
    }

    private void setRefreshingAsync(final boolean refresh) {
        ThreadUtils.runOnUiThread(() -> setRefreshingNow(refresh));
    }

    private void setRefreshingNow(final boolean refresh) {
        swipeRefresh.setRefreshing(refresh);
        adapter.setFooterState(2);
    }

    private void showPreviewAsync(final List itemList) {
        ThreadUtils.runOnUiThread(() -> showPreviewNow(itemList));
    }

    private void showPreviewNow(final List itemList) {
        onDataLoadPreview(itemList);
    }

    private void onDataLoadPreview(final List itemList) {
        Logger.debug(TAG, "onDataLoadPreview: count=" + itemList.size());
        avi.hide();
        Analytics.eventParams("Packs_Online_S" + listType + "_Succ", EventBuilder.create().put("action", "preview").build());
        swipeRefresh.setVisibility(View.VISIBLE);
        // Preview sets footer state 4 and replaces all items, including any ads inserted earlier.
        adapter.setFooterState(4);
        adapter.clearItems();
        adapter.addItems(itemList);
        adapter.notifyDataSetChanged();
    }

    private void loadDataAsync(final String action, final boolean refresh, final boolean loadMore, final List itemList) {
        ThreadUtils.runOnUiThread(() -> loadDataNow(action, refresh, loadMore, itemList));
    }

    private void loadDataNow(final String action, final boolean refresh, final boolean loadMore, final List itemList) {
        onDataLoadSucc(action, refresh, loadMore, itemList);
    }

    private void onDataLoadSucc(final String action, final boolean refresh, final boolean loadMore, final List itemList) {
        Logger.debug(TAG, "onDataLoadSucc: count=" + itemList.size() + "; hadMore=" + loadMore);
        avi.hide();
        Analytics.eventParams("Packs_Online_S" + listType + "_Succ", EventBuilder.create().put("action", action).build());
        swipeRefresh.setVisibility(View.VISIBLE);
        // Footer state 1 when loadMore is true, 4 otherwise; the spinner stops either way.
        adapter.setFooterState(loadMore ? 1 : 4);
        swipeRefresh.setRefreshing(false);
        // An empty refresh result clears the list; an empty non-refresh result still goes through
        // ad insertion and is appended.
        if (refresh && itemList.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        } else {
            // Ads are inserted into the incoming items. On refresh, an empty list stands for the
            // current items because they are about to be replaced; otherwise the current adapter
            // items are passed along with the new ones.
            FeedAdHelper.insertFeedAds("pack_online", refresh ? Collections.emptyList() : adapter.getItems(), itemList, 1);
            // For the Pack portal with the config flag set to 1, a NotificationSender item is
            // inserted right after the third PackListItem of this batch. For example, in [pack,
            // ad, pack, pack, pack] the count reaches 3 at index 3, so the item goes in at index
            // 4. With fewer than three packs, nothing is inserted.
            if (Objects.equals(getPortalName(), "Pack") && ConfigLoader.getInstance().getPackListRenriZo() == 1) {
                int packCount = 0;
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i) instanceof PackListItem)
                        packCount++;
                    if (packCount == 3) {
                        itemList.add(i + 1, new NotificationSender(""));
                        break;
                    }
                }
            }
            // Appending notifies only the added items; refresh replaces everything and redraws the
            // whole list.
            if (!refresh) {
                adapter.addItems(itemList);
                adapter.notifyItemsAdded(itemList);
            } else {
                adapter.clearItems();
                adapter.addItems(itemList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateToolsAsync(final List populateSticker) {
        ThreadUtils.runOnUiThread(() -> updateTools(populateSticker));
    }

    private void updateTools(final List populateSticker) {
        if (footerAdapter == null) return;
        footerAdapter.clearItems();
        footerAdapter.addItems(populateSticker);
        footerAdapter.notifyDataSetChanged();
    }

    private void showToastAsync(long delayMillis, final String message) {
        ThreadUtils.runOnUiThread(() -> showToastNow(delayMillis, message));
    }

    private void showToastNow(long delayMillis, String message) {
        showLongToast(delayMillis, message);
    }

    /**
     * Applies like (2), report (3) or share (4) to a pack, updating counters locally and sending
     * the operation, then calls togglePackId for the action on every path.
     */
    private void onItemAction(final int action, final PackListItem listItem) {
        final OnlineStickerPack pack = (OnlineStickerPack) listItem.getData();
        switch (action) {
            case 2: {
                Analytics.event("Packs_Online_Like_Click");
                // If the pack is already liked, the count drops and no request is sent. Otherwise
                // the like request is sent and the count rises, for example from 10 to 11.
                // togglePackId below then flips the stored state.
                boolean isLiked = UgcPackHelper.isPackInType(pack.getIdentifier(), action);
                if (!isLiked) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                }
                long likeCount = pack.getlCount();
                pack.setlCount(isLiked ? likeCount - 1 : likeCount + 1);
                adapter.refreshItem(listItem);
                break;
            }
            case 3: {
                // Reporting sends the operation and removes the item from the adapter at once.
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                adapter.removeItem(listItem);
                break;
            }
            case 4: {
                Analytics.event("Packs_Online_Share_Click");
                // Share bumps the share count and refreshes the row before the link is built on a
                // background thread.
                pack.setsCount(pack.getsCount() + 1);
                adapter.refreshItem(listItem);
                sharePackAsync(pack);
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                break;
            }
        }
        UgcPackHelper.togglePackId(pack.getIdentifier(), action);
    }

    private void sharePackAsync(final OnlineStickerPack pack) {
        // Runs sharePack on a background thread; its dialog is posted back to the UI thread
        // through showToastAsync.
        ThreadUtils.runInBackground(() -> sharePackNow(pack));
    }

    private void sharePackNow(final OnlineStickerPack pack) {
        sharePack(pack);
    }

    /**
     * Shows the making-link dialog, then reuses a cached share link if the pack has one. Otherwise
     * it creates a link and caches it on the pack, so later shares skip creation. Every path ends
     * with runDelayedRefresh to hide the dialog.
     */
    private void sharePack(final OnlineStickerPack pack) {
        showToastAsync(500L, AppContext.get().getResources().getString(R.string.making_link));
        if (!TextUtils.isEmpty(pack.getShareLink())) {
            WhatsAppHelper.shareWhatsAppLinkWithStats(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
            runDelayedRefresh();
            return;
        }
        Pair<Boolean, String> createLink = ShareLinkGenerator.createLink(ShareLinkGenerator.ShareLinkType.PACK, pack.getIdentifier(), pack.getShortId());
        // On failure nothing is cached, so the next share tries link creation again.
        if (!createLink.first) {
            Logger.debug(TAG, "sharePack: link creation failed");
            ToastUtils.show(AppContext.get(), R.string.error_try_again_later);
            runDelayedRefresh();
            return;
        }
        pack.setShareLink(createLink.second);
        WhatsAppHelper.shareWhatsAppLinkWithStats(AppContext.get(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
        runDelayedRefresh();
    }

    /**
     * Callback for a cancelled loading dialog: logs the cancel and hides the dialog after the
     * delay, swallowing any exception.
     */
    private void onShareCancel() {
        try {
            Analytics.event("Packs_Share_Cancel");
            runDelayedRefresh();
        } catch (Exception ignored) {
        }
    }

    private void showLongToast(long delayMillis, final String message) {
        // Shows the message in a LoadingDialog whose cancel callback is onShareCancel.
        LoadingDialog.show(getActivity(), message, false, 5000L, () -> onShareCancel());
    }

    /**
     * 弹出举报弹窗.
     */
    public void onPackClick(final PackListItem listItem) {
        // Only shows the confirmation; the actual report happens in onReportSubmit.
        ThreadUtils.runOnUiThread(() -> showReportDialogNow(listItem));
    }

    private void showReportDialogNow(PackListItem listItem) {
        showReportDialog(listItem);
    }

    private void showReportDialog(final PackListItem listItem) {
        Analytics.event("Packs_Online_Report_Show");
        WarningDialog warningDialog = new WarningDialog(getActivity());
        warningDialog.setTitleText(getString(R.string.warning_tip));
        warningDialog.setContentText(getString(R.string.report_pack_tip));
        // Not cancelable, so it is meant to close through its cancel or submit button.
        warningDialog.setCancelable(false);
        warningDialog.setCancelClick((v) -> {
            onReportCancel(warningDialog, v);
        });
        warningDialog.setSubmitClick((v) -> {
            onReportSubmit(warningDialog, listItem, v);
        });
        warningDialog.show();
    }

    private static void onReportCancel(final WarningDialog dialog, final View v) {
        dialog.dismiss();
        Analytics.event("Packs_Online_Report_Cancel");
    }

    private void onReportSubmit(final WarningDialog dialog, final PackListItem listItem, final View v) {
        dialog.dismiss();
        // 调用 报告 接口.
        onItemAction(3, listItem);
        Analytics.event("Packs_Online_Report_Submit");
    }

    private void registerListener() {
        // Releases any earlier subscription first, so registering again does not leave an older
        // bus listener attached.
        releaseRequest();
        requestHandle = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        EventBus.getInstance().toObservable(BusEvent.class).subscribe(new BusSubscriber() {
            @Override
            public void onEvent(final Object event) {
                handleEvent((BusEvent) event);
            }

            @Override
            public void onSubscribe(final io.reactivex.rxjava3.disposables.Disposable d) {
                // Storing the Disposable lets releaseRequest unsubscribe in onDestroy.
                requestHandle.add(d);
            }

            private void handleEvent(final BusEvent eventData) {
                // Action 400 scrolls to the top and reloads, deferred until the fragment's view
                // exists; other actions run only while animating is true.
                if (eventData.getAction() == 400) {
                    FragmentExtensionsKt.launchWhenViewCreated(OnlinePackListFragment.this, () -> {
                        scrollToTopAsync();
                        return Unit.INSTANCE;
                    });
                    return;
                }

                if (!animating) return;
                final int eventCode = eventData.getAction();
                switch (eventCode) {
                    // 101 only scrolls to the top; 100 scrolls and also reloads through
                    // scrollToTopAsync.
                    case 101: {
                        recyclerView.smoothScrollToPosition(0);
                        break;
                    }
                    case 100: {
                        scrollToTopAsync();
                        break;
                    }
                }
            }
        });
    }

    private void scrollToTopAsync() {
        ThreadUtils.runOnUiThread(() -> scrollToTop());
    }

    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        // refresh and loadMore are both true, so loadPacks skips its early return and fetches from
        // the network.
        loadPacksAsync("refresh", true, true);
    }
}
