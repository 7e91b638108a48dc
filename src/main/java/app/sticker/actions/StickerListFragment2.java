/*
 * Shows a three-column staggered grid of stickers whose data lives in the adapter that
 * StickerListPresenter uses as its data store. The presenter reports back through the
 * StickerListView methods, and each of them hops to the main thread before touching views. Full
 * reloads come from swipe, bus event 200 and connect completion. Each resume calls
 * loadAsync(false, true), and footer load-more or retry calls loadAsync(true, false). A connect
 * panel asks for media permission and then enables local stickers. The bus subscription lives from
 * onCreate to onDestroy and acts only while pageVisible is true.
 */
package app.sticker.actions;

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
import app.ads.AdConfig;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker.feed.DalveRoItem;
import app.sticker.list.StickerListPresenter;
import app.sticker.list.StickerListView;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PermissionUtils;
import app.ugc.StickerPrefs;
import app.util.ViewUtils;

import ad.manager.AdManager;

import pro.ProLauncher;

import mvp.MvpFragment;

import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.pojo.DalveRo;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import events.Analytics;
import events.EventParams;

import bus.BusEvent;
import bus.EventBus;
import bus.BusSubscriber;

import decoration.GridSpacingItemDecoration;

import dialog.WarningDialog;

import tracking.EventBuilder;

public class StickerListFragment2 extends MvpFragment<StickerListPresenter> implements StickerListView {

    private StickerFeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView stickerList;
    private View waTipView;
    private View connectContainer;
    private View scanButton;
    private AVLoadingIndicatorView scanProgress;
    /**
     * Set only through setPageVisible. It gates every bus event handled in registerEvents.
     */
    private boolean pageVisible = false;
    /**
     * Holds the bus subscription. It is null before registerEvents and after releaseSubscription.
     */
    private CompositeDisposable subscription;

    /**
     * Both actions cast the item to DalveRoItem, so this listener only works with an adapter
     * that holds WA items.
     */
    private StickerFeedAdapter.StickerActionListener itemListener = new StickerFeedAdapter.StickerActionListener() {
        @Override
        public void onPrimaryAction(View view, OnlineStickerItem2 item) {
            handlePrimaryAction(view, (DalveRoItem) item);
        }

        @Override
        public void onSecondaryAction(View view, OnlineStickerItem2 item) {
            handleSecondaryAction(view, (DalveRoItem) item);
        }

        public void handlePrimaryAction(View view, DalveRoItem dalveRoItem) {
            // Opening the sticker is left to the presenter; this side only logs the click.
            getPresenter().openSticker((DalveRo) dalveRoItem.getSticker());
            Analytics.logEvent("StickerList_WA_Item_Click");
        }

        public void handleSecondaryAction(View view, DalveRoItem dalveRoItem) {
            PopupMenu popupMenu = ViewUtils.createPopupMenu(view.getContext(), view, R.menu.sticker_detail);
            // With no menu, nothing is logged and no listener is set.
            if (null == popupMenu) {
                return;
            }
            Analytics.logEventWithParams("StickerList_WA_Item_Menu_Click",
                    EventBuilder.builder().put("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build()
            );
            popupMenu.setOnMenuItemClickListener(item -> {
                return onMenuItemClick(dalveRoItem, item);
            });
        }

        // Only the report item acts, but every item returns true so the click counts as consumed.
        private boolean onMenuItemClick(DalveRoItem item, MenuItem menuItem) {
            final int menuId = menuItem.getItemId();
            if (menuId == R.id.action_report) {
                reportSticker(item);
            }
            return true;
        }
    };

    @Override
    public StickerListPresenter createPresenter() {
        return new StickerListPresenter(this);
    }

    @Override
    public void setPageVisible(boolean visible) {
        this.pageVisible = visible;
    }

    @Override
    public void onLoadComplete() {
        // Presenter callbacks may arrive off the main thread, so view work is posted to it.
        ThreadUtils.runOnMain(() -> stopRefreshing());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onViewCreated, so the subscription spans the fragment's
        // whole life and not just its view.
        registerEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_list, container, false);
    }

    @Override
    public void onDataChanged() {
        ThreadUtils.runOnMain(() -> refreshAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseSubscription();
        // The adapter is null if the view was never created.
        if (null != adapter) {
            adapter.clearAdHandles();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. The tip and connect panel are rechecked from prefs so changes
        // made elsewhere take effect.
        getPresenter().loadAsync(false, true);
        waTipView.setVisibility(StickerPrefs.shouldShowLocalTip() ? View.VISIBLE : View.GONE);
        connectContainer.setVisibility(StickerPrefs.isLocalEnabled() ? View.GONE : View.VISIBLE);
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("sdb1"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void setHasData(boolean hasData) {
        ThreadUtils.runOnMain(() -> updateLoadState(hasData));
    }

    @Override
    public void setRefreshing(boolean loading) {
        ThreadUtils.runOnMain(() -> setLoadingState(loading));
    }

    private void stopRefreshing() {
        hideRefreshing();
    }

    private void refreshAdapter() {
        notifyAdapterChanged();
    }

    private void setLoadingState(boolean loading) {
        beginLoading(loading);
    }

    private void updateLoadState(boolean hasData) {
        endLoading(hasData);
    }

    private void reloadStickers() {
        // Posted to the main thread because it scrolls the list before reloading.
        ThreadUtils.runOnMain(() -> requestTopRefresh());
    }

    private void reportSticker(OnlineStickerItem2 item) {
        ThreadUtils.runOnMain(() -> showReportDialogSafely(item));
    }

    private void requestTopRefresh() {
        scrollToTopAndRefresh();
    }

    private void showReportDialogSafely(OnlineStickerItem2 item) {
        showReportDialog(item);
    }

    /**
     * Safe to call repeatedly. It clears and disposes only a live composite, then nulls it so
     * registerEvents can build a fresh one.
     */
    private void releaseSubscription() {
        if (null == subscription) {
            return;
        }
        if (!subscription.isDisposed()) {
            subscription.clear();
            subscription.dispose();
        }
        subscription = null;
    }

    private void initViews(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
        // connectContainer must be found before initConnectView, which reads its children.
        connectContainer = rootView.findViewById(R.id.connect_container);
        initConnectView();
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        ViewUtils.applyRefreshColors(swipeRefreshLayout);
        stickerList = rootView.findViewById(R.id.sticker_list);
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        stickerList.setLayoutManager(layoutManager);
        int padding = ViewUtils.getDimensionPixels(R.dimen.common_12);
        // The spacing uses common_12 pixels across 3 columns, matching the layout manager's span
        // count.
        stickerList.addItemDecoration(new GridSpacingItemDecoration(padding, 3));
        adapter = new StickerFeedAdapter(getLayoutInflater(), itemListener);
        adapter.setViewHolderListener(new FeedViewHolder.ViewHolderListener() {

            @Override
            public void onLoadMore() {
                getPresenter().loadAsync(true, false);
            }

            @Override
            public void onStateChanged(int state) {
                // 1: pro footer clicked, 3: pro footer shown, 2: retry loading
                switch (state) {
                    case 1:
                        // Opens the pro screen with the shared placement and logs the footer click
                        // against this list.
                        ProLauncher.launchPro(getActivity(), ProLauncher.getPlacement(), true);
                        Analytics.logEventWithData("Footer_GP", EventParams.of("index", "StickerList_WA"));
                        break;
                    case 3:
                        Analytics.logEventWithData("Footer_GP_Show", EventParams.of("index", "StickerList_WA"));
                        break;
                    case 2:
                        getPresenter().loadAsync(true, false);
                        break;
                }
            }
        });
        // The presenter gets the adapter as its store before the list shows it, so later loads
        // fill the same adapter.
        getPresenter().setDataStore(adapter);
        stickerList.setAdapter(adapter);
        // Logged on every view creation, even when prefs hide the tip.
        Analytics.logEvent("StickerList_WA_Tip_Show");
        // onResume reads waTipView, so this must run in onViewCreated before the first resume.
        waTipView = rootView.findViewById(R.id.wa_sticker_tip);
        final View tipClose = rootView.findViewById(R.id.tip_close);
        tipClose.setOnClickListener(this::onTipClicked);
        waTipView.setVisibility(StickerPrefs.shouldShowLocalTip() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the adapter item to state 2 before a load; the swipe spinner shows only when
     * showProgress is true.
     */
    private void beginLoading(boolean showProgress) {
        adapter.refreshItem(2);
        if (showProgress) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    private void endLoading(boolean hasData) {
        hideRefreshing();
        // The adapter item is set to state 1 when data exists and to state 4 when it does not.
        adapter.refreshItem(hasData ? 1 : 4);
    }

    private void hideRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void scrollToTopAndRefresh() {
        stickerList.scrollToPosition(0);
        getPresenter().loadAsync(true, true);
    }

    private void onRefresh() {
        getPresenter().loadAsync(true, true);
    }

    private void showReportDialog(OnlineStickerItem2 item) {
        Analytics.logEvent("StickerList_WA_Report_Show");
        final WarningDialog warningDialog = new WarningDialog(getActivity());
        warningDialog.setTitle(this.getString(R.string.warning_tip));
        warningDialog.setMessage(this.getString(R.string.report_pack_tip));
        // Not cancelable, so only the cancel or submit buttons close the dialog.
        warningDialog.setCancelable(false);
        warningDialog.setCancelListener(view -> onReportCancel(warningDialog, view));
        warningDialog.setSubmitListener(view -> onReportSubmit(warningDialog, item, view));
        warningDialog.show();
    }

    private static void onReportCancel(WarningDialog warningDialog, View view) {
        warningDialog.dismiss();
        Analytics.logEvent("StickerList_WA_Report_Cancel");
    }

    /**
     * After the report, the item is removed from the adapter locally so it disappears without a
     * reload.
     */
    private void onReportSubmit(WarningDialog warningDialog, OnlineStickerItem2 item, View view) {
        warningDialog.dismiss();
        LocalStickerHelper.reportStickers(item.getStickerId());
        adapter.removeItem(item);
        Analytics.logEvent("StickerList_WA_Report_Submit");
    }

    private void registerEvents() {
        // Releasing first keeps a repeated call from leaving an old subscription alive.
        releaseSubscription();
        subscription = new CompositeDisposable();
        EventBus.getDefault().ofType(BusEvent.class).subscribe(new BusSubscriber<BusEvent>() {
            @Override
            public void onEvent(BusEvent busEvent) {
                // Hidden pages ignore every bus code, so a reselect or refresh affects only the
                // page marked visible.
                if (!pageVisible) {
                    return;
                }
                // 200: refresh the page, 201: scroll back to the top
                switch (busEvent.getCode()) {
                    case 200:
                        reloadStickers();
                        break;
                    case 201:
                        stickerList.smoothScrollToPosition(0);
                        break;
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Works only because subscription is assigned before subscribe runs.
                subscription.add(d);
            }
        });
    }

    private void onTipClicked(View view) {
        Analytics.logEvent("StickerList_WA_Tip_Click");
        StickerPrefs.dismissLocalTip();
        waTipView.setVisibility(View.GONE);
    }

    /**
     * The panel is shown first and then hidden when local stickers are already enabled. The scan
     * listener is attached only while they are disabled.
     */
    private void initConnectView() {
        scanButton = connectContainer.findViewById(R.id.scan_btn);
        scanProgress = connectContainer.findViewById(R.id.scan_progressing);
        connectContainer.setVisibility(View.VISIBLE);
        if (StickerPrefs.isLocalEnabled()) {
            connectContainer.setVisibility(View.GONE);
        } else {
            Analytics.logEvent("StickerList_Connect_Show");
            scanButton.setOnClickListener(this::onScanClick);
        }
    }

    private void onScanClick(View view) {
        // Rapid repeat clicks are dropped, so only one permission request starts.
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        requestLogin();
    }

    private void onConnectClicked() {
        Analytics.logEvent("StickerList_Connect_Click");
        connectContainer.setVisibility(View.GONE);
        StickerPrefs.enableLocal();
        getPresenter().loadAsync(true, true);
    }

    private void requestLogin() {
        // The permission result is passed on, but onConnectResult checks the write-storage
        // permission itself.
        PermissionUtils.requestMediaPermission(getActivity()).subscribe(this::onConnectResult);
    }

    private void onConnectResult(Boolean result) {
        if (!PermissionUtils.hasWriteStoragePermission()) {
            return;
        }
        // Swaps the scan button for a progress indicator. After 800 ms onConnectClicked hides the
        // panel, enables local stickers and reloads with loadAsync(true, true).
        scanButton.setVisibility(View.INVISIBLE);
        scanProgress.setVisibility(View.VISIBLE);
        scanProgress.smoothToShow();
        ThreadUtils.runOnMainDelayed(() -> onConnectClicked(), 800L);
    }
}
