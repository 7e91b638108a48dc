/*
 * Shows one user's online stickers in a three-column staggered grid with a footer. Pages are
 * loaded through StickerApi on a background thread, and each result is applied to the adapter on
 * the UI thread. Before a batch reaches the adapter, stickers and authors the user has reported
 * are removed from it. Resuming the screen only prunes the current list when it already has items.
 * Pull-to-refresh replaces the list, footer callbacks append more, and the item menu lets the user
 * report a sticker, which hides it at once. The adapter and refresh view are created in
 * onViewCreated, which the lifecycle runs before onResume or any callback.
 */
package app.sticker.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.pelrimex.ConfigLoader;
import app.ads.ui.FeedAdHelper;
import app.activity.ContentOpener;
import app.base.BaseFragment;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker3.StickerApi;
import app.sticker6.FollowHelper;
import app.sticker6.LocalStickerHelper;
import app.util.StringUtils;
import app.util.ViewUtils;

import pro.ProLauncher;

import events.Analytics;
import events.EventParams;

import logging.Logger;

import decoration.GridSpacingItemDecoration;

import app.callback.PackListCallback;

import core.AppContext;

import dialog.WarningDialog;

import tracking.EventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.list.ListItem;

/**
 * 在线妙趣列表
 */
public class OnlineStickerFragment extends BaseFragment {
    private static final String TAG = "Main.Sticker.Online";

    /**
     * KEY fills sourceKey; USER_ID fills userId, which is passed to StickerApi with every load.
     */
    private static final String KEY = "key";
    private static final String USER_ID = "user_id";

    private String userId;
    private String sourceKey;

    private int page = 0;

    private FooterAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Click handlers for feed items; both casts assume the adapter only delivers OnlineStickerItem
     * instances.
     */
    private StickerFeedAdapter.StickerActionListener menuListener = new StickerFeedAdapter.StickerActionListener() {
        @Override
        public void onPrimaryAction(View v, OnlineStickerItem2 item) {
            // 打开详情
            openSticker(v, (OnlineStickerItem) item);
        }

        @Override
        public void onSecondaryAction(View v, OnlineStickerItem2 item) {
            showMenu(v, (OnlineStickerItem) item);
        }

        /**
         * 查看详情
         */
        public void openSticker(View v, OnlineStickerItem item) {
            ContentOpener.openStickerSimple(AppContext.get(), ((OnlineSticker) item.getData()).getId(), false, "user_list");
            Map<String, String> param = new HashMap<>();
            param.put("author", ((OnlineSticker) item.getData()).getAuthorTypeName());
            Analytics.logEventWithMap("User_Sticker_Online_Item_Click", param);
        }

        /**
         * 菜单
         */
        public void showMenu(View v, OnlineStickerItem item) {
            PopupMenu popupMenu = ViewUtils.createPopupMenu(v.getContext(), v, R.menu.sticker_detail);
            // createPopupMenu can return null; in that case nothing is logged and no listener is
            // set.
            if (popupMenu == null) return;
            Map<String, String> map = EventBuilder.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId()))
                    .build();
            Analytics.logEventWithMap("User_Sticker_Online_Item_Menu_Click", map);
            popupMenu.setOnMenuItemClickListener(it -> {
                return onMenuItemClick(item, it);
            });
        }

        private boolean onMenuItemClick(OnlineStickerItem item, MenuItem menuItem) {
            // Only the report entry has an action, but returning true marks every menu click as
            // handled.
            if (menuItem.getItemId() == R.id.action_report) {
                // 请求举报
                postReportDialog(item);
            }
            return true;
        }

    };

    private void postReportDialog(OnlineStickerItem2 item) {
        // The dialog is always built on the UI thread, so this can be called from any thread.
        ThreadUtils.runOnUiThread(() -> showReportDialog(item));
    }

    private void showReportDialog(OnlineStickerItem2 item) {
        buildReportDialog(item);
    }

    private void buildReportDialog(OnlineStickerItem2 item) {
        Analytics.logEvent("StickerList_Online_Report_Show");
        WarningDialog dialog = new WarningDialog(getActivity());
        dialog.setTitleText(getString(R.string.warning_tip));
        dialog.setContentText(getString(R.string.report_pack_tip));
        // Not cancelable, so the dialog closes only through its cancel or submit button, and each
        // logs its own event.
        dialog.setCancelable(false);
        dialog.setNegativeListener(v -> {
            onReportCancel(dialog, v);
        });
        dialog.setPositiveListener(v -> {
            onReportSubmit(dialog, item, v);
        });
        dialog.show();
    }

    private static void onReportCancel(WarningDialog dialog, View v) {
        dialog.dismiss();
        Analytics.logEvent("StickerList_Online_Report_Cancel");
    }

    private void onReportSubmit(WarningDialog dialog, OnlineStickerItem2 item, View v) {
        dialog.dismiss();
        // The report is recorded first so later loads filter this sticker out; the item is then
        // removed from the current list without a reload.
        LocalStickerHelper.reportStickers(item.getStickerId());
        adapter.removeItem(item);
        Analytics.logEvent("StickerList_Online_Report_Submit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onResume() {
        // Runs on every resume. First entry, with an empty adapter, is tagged FirstIn; because
        // checkCache is false, a non-empty list is only re-filtered, not reloaded.
        super.onResume();
        // 加载数据
        loadStickersAsync(adapter.isEmpty() ? "FirstIn" : "onResume", true, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readArguments();
        initViews(view);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) return;
        // With no arguments, userId and sourceKey stay null; with a bundle, a missing key gives a
        // null userId and the sourceKey "download".
        userId = bundle.getString(USER_ID, null);
        sourceKey = bundle.getString(KEY, "download");
    }

    private void initViews(View v) {
        swipeRefresh = v.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(() -> onPullRefresh());
        ViewUtils.applyRefreshColors(swipeRefresh);

        RecyclerView stickerList = v.findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(new SafeStaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL));

        int spaceSize = ViewUtils.getDimensionPixels(R.dimen.common_20);
        stickerList.addItemDecoration(new GridSpacingItemDecoration(spaceSize, 3));

        adapter = new FooterAdapter(getLayoutInflater(), menuListener);
        adapter.setSpanCount(2);
        // The holder reports a load-more click or a state change. Load-more and state 2 append the
        // next page with checkCache true, so the request always runs. State 1 launches ProLauncher
        // and logs a click; state 3 only logs an impression.
        adapter.setViewHolderListener(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onLoadMore() {
                requestRefresh("OnMoreClick", false, true);
            }

            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 1:
                        // 点击看GP
                        ProLauncher.launch(getActivity(), ProLauncher.getDefaultEntry(), true);
                        Analytics.logEventWithParams("Footer_GP", EventParams.of("index",
                                "StickerList"));
                        break;
                    case 2:
                        // 请求更多
                        requestRefresh("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.logEventWithParams("Footer_GP_Show", EventParams.of("index",
                                "StickerList"));
                        break;
                }
            }
        });
        stickerList.setAdapter(adapter);
    }

    private void requestRefresh(String source, boolean isRefresh, boolean checkCache) {
        // 异步加载数据
        loadStickersAsync(source, isRefresh, checkCache);
    }

    private void onPullRefresh() {
        // Pull refresh forces a load even when the list has items, and the result replaces the
        // list.
        loadStickersAsync("onPull", true, true);
    }

    private void loadStickersAsync(final String key, boolean isRefresh, boolean checkCache) {
        ThreadUtils.runInBackground(() -> loadStickers(key, isRefresh, checkCache));
    }

    private void loadStickers(String key, boolean isRefresh, boolean checkCache) {
        // A request is made only when checkCache is set or nothing is shown yet; otherwise the
        // current items are filtered again for reports made since. Example: onResume with 30 items
        // passes checkCache false, so no request is made and only reported items are dropped.
        if (checkCache || adapter.getItems().isEmpty()) {
            // The spinner and footer state 2 are posted before the request starts.
            postLoadingState(key, isRefresh);
            StickerApi.loadStickersByIdSimple(String.valueOf(hashCode()), key, 2, userId,
                    isRefresh, checkCache, new PackListCallback() {
                        // 内容加载完成
                        @Override
                        public void onLoaded(boolean fromCache, boolean hasMore, List packs) {
                            // Packs are wrapped and filtered before the UI update is posted, so
                            // reported items never reach the adapter.
                            List<OnlineStickerItem> newPacks = new ArrayList<>();
                            for (OnlineSticker pack : (List<OnlineSticker>) packs) {
                                newPacks.add(new OnlineStickerItem(pack));
                            }
                            applyFilter(newPacks);
                            onLoadedStickers(key, isRefresh, hasMore, newPacks);
                        }

                        // 加载失败
                        @Override
                        public void onFailed(List packs, String error) {
                            // The list is left unchanged; the spinner stops and the footer offers
                            // the load again.
                            Logger.log(TAG, error);
                            ThreadUtils.runOnUiThread(() -> {
                                swipeRefresh.setRefreshing(false);
                                adapter.refreshItem(4);
                            });
                        }

                        // 预加载
                        @Override
                        public void onPreview(List packs) {
                            // Preview results replace the whole list with footer state 4; a later
                            // onLoaded batch then appends or replaces according to isRefresh.
                            List<OnlineStickerItem> newPacks = new ArrayList<>();
                            for (OnlineSticker pack : (List<OnlineSticker>) packs) {
                                newPacks.add(new OnlineStickerItem(pack));
                            }
                            applyFilter(newPacks);
                            postPreview(newPacks);
                        }
                    });
        } else {
            ThreadUtils.runOnUiThread(() -> {
                removeHiddenStickers(adapter.getItems());
                adapter.notifyDataSetChanged();
            });
        }
    }

    private void applyFilter(List<OnlineStickerItem> newPacks) {
        removeHiddenStickers(newPacks);
    }

    /**
     * Filters in place, so callers see the changed list. An item is dropped when its data is an
     * OnlineSticker and either its sticker id was reported or its non-empty author id is among the
     * reported users; items of any other kind are kept. Matches are collected first and removed
     * afterwards, because removing inside a for-each loop throws ConcurrentModificationException.
     */
    private void removeHiddenStickers(List<? extends ListItem> items) {
        Set<String> hiddenIds = LocalStickerHelper.getReportedStickerIds();
        List<ListItem> removeItems = new ArrayList<>();
        List<String> hiddenUserIds = FollowHelper.getReportedUserIds();
        for (ListItem it : items) {
            if (it instanceof OnlineStickerItem2
                    && it.getData() instanceof OnlineSticker) {
                OnlineStickerItem2 item = (OnlineStickerItem2) it;
                if (hiddenIds.contains(item.getStickerId())) {
                    removeItems.add(it);
                } else if (!StringUtils.isEmpty(item.getAuthorId()) && hiddenUserIds.contains(item.getAuthorId())) {
                    removeItems.add(it);
                }
            }
        }
        items.removeAll(removeItems);
    }

    private void postPreview(List<OnlineStickerItem> newPacks) {
        ThreadUtils.runOnUiThread(() -> showPreview(newPacks));
    }

    private void showPreview(List<OnlineStickerItem> newPacks) {
        renderPreview(newPacks);
    }

    private void renderPreview(List<OnlineStickerItem> newPacks) {
        Logger.log(TAG, "onDataLoadPreview: count=" + newPacks.size());
        // 显示初始的数据
        adapter.refreshItem(4);
        adapter.clearItems();
        adapter.addItems(newPacks);
        adapter.notifyDataChanged();
    }

    private void postLoadingState(String key, boolean isRefresh) {
        ThreadUtils.runOnUiThread(() -> applyLoadingState(key, isRefresh));
    }

    private void applyLoadingState(String key, boolean isRefresh) {
        applyRefreshState(key, isRefresh);
    }

    private void onLoadedStickers(String key, boolean isRefresh, boolean hasMore, List<OnlineStickerItem> packs) {
        postLoadedStickers(key, isRefresh, hasMore, packs);
    }

    private void applyRefreshState(String key, boolean isRefresh) {
        // The spinner shows only for refresh loads; footer state 2 is set for every load.
        swipeRefresh.setRefreshing(isRefresh);
        adapter.refreshItem(2);
    }

    private void postLoadedStickers(String key, boolean isRefresh, boolean hasMore, List<OnlineStickerItem> packs) {
        ThreadUtils.runOnUiThread(() -> showLoadedStickers(key, isRefresh, hasMore, packs));
    }

    private void showLoadedStickers(String key, boolean isRefresh, boolean hasMore, List<OnlineStickerItem> packs) {
        swipeRefresh.setRefreshing(false);
        // The footer gets state 1 while more pages exist and state 4 at the end.
        adapter.refreshItem(hasMore ? 1 : 4);
        // An empty refresh result clears the list instead of keeping stale items.
        if (isRefresh && packs.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataChanged();
        } else {
            // FeedAdHelper gets the existing items when appending and an empty list on refresh, so
            // on refresh the new batch is treated as the start of the list. Either way it runs
            // before the batch is added.
            FeedAdHelper.insertFeedAds("sticker_online",
                    isRefresh ? Collections.emptyList() : adapter.getItems(), packs, 3);
            // 刷新数据
            if (!isRefresh) {
                // Appending notifies only the added items; a refresh clears, refills and notifies
                // the whole data set.
                adapter.addItems(packs);
                adapter.notifyItemsAdded(packs);
            } else {
                adapter.clearItems();
                adapter.addItems(packs);
                adapter.notifyDataChanged();
            }
        }
    }
}
