/*
 * Loads sticker pages into a feed adapter for a list view, on a background thread. loadAsync runs
 * doLoad off the caller thread. doLoad either prunes the items the adapter already has, or fetches
 * a page from the StickerSource, wraps each sticker in a DalveRoItem and filters it. It then
 * either replaces the adapter contents (refresh) or appends to them. An atomic flag lets only one
 * fetch run at a time. setDataStore must be called before any load, because doLoad reads the
 * adapter without a null check.
 */
package app.sticker.list;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.pojo.DalveRo;

import app.feed.view.StickerFeedAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.list.ListItem;

import app.sticker6.LocalStickerHelper;

import logging.Logger;

import mvp.BasePresenter;
import mvp.Presenter;

import app.activity.ContentOpener;

import prefs.Prefs;

import app.sticker.feed.OnlineStickerItem2;
import app.sticker.feed.DalveRoItem;

import app.util.SyncWaiter;

public class StickerListPresenter extends BasePresenter implements Presenter {
    /**
     * Guards the fetch path. compareAndSet lets only one caller past, and the flag is cleared when
     * the fetch loop ends.
     */
    private AtomicBoolean loading;
    private StickerFeedAdapter dataStore;
    private StickerSource source;

    public StickerListPresenter(StickerListView view) {
        super(view);
        this.loading = new AtomicBoolean(false);
        this.source = new StickerSourceImpl();
    }

    private void removeDownloadedPaths(List items) {
        // Reads the stored downloaded paths. Matching is by OnlineStickerItem2 path, and other
        // item types are never removed.
        List downloadedPaths = new ArrayList(Arrays.asList(Prefs.getInstance().getStringArray("download_dalvero_paths")));
        List removed = new ArrayList();
        // Matches are collected first and removed afterwards, so the list is not changed while it
        // is being iterated.
        for(ListItem item : (List<ListItem>)items) {
            if((item instanceof OnlineStickerItem2) && (downloadedPaths.contains(((OnlineStickerItem2)item).getPath()))) {
                removed.add(item);
            }
        }

        items.removeAll(removed);
    }

    private void removeReportedStickers(List items) {
        // Items are dropped when their path is found in the reported set; the same
        // collect-then-remove pattern is used.
        Set reportedIds = LocalStickerHelper.getReportedStickerIds();
        List removed = new ArrayList();
        for(ListItem item : (List<ListItem>)items) {
            if((item instanceof OnlineStickerItem2) && (reportedIds.contains(((OnlineStickerItem2)item).getPath()))) {
                removed.add(item);
            }
        }

        items.removeAll(removed);
    }

    private void loadNow(boolean force, boolean refresh) {
        this.doLoad(force, refresh);
    }

    private void doLoad(boolean force, boolean refresh) {
        StickerListView view = (StickerListView)this.getView();
        // Without force, a non-empty adapter is only re-filtered and redrawn, and no fetch
        // happens; the loading flag is not touched.
        if(!force && !this.dataStore.getItems().isEmpty()) {
            this.removeDownloadedPaths(this.dataStore.getItems());
            this.removeReportedStickers(this.dataStore.getItems());
            view.onDataChanged();
            view.onLoadComplete();
            return;
        }

        // A concurrent call returns at once, without calling onLoadComplete, and leaves the
        // in-progress load to finish the view updates.
        if(!this.loading.compareAndSet(false, true)) {
            return;
        }

        view.setRefreshing(refresh);
        // A refresh that stays empty is tried up to five times, sleeping 500, 1000, 1500 and 2000
        // ms between tries and 2500 ms after the last, 7500 ms in all. After five empty tries the
        // loop ends without touching the adapter or calling setHasData.
        for(int attempt = 1; attempt <= 5; ++attempt) {
            List stickers = this.source.load(refresh);
            List items = new ArrayList();
            for(DalveRo sticker : (List<DalveRo>)stickers) {
                items.add(new DalveRoItem(sticker));
            }

            this.removeDownloadedPaths(items);
            this.removeReportedStickers(items);
            Logger.debug("DalveRoListPtrImpl", "loadData " + stickers.size());
            // An empty refresh is retried with a growing delay
            if(stickers.size() < 1 && (refresh)) {
                SyncWaiter.sleep(attempt * 500);
                continue;
            }

            // A refresh replaces all adapter items and notifies a full change.
            if(refresh) {
                this.dataStore.clear();
                this.dataStore.addItems(items);
                this.dataStore.notifyChanged();
            }
            else {
                // A non-refresh append notifies only the inserted items. An empty non-refresh page
                // is not retried; it appends nothing and reports no data.
                this.dataStore.addItems(items);
                this.dataStore.notifyInserted(items);
            }

            // Uses the unfiltered count, so a page whose items were all filtered out still reports
            // data.
            view.setHasData(stickers.size() > 0);
            break;
        }

        // Reached after a successful page or after retries run out, so the view always gets
        // onLoadComplete once a fetch starts.
        this.loading.set(false);
        view.onLoadComplete();
    }

    public void setDataStore(StickerFeedAdapter dataStore) {
        this.dataStore = dataStore;
    }

    public void loadAsync(boolean force, boolean refresh) {
        // The whole load, including retry sleeps, runs on the async thread, so view callbacks are
        // invoked from that thread.
        ThreadUtils.runAsync(() -> this.loadNow(force, refresh));
    }

    public void openSticker(DalveRo sticker) {
        // A null sticker is ignored. Otherwise the sticker is opened by its path with a fixed
        // "local_list" source label.
        if(sticker == null) {
            return;
        }

        ContentOpener.openStickerSimple(this.getContext(), sticker.getPath(), false, "local_list");
    }
}
