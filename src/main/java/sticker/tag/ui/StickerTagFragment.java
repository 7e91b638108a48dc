/*
 * Shows a three-column staggered grid of stickers for the tag named in the fragment arguments, and
 * lets the user open one in an editor or report it. Loads run on a background thread through
 * requestStickers, which calls StickerApi. On success it drops reported, downloaded or
 * reported-author stickers, then posts the items to the main thread for applyResults. loadingFlag
 * lets one network request run at a time and is cleared by applyResults or the error callback.
 * Loads start from onResume, pull-to-refresh and the adapter footer, so readArguments and
 * setupViews must already have run in onViewCreated.
 */
package sticker.tag.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.pelrimex.ConfigLoader;
import app.ads.ui.FeedAdHelper;
import app.base.BaseFragment;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker3.StickerApi;
import app.sticker6.FollowHelper;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PageChangeAdsV2;
import app.util.CollectionUtils;
import app.config2.DefaultConfigs;
import app.util.StringUtils;
import app.util.ViewUtils;

import app.callback.LoadCallback;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import dialog.WarningDialog;

import events.Analytics;
import events.EventParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.list.ListItem;

import logging.Logger;

import pro.ProLauncher;

import prefs.Prefs;

import tracking.EventBuilder;
import tracking.EventParamsBuilder;

public class StickerTagFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingIndicator;

    private StyleStickerAdapter adapter;
    /**
     * Allows one network request at a time. It is cleared when results are applied or the request fails.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * While this is empty, every load request returns at once.
     */
    private String tagName = "";
    /**
     * Sent with the item-click analytics event.
     */
    protected String portal = "Unknow";
    /**
     * Passed as the page number to every StickerApi request.
     */
    private int page = 1;

    /**
     * Drops, in place, each OnlineStickerItem2 whose id was reported or is in the
     * "OnlineStickersDownloaded" Prefs array, or whose non-empty author id is among FollowHelper's
     * reported users. Other item types stay. Matches are collected first and removed afterwards,
     * because removing inside the for-each would break its iteration.
     */
    private void filterDownloaded(List<ListItem> list) {
        Set<String> reportSet = LocalStickerHelper.getReportedStickerIds();
        List<String> existsIds = new ArrayList<>(Arrays.asList(Prefs.getInstance().getStringArray("OnlineStickersDownloaded")));
        List<ListItem> deletedItems = new ArrayList<>();

        List<String> reportedUserIds = FollowHelper.getReportedUserIds();
        for(ListItem item : list) {
            if(item instanceof OnlineStickerItem2) {
                String id = ((OnlineStickerItem2) item).getStickerId();
                // 在已下载或已举报，则删除
                if(reportSet.contains(id)) {
                    deletedItems.add(item);
                }else if(existsIds.contains(id)) {
                    deletedItems.add(item);
                }else if(!StringUtils.isEmpty(((OnlineStickerItem2) item).getUserId())) {
                    if(reportedUserIds.contains(((OnlineStickerItem2) item).getUserId())) {
                        deletedItems.add(item);
                    }
                }
            }
        }
        list.removeAll(deletedItems);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments tagName stays empty and portal keeps "Unknow", so no stickers ever
        // load.
        if(args == null) return;
        tagName = args.getString("tag");
        portal = args.getString("portal");
    }

    private void setupViews(View root) {
        refreshLayout = root.findViewById(R.id.swipeContainer);
        // Hidden until the first applyResults shows it and hides the loading indicator.
        refreshLayout.setVisibility(View.GONE);

        loadingIndicator = root.findViewById(R.id.default_loading);

        ViewUtils.applyRefreshColors(refreshLayout);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        RecyclerView list = root.findViewById(R.id.content_list);
        adapter = new StyleStickerAdapter(getLayoutInflater(), itemListener);

        list.setLayoutManager(new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        int paddingLR = ViewUtils.getDimensionPixels(R.dimen.common_8);
        list.addItemDecoration(DefaultConfigs.create());
        adapter.setSpanCount(100);
        // Both onLoadMore and state 2 fetch more results without cache. State 1 launches
        // ProLauncher and logs an event, and state 3 only logs that the footer was shown.
        adapter.setViewHolderListener(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onLoadMore() {
                loadDataAsync("loadMore",false, false);
            }

            @Override
            public void onStateChanged(int type) {
                switch (type) {
                    case 1:
                        ProLauncher.launch(getActivity(), ProLauncher.getDefaultSource(), true);
                        Analytics.logEventAt("Footer_GP", EventParams.of("index", "STag"));
                        break;
                    case 2:
                        loadDataAsync("loadMore",false, false);
                        break;
                    case 3:
                        Analytics.logEventAt("Footer_GP_Show", EventParams.of("index", "STag"));
                        break;
                }
            }
        });
        list.setAdapter(adapter);
        adapter.refreshItem(1);
        adapter.refreshItem(2);
    }

    /**
     * Asks for cache and fresh data, which bypasses the re-filter shortcut in requestStickers and
     * makes the result replace the list.
     */
    private void onRefresh() {
        loadDataAsync("onPull", true, true);
    }

    private void loadDataInternal(String feature, boolean isCache, boolean isFresh) {
        requestStickers(feature, isCache, isFresh);
    }

    private void applyRefreshState(boolean isRefresh) {
        updateRefreshState(isRefresh);
    }

    private void applyResultsNow(List<ListItem> list, boolean isFinished) {
        applyResults(list, isFinished);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Every load goes through here, so requestStickers and its StickerApi call run off the main
     * thread.
     */
    private void loadDataAsync(String feature, boolean isCache, boolean isFresh) {
        ThreadUtils.runAsync(() -> loadDataInternal(feature, isCache, isFresh));
    }

    private void postRefreshState(boolean isRefresh) {
        ThreadUtils.runOnMain(() -> applyRefreshState(isRefresh));
    }

    /**
     * The spinner shows for a cache or refresh load, or whenever the adapter is still empty. A
     * load-more with items present keeps it off and sets footer state 2 instead.
     */
    private void updateRefreshState(boolean isRefresh) {
        refreshLayout.setRefreshing(isRefresh || adapter.getItems().isEmpty());
        if(!isRefresh) adapter.refreshItem(2);
    }

    private void postResults(List<ListItem> list, boolean isFinished) {
        ThreadUtils.runOnMain(() -> applyResultsNow(list, isFinished));
    }

    /**
     * isFinished receives the load's isCache value, so first-in and pull loads replace the list
     * while load-more results are appended. Example: a pull returning no items clears the grid,
     * while a load-more returning no items sets state 4 and appends nothing.
     */
    private void applyResults(List<ListItem> list, boolean isFinished) {
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        loadingIndicator.setVisibility(View.GONE);
        // Cleared here, even for an empty result, so the next load may start.
        loadingFlag.set(false);

        adapter.refreshItem(!list.isEmpty() ? 1 : 4);

        if(isFinished && list.isEmpty()) {
            adapter.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        // When appending, FeedAdHelper gets the current items as the old list; for a replacement
        // it gets an empty one.
        List<ListItem> oldList = isFinished ? Collections.emptyList() : adapter.getItems();
        FeedAdHelper.insertFeedAds("sticker_maker_tags", oldList, list, 3);

        // Appends use appendItems and syncAdItems without a full redraw; a replacement clears,
        // appends and calls notifyDataSetChanged.
        if(!isFinished) {
            adapter.appendItems(list);
            adapter.syncAdItems(list);
        }else {
            adapter.clear();
            adapter.appendItems(list);
            adapter.notifyDataSetChanged();
        }
    }

    private void requestStickers(String feature, boolean isCache, boolean isFresh) {
        if(StringUtils.isEmpty(tagName)) return;

        // A cache-only load with items already showing makes no request. It re-filters the current
        // items on the main thread, so stickers downloaded or reported since the last visit
        // disappear on resume. The first resume, with an empty adapter, falls through to a real
        // request.
        if(isCache && !isFresh  && !CollectionUtils.isNullOrEmpty(adapter.getItems()) ) {
            ThreadUtils.runOnMain(() -> {
                filterDownloaded(adapter.getItems());
                refreshAdapter();
            });
            return;
        }

        Logger.info("Tag.Sticker.Fragment", "loadData: " + tagName);
        // If another request holds the flag, this one is dropped, not queued.
        if(!loadingFlag.compareAndSet(false, true)) {
            return;
        }
        // isCache is passed as the refresh flag, so cache loads show the spinner.
        postRefreshState(isCache);
        Map<String,String> extraEvt = new HashMap<>();
        extraEvt.put("tp_tag", tagName);
        StickerApi.loadStickerPage(String.valueOf(hashCode()), feature, "/r/s/tabs/aiTags/template",
                false, null, null, null,
                page, false, isCache, isFresh, extraEvt,
                new LoadCallback() {
            @Override
            public void onSuccess(boolean isCache, boolean isFinish, List list) {
                List<ListItem> items = new ArrayList<>();
                // Each result is wrapped as an OnlineStickerItem, the type the item listener later
                // casts to, and filtered before it reaches the main thread.
                for(OnlineSticker onlineSticker : (List<OnlineSticker>) list) items.add(new OnlineStickerItem(onlineSticker));
                filterDownloaded(items);

                postResults(items, isCache);
            }

            @Override
            public void onError(List list, String s) {
                Logger.info("Tag.Sticker.Fragment", s);
                // Clearing the flag lets a later resume, pull or footer tap retry; the list is
                // left unchanged.
                loadingFlag.set(false);
                ThreadUtils.runOnMain(() -> refreshLayout.setRefreshing(false));
            }
        });
    }

    /**
     * Both casts to OnlineStickerItem rely on requestStickers creating only that item type.
     */
    private StickerFeedAdapter.StickerActionListener itemListener = new StickerFeedAdapter.StickerActionListener() {
        @Override
        public void onPrimaryAction(View v, OnlineStickerItem2 item) {
            onItemClick(v,(OnlineStickerItem)item);
        }

        @Override
        public void onSecondaryAction(View v, OnlineStickerItem2 item) {
            onItemMenu(v,(OnlineStickerItem)item);
        }

        public void onItemClick(View view, OnlineStickerItem item) {
            Analytics.logEventWithParams("Make_Template_List_Item_Click", new EventParamsBuilder().withPortal(portal));

            // PageChangeAdsV2 may show an ad first; the editor opens from its continuation.
            PageChangeAdsV2.showAdOrNext(() -> openTemplateEditor(item));
        }

        private void openTemplateEditor(OnlineStickerItem item) {
            OnlineSticker onlineSticker = (OnlineSticker)item.getSticker();
            // Non-animated stickers (anim not 1) open the simple maker from their URI when the
            // tools-maker ad config is enabled. Animated ones, or any sticker while that config is
            // off, open the full sticker editor.
            if(onlineSticker.getAnim() != 1
                    && ConfigLoader.getInstance().getToolsMakerAdConfig().isEnabled() ) {
                ToolsMakerProcess.create()
                        .addFlags(64)
                        .addFlags(2)
                        .withSuffix("Template")
                        .openSimpleMakerWithUri(getContext(),onlineSticker.generateStickerUri(), "diy", "Template");
            } else {
                ToolsMakerProcess.create()
                        .addFlags(64)
                        .addFlags(4096)
                        .withSuffix("Template")
                        .openStickerEditor(getContext(), null, (OnlineSticker) item.getSticker(), "diy", "Template",null);
            }
        }


        public void onItemMenu(View view, OnlineStickerItem item) {
            PopupMenu popupMenu = ViewUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // A null popup ends the call before the event is logged or any listener is set.
            if (popupMenu == null) {
                return;
            }
            Analytics.logEventWithParams("STag_Sticker_Item_Menu_Click", EventBuilder.create().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build());
            popupMenu.setOnMenuItemClickListener(menuItem -> onMenuItemClick(item, menuItem));
        }

        // Every menu item is consumed by returning true, but only the report entry acts.
        private boolean onMenuItemClick(OnlineStickerItem item, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_report) {
                reportSticker(item);
            }
            return true;
        }

        private void dispatchReport(OnlineStickerItem2 item) {
            showReportDialog(item);
        }

        private static void onReportCancel(WarningDialog dialog, View v) {
            dialog.dismiss();
            Analytics.logEvent("STag_Sticker_Report_Cancel");
        }

        // The item is removed right away. Later loads also drop it, because filterDownloaded
        // checks the reported ids.
        private void onReportSubmit(WarningDialog dialog, OnlineStickerItem2 item, View v) {
            dialog.dismiss();
            LocalStickerHelper.reportStickers(item.getStickerId());
            adapter.removeItem(item);
            Analytics.logEvent("STag_Sticker_Report_Submit");
        }

        private void reportSticker(OnlineStickerItem2 item) {
            // The dialog is built on the main thread through runOnMain.
            ThreadUtils.runOnMain(()->dispatchReport(item));
        }

        private void showReportDialog(OnlineStickerItem2 item) {
            Analytics.logEvent("STag_Sticker_Report_Show");

            WarningDialog dialog = new WarningDialog(getActivity());
            dialog.setTitleText(getString(R.string.warning_tip));
            dialog.setMessageText(getString(R.string.report_pack_tip));
            // Each button dismisses the dialog and logs its own event.
            dialog.setCancelable(false);
            dialog.setNegativeListener(v->onReportCancel(dialog, v));
            dialog.setPositiveListener(v->onReportSubmit(dialog, item, v));
            dialog.show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kit_main_tag_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.clearAdHandles();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.markHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.markShown();

        // Every resume asks for a cached load; once items exist, this only re-filters them (see
        // requestStickers).
        loadDataAsync("FirstIn", true, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before the views are wired, and both happen before onResume starts
        // the first load.
        readArguments();
        setupViews(view);
    }
}
