/*
 * Shows a paged, three-column staggered feed of online stickers with ad items mixed in, reloaded
 * by pull-to-refresh, resume, bus events and footer taps. Each load request is posted to the main
 * thread by scheduleLoad and reaches loadStickers, which either re-lays ads over the items already
 * held or asks StickerApi for a page. The API callbacks wrap stickers as feed items, drop
 * reported, downloaded or reported-author stickers, and post the outcome back to
 * applyStickerResult, showPreview or updateFooterState. The adapter, swipe layout and header are
 * built in onViewCreated and must exist before onResume, onPause or any callback runs. The item
 * menu blocks or reports a sticker and removes it from the adapter.
 */
package app.sticker.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.FlowLayout;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.moudle.stickers.TabTag;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.pelrimex.ConfigLoader;
import app.ads.AdConfig;
import app.ads.ui.FeedAdHelper;
import app.activity.ContentOpener;
import app.sticker3.StickerApi;
import app.callback.LoadCallback;
import core.AppContext;
import dialog.WarningDialog;
import tracking.EventBuilder;
import app.feed.view.StickerFeedAdapter;
import app.list.ListItem;
import logging.Logger;
import app.page.tracking.StickerDetailPreLoadData;
import prefs.Prefs;
import pro.ProLauncher;
import app.sticker.feed.AdFeedItem;
import app.base.BaseFragment;
import app.sticker.feed.OnlineStickerItem;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker6.FollowHelper;
import app.sticker6.LocalStickerHelper;
import app.tags.TagConfigHolder;
import app.tags.TagHeaderView;
import app.util.CollectionUtils;
import app.config2.DefaultConfigs;
import app.util.StringUtils;
import app.util.ViewUtils;

import ad.manager.AdManager;

import bus.BusEvent;
import bus.BusSubscriber;
import bus.EventBus;

import events.Analytics;
import events.EventParams;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

public class StickerListFragment extends BaseFragment {
    private View headerView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private StickerFeedAdapter adapter;
    /**
     * Read once from getPortal in initViews; the value "portal_search_recommend" switches span
     * count, the ad placement key and the click analytics.
     */
    private String portal;
    /**
     * Holds the bus subscription; it is replaced on each registerListeners call and set to null by
     * unregisterListeners.
     */
    private CompositeDisposable subscription;
    /**
     * Sent to StickerApi as the page to load and added to hashCode() to form the request key.
     */
    private int pageIndex = 0;
    /**
     * Forwarded to the sticker request, and picks between the animated and static search click
     * events.
     */
    private boolean animate = false;
    /**
     * Must be set before the view is created: initViews reads its child tags to build the header,
     * and each request sends its tag (or "" when null).
     */
    private TabTag tabTag;
    private String keyword;
    /**
     * Gates bus events, so only the selected instance scrolls or reloads on code 200 or 201.
     */
    private boolean selected = false;

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(Boolean animate) {
        this.animate = animate;
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setTabTag(TabTag tabTag) {
        this.tabTag = tabTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View root) {
        // The refresh listener routes through pullRefresh, so a pull always forces a reload that
        // replaces the current items.
        swipeRefresh = root.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(() -> pullRefresh());
        ViewUtils.applyRefreshColors(swipeRefresh);
        portal = getPortal();
        boolean isSearch = "portal_search_recommend".equals(portal);
        recyclerView = root.findViewById(R.id.sticker_list);
        // A three-column vertical grid; GAP_HANDLING_NONE keeps the layout manager from moving
        // items between columns to fill gaps.
        SafeStaggeredGridLayoutManager manager = new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(manager);
        ViewUtils.getDimensionPixels(isSearch ? R.dimen.common_15 : R.dimen.common_14);
        recyclerView.addItemDecoration(DefaultConfigs.create());

        adapter = new StickerFeedAdapter(getLayoutInflater(), actionListener);

        // Search pages get span count 1 and other pages 100; applyStickerResult later checks for
        // 100 to choose the ad spacing argument.
        if (isSearch) {
            adapter.setSpanCount(1);
        } else {
            adapter.setSpanCount(100);
        }
        adapter.setCallback(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onLoadMore() {
                scheduleLoad("OnMoreClick", false, true);
            }

            @Override
            public void onStateChanged(int state) {
                // State 2 and the explicit load-more tap both force a non-refresh load, which
                // appends the next page; state 1 opens the pro launcher and state 3 only logs a
                // show event.
                switch (state) {
                    case 2:
                        scheduleLoad("onMoreShow", false, true);
                        break;
                    case 1:
                        ProLauncher.launch(getActivity(), ProLauncher.getDefault(), true);
                        Analytics.logEventWithExtras("Footer_GP", EventParams.of("index", "StickerList"));
                        break;
                    case 3:
                        Analytics.logEventWithExtras("Footer_GP_Show", EventParams.of("index", "StickerList"));
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // With the tag config enabled a recommendation header is shown right away; otherwise the
        // tag header built from tabTag starts hidden and is made visible once preview or result
        // data arrives.
        if (TagConfigHolder.INSTANCE.getTagConfig().getEnable()) {
            headerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.header_recommend_list, recyclerView, false);
            TagHeaderView.showIn(headerView, "Sticker");
            adapter.setHeaderView(headerView);
        } else {
            headerView = createTagHeader();
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
                adapter.setHeaderView(headerView);
            }
        }
    }


    /**
     * Returns null when there is no tabTag, when it has no child tags, or when inflating or
     * filling the layout throws, and then no header is added. Each child tag becomes one clickable
     * chip labelled "#" plus the tag, so tags "cat" and "dog" give "#cat" and "#dog".
     */
    private View createTagHeader() {
        if (tabTag == null) {
            return null;
        }
        try {
            View tagHeader = getLayoutInflater().inflate(R.layout.tag_header, recyclerView, false);
            List<String> childTags = tabTag.getChildTags();
            if (CollectionUtils.isNullOrEmpty(childTags)) {
                return null;
            }
            FlowLayout layout = tagHeader.findViewById(R.id.tag_container);
            for (String tag : childTags) {
                View tagItem = getLayoutInflater().inflate(R.layout.tag_item, (ViewGroup) tagHeader,
                        false);
                tagItem.setOnClickListener(v -> onTagClick(tag, v));
                ((TextView) tagItem.findViewById(R.id.tag_tv)).setText("#" + tag);
                layout.addView(tagItem);
            }
            return tagHeader;
        } catch (Exception e) {
            return null;
        }
    }

    private void onTagClick(String tag, View v) {
        Analytics.logEvent("StickerList_Online_Tag_Clicked");
        // The tag is passed as both the first and second argument, with fixed "Other" and
        // "OnlineSticker" values.
        TagStickerActivity.start(getActivity(), tag, tag, "Other", "OnlineSticker");
    }

    private void pullRefresh() {
        scheduleLoad("onPull", true, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the bus subscription made in onCreate, then empties the adapter and drops its
        // footer callback.
        unregisterListeners();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyChanged();
            adapter.setCallback(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses adapter without a null check, so the view must have been created before the
        // fragment pauses.
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the ad info to the "sdb1" configuration on every resume before the list reloads.
        AdManager.getInstance().setAdInfo(AdConfig.getAdInfo("sdb1"));
        adapter.markShown();
        // Not forced: an empty adapter loads as "FirstIn" with the refresh spinner on, while a
        // filled one only re-lays ads over its current items.
        scheduleLoad(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }


    private void requestStickers(String from, boolean pullRefresh, boolean force) {
        loadStickers(from, pullRefresh, force);
    }

    private void finishLoading(String from, String result) {
        updateFooterState(from, result);
    }

    private void showPreviewList(List list) {
        showPreview(list);
    }

    private void startLoading(String from, boolean pullRefresh) {
        startRefreshing(from, pullRefresh);
    }

    /**
     * With force false and items present, no request is made and only insertAds reruns on the held
     * list. Otherwise the footer is set to loading, then a request goes out keyed by the integer
     * sum of hashCode() and pageIndex, e.g. hash 1000 and page 2 give key "1002".
     */
    private void loadStickers(String from, boolean pullRefresh, boolean force) {
        if (!force && !adapter.getItems().isEmpty()) {
            insertAds(adapter.getItems());
            adapter.notifyDataSetChanged();
            return;
        }
        scheduleStickerLoad(from, pullRefresh);
        String tag = tabTag != null ? tabTag.getTag() : "";
        StickerApi.loadStickerList(String.valueOf(hashCode() + pageIndex), from, pageIndex, tag, animate, pullRefresh, force, new LoadCallback() {
            @Override
            public void onSuccess(boolean isRefresh, boolean finish, List data) {
                List list = new ArrayList();
                for (OnlineSticker sticker : (List<OnlineSticker>) data) {
                    // In audit mode every sticker's update time is overwritten with the current
                    // time before wrapping.
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        sticker.setUpdateTime(new Date(System.currentTimeMillis()));
                    }
                    list.add(new OnlineStickerItem(sticker));
                }
                removeDownloadedStickers(list);
                scheduleResult(from, isRefresh, finish, list);
            }

            @Override
            public void onError(List cacheResult, String errInfo) {
                if (!CollectionUtils.isNullOrEmpty(cacheResult)) {
                    List list = new ArrayList();
                    for (OnlineSticker sticker : (List<OnlineSticker>) cacheResult) {
                        list.add(new OnlineStickerItem(sticker));
                    }
                    scheduleResult(from, pullRefresh, false, list);
                } else {
                    scheduleFinishLoading(from, errInfo);
                }
            }

            @Override
            public void onPreview(List data) {
                List list = new ArrayList();
                for (OnlineSticker sticker : (List<OnlineSticker>) data) {
                    if (ConfigLoader.getInstance().isAuditMode()) {
                        sticker.setUpdateTime(new Date(System.currentTimeMillis()));
                    }
                    list.add(new OnlineStickerItem(sticker));
                }
                removeDownloadedStickers(list);
                StickerListFragment.this.schedulePreviewUpdate(list);
            }
        });
    }

    private void scheduleFinishLoading(final String from, final String result) {
        ThreadUtils.runOnMain(() -> finishLoading(from, result));
    }

    /**
     * Stops the spinner and sets the footer to state 0 when the list is empty, or 3 when items are
     * already shown.
     */
    private void updateFooterState(String from, String result) {
        swipeRefresh.setRefreshing(false);
        if (adapter.isEmpty()) {
            adapter.refreshItem(0);
        } else {
            adapter.refreshItem(3);
        }
    }

    private void schedulePreviewUpdate(final List list) {
        ThreadUtils.runOnMain(() -> showPreviewList(list));
    }

    private void showPreview(List list) {
        Logger.log("Main.Sticker.Online", "onDataLoadPreview: count=" + list.size());
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            // A preview replaces nothing already loaded; it fills the list only when the adapter
            // has no items.
            if (CollectionUtils.isNullOrEmpty(adapter.getItems())) {
                adapter.refreshItem(4);
                adapter.clearItems();
                adapter.addItems(list);
                adapter.notifyChanged();
            }
        }
    }

    private void scheduleStickerLoad(final String from, final boolean pullRefresh) {
        ThreadUtils.runOnMain(() -> startLoading(from, pullRefresh));
    }

    private void startRefreshing(String from, boolean pullRefresh) {
        // The spinner shows only for refresh-style loads; load-more passes false so only the
        // footer item changes, to state 2.
        swipeRefresh.setRefreshing(pullRefresh);
        adapter.refreshItemDeferred(2, true);
    }

    private void scheduleResult(final String from, final boolean pullRefresh, final boolean finish, final List list) {
        ThreadUtils.runOnMain(() -> handleStickerResult(from, pullRefresh, finish, list));
    }

    private void handleStickerResult(String from, boolean pullRefresh, boolean finish, List data) {
        applyStickerResult(from, pullRefresh, finish, data);
    }

    /**
     * Runs on the main thread with filtered sticker items. The footer becomes 4 while more pages
     * remain and 1 when the request reports it is finished. An empty refresh keeps the current
     * items and only notifies.
     */
    private void applyStickerResult(String from, boolean pullRefresh, boolean isFinish, List data) {
        swipeRefresh.setRefreshing(false);
        adapter.refreshItem(!isFinish ? 4 : 1);
        if (pullRefresh && data.isEmpty()) {
            adapter.notifyChanged();
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            // For a refresh, no existing items are passed, so ad placement starts over from the
            // new data; for load-more, the held items are passed with it.
            if ("portal_search_recommend".equals(portal)) {
                FeedAdHelper.insertFeedAds("search_online", pullRefresh ? Collections.emptyList() : adapter.getItems(), data, 3);
            } else {
                if (adapter.getSpanCount() == 100) {
                    FeedAdHelper.insertFeedAds("sticker_online", pullRefresh ? Collections.emptyList() : adapter.getItems(), data, 3);
                } else {
                    FeedAdHelper.insertFeedAds("sticker_online", pullRefresh ? Collections.emptyList() : adapter.getItems(), data, 2);
                }
            }
            // Load-more adds the page to the held items and re-lays ads across all of them before
            // appending; only a refresh reaches the clear-and-replace path below.
            if (!pullRefresh) {
                adapter.addItems(data);
                insertAds(adapter.getItems());
                adapter.appendItems(data);
                return;
            }
            adapter.clearItems();
            adapter.addItems(data);
            insertAds(adapter.getItems());
            adapter.notifyChanged();
        }
    }

    private void scheduleRefresh() {
        ThreadUtils.runOnMain(() -> scrollToTopAndRefresh());
    }

    /**
     * Reached from bus code 200: scrolls to the top and forces a refresh that replaces the list.
     */
    private void scrollToTopAndRefresh() {
        refreshList();
    }

    private void refreshList() {
        recyclerView.smoothScrollToPosition(0);
        scheduleLoad("refresh", true, true);
    }

    // Places ad items between rows of three stickers, starting at the configured row and then every configured number of rows
    private void insertAds(List list) {
        // Works on a copy, so the caller's list is changed only by the final clear and addAll. Ad
        // items are pulled out in order and reused, and sticker items are filtered again with
        // removeDownloadedStickers.
        List copyList = new ArrayList(list);
        List<AdFeedItem> ads = new ArrayList<>();
        List stickerItems = new ArrayList<>();
        for (int i = 0; i < copyList.size(); i++) {
            ListItem item = (ListItem) copyList.get(i);
            if (item instanceof AdFeedItem) {
                ads.add((AdFeedItem) item);
            } else {
                stickerItems.add(item);
            }
        }
        removeDownloadedStickers(stickerItems);
        List targetList = new ArrayList();
        FeedAdHelper.FeedAdConfig adConfig = FeedAdHelper.loadConfig("sticker_online");
        // allCount counts stickers in the current row of three, groupIndex numbers rows with each
        // placed ad counting as an extra row, and groupsSinceAd counts rows since the last ad.
        int allCount = 0;
        int groupIndex = 0;
        int groupsSinceAd = 0;
        for (int i = 0; i < stickerItems.size(); i++) {
            targetList.add((ListItem) stickerItems.get(i));
            allCount += 1;
            // With no config for "sticker_online", no ad is placed, so existing ads are dropped
            // from the list; a last row shorter than three stickers never triggers an ad.
            if (adConfig != null && allCount == 3) {
                int nextGroup = groupIndex + 1;
                groupsSinceAd += 1;
                AdFeedItem item = null;
                // Example with start 2 and interval 3: row 1 gets no ad; row 2 equals start, so an
                // ad follows it and groupIndex jumps to 3; rows 4 and 5 (nextGroup) count
                // groupsSinceAd 1 and 2, and row 6 reaches 3 and gets the next ad.
                if (nextGroup == adConfig.start) {
                    if (!ads.isEmpty()) {
                        item = ads.remove(0);
                    }
                    if (item != null) {
                        targetList.add(item);
                        groupIndex += 2;
                        groupsSinceAd = 0;
                    } else {
                        groupIndex = nextGroup;
                    }
                } else {
                    if (nextGroup > adConfig.start && groupsSinceAd == adConfig.interval) {
                        if (!ads.isEmpty()) {
                            item = ads.remove(0);
                        }
                        if (item != null) {
                            targetList.add(item);
                            groupIndex += 2;
                            allCount = 0;
                            groupsSinceAd = 0;
                            // Skips the shared reset and advance below, since both counters and
                            // groupIndex were already updated for the ad.
                            continue;
                        }
                    }
                    groupIndex = nextGroup;
                }
                allCount = 0;
            }
        }
        // Ads left over after the last slot are not written back, since only targetList replaces
        // the list contents.
        list.clear();
        list.addAll(targetList);
    }

    /**
     * Both actions cast the item to OnlineStickerItem, so a different OnlineStickerItem2 subtype
     * would throw ClassCastException.
     */
    private StickerFeedAdapter.StickerActionListener actionListener = new StickerFeedAdapter.StickerActionListener() {
        @Override
        public void onPrimaryAction(View v, OnlineStickerItem2 item) {
            onItemClick(v, (OnlineStickerItem) item);
        }

        @Override
        public void onSecondaryAction(View v, OnlineStickerItem2 item) {
            onItemMenu(v, (OnlineStickerItem) item);
        }


        public void onItemClick(View view, OnlineStickerItem item) {
            // The sticker URL and large thumbnail go ahead to the detail screen as preload data.
            StickerDetailPreLoadData preLoadData = new StickerDetailPreLoadData(item.getData().getUrl(), item.getData().getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
            ContentOpener.openStickerWithSize(AppContext.getContext(), item.getData().getId(),
                    null, null, preLoadData, false, getPortal(), item.getData().getIsHD(), item.getData().getAnim());
            // Search pages log an animated or static click according to the animate flag; other
            // portals log a click carrying the portal and author type.
            if ("portal_search_recommend".equals(portal)) {
                if (isAnimate()) {
                    Analytics.logEvent("Search_AnimateList_Item_Click");
                } else {
                    Analytics.logEvent("Search_StaticList_Item_Click");
                }
            } else {
                Analytics.logEventWithParams("StickerList_Online_Item_Click",
                        EventBuilder.builder().put("portal", getPortal()).put("author", item.getData().getAuthorTypeName())
                                .build());
            }
        }


        public void onItemMenu(View view, OnlineStickerItem item) {
            // Items without sticker data get no menu.
            if (item.getData() == null)
                return;
            OnlineSticker sticker = item.getData();
            Analytics.logEventWithParams("StickerList_Online_Item_Menu_Click", EventBuilder.builder().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build());
            // Report opens a confirmation dialog first, while block acts at once with no
            // confirmation.
            StickerOptionsDialog dialog = StickerOptionsDialog.Companion.newInstance(false,
                    false,
                    true,
                    true);
            dialog.setOnReportClickListener(() -> reportSticker(item));
            dialog.setOnBlockClickListener(() -> blockSticker(sticker, dialog, item));
            dialog.show(getChildFragmentManager(), "sticker_menu");
        }

        // Returns Unit.INSTANCE because the dialog takes these listeners as functions returning
        // Unit.
        private Unit reportSticker(OnlineStickerItem item) {
            scheduleReportDialog(item);
            return Unit.INSTANCE;
        }

        private Unit blockSticker(OnlineSticker sticker, StickerOptionsDialog dialog, OnlineStickerItem item) {
            // 屏蔽逻辑：通过SP保存屏蔽的贴纸ID
            Prefs.getInstance().appendToSet("report_sticker_ids", sticker.getId());

            // dismissAllowingStateLoss lets the dialog close even after the fragment's state has
            // been saved, which plain dismiss would reject.
            dialog
                    .dismissAllowingStateLoss();

            // Removes only this one item from the adapter; the id stored above is what later loads
            // can filter on.
            adapter.removeItem(item);
            Analytics.logEvent("StickerList_Online_Block_Submit");
            return Unit.INSTANCE;
        }
    };

    private void scheduleReportDialog(final OnlineStickerItem2 item) {
        ThreadUtils.runOnMain(() -> showReportDialog(item));
    }

    private void showReportDialog(final OnlineStickerItem2 item) {

        buildReportDialog(item);
    }

    private void buildReportDialog(final OnlineStickerItem2 item) {
        Analytics.logEvent("StickerList_Online_Report_Show");

        // The dialog is not cancelable, so it closes only through its cancel or submit buttons,
        // each of which dismisses it first.
        final WarningDialog dialog = new WarningDialog(getActivity());
        dialog.setTitle(getString(R.string.warning_tip));
        dialog.setMessage(getString(R.string.report_pack_tip));
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> onReportCancel(dialog, v));

        dialog.setSubmitListener(v -> onReportSubmit(dialog, item, v));
        dialog.show();
    }

    private static void onReportCancel(WarningDialog dialog, View v) {
        dialog.dismiss();
        Analytics.logEvent("StickerList_Online_Report_Cancel");
    }

    private void onReportSubmit(WarningDialog dialog, OnlineStickerItem2 item, View v) {
        dialog.dismiss();

        // Records the report through LocalStickerHelper and removes the item from the adapter at
        // once.
        LocalStickerHelper.reportStickers(item.getId());
        adapter.removeItem(item);

        Analytics.logEvent("StickerList_Online_Report_Submit");
    }

    private void registerListeners() {
        // Disposes any earlier subscription first, so repeated calls do not stack bus listeners.
        unregisterListeners();
        subscription = new CompositeDisposable();
        EventBus.getDefault().observe(BusEvent.class).subscribe(new BusSubscriber<BusEvent>() {
            @Override
            public void onEvent(BusEvent event) {
                if (!selected) {
                    return;
                }
                switch (event.getCode()) {
                    // Code 201 only scrolls to the top; code 200 scrolls and forces a full
                    // refresh, and other codes are ignored.
                    case 201:
                        recyclerView.smoothScrollToPosition(0);
                        break;
                    case 200:
                        scheduleRefresh();
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                subscription.add(d);
            }
        });
    }

    private void unregisterListeners() {
        CompositeDisposable d = subscription;
        if (d == null) {
            return;
        }
        // A disposed CompositeDisposable would dispose anything added later, so the field is set
        // to null and registerListeners creates a new one.
        if (!d.isDisposed()) {
            d.dispose();
            d.clear();
        }
        subscription = null;
    }

    private void scheduleLoad(String action, boolean isPullRefresh, boolean force) {
        // Every load request is posted to the main thread, because the chain ends in adapter and
        // swipe layout calls.
        ThreadUtils.runOnMain(() -> requestStickers(action, isPullRefresh, force));
    }

    /**
     * Changes the list in place, removing an OnlineStickerItem2 holding an OnlineSticker when its
     * id is in the reported set or the "OnlineStickersDownloaded" pref array, or when its
     * non-blank user id is a reported user; ads and other items stay. Matches are gathered first
     * and removed in one removeAll, so the list is not changed while the loop walks it.
     */
    private void removeDownloadedStickers(List list) {
        Set<String> reportStickers = LocalStickerHelper.getReportedStickerIds();
        List<String> downloadStickers = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<ListItem> removeList = new ArrayList<>();

        List<String> reportedUserIds = FollowHelper.getReportedUserIds();
        for (Object listItem : list) {
            if (listItem instanceof OnlineStickerItem2 && ((ListItem) listItem).getData() instanceof OnlineSticker) {
                OnlineStickerItem2 onlineItem = (OnlineStickerItem2) listItem;
                if (reportStickers.contains(onlineItem.getId())) {
                    removeList.add((ListItem) listItem);
                    continue;
                }
                if (downloadStickers.contains(onlineItem.getId())) {
                    removeList.add((ListItem) listItem);
                    continue;
                }

                String author = onlineItem.getUserId();
                if (!StringUtils.isBlank(author) && reportedUserIds.contains(author)) {
                    removeList.add((ListItem) listItem);
                }
            }
        }
        list.removeAll(removeList);
    }
}
