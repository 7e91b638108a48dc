/*
 * Shows one user's online sticker packs in a swipe-to-refresh list, fetching pages through
 * OnlinePackApi on a background thread and applying the results on the main thread. The user id
 * and list key come from the fragment arguments and drive every request. Pull-to-refresh, the
 * first resume and the list footer all go through loadPacksAsync, and loadingFlag lets only one of
 * them run at a time. Results pass through removeHiddenPacks before reaching the adapter. Item
 * taps route through packActionListener to open a pack, like or share it, or confirm a report that
 * drops it from the list.
 */
package app.sticker.online;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratelio.sticker.feed.FeedAdapter;
import tracking.EventBuilder;
import app.base.BaseFragment;
import app.activity.ContentOpener;
import app.callback.PackListCallback;
import prefs.Prefs;
import core.AppContext;
import logging.Logger;
import app.list.ListItem;
import pro.ProLauncher;
import share.ShareLinkGenerator;
import app.sticker.feed.PackListItem;
import app.sticker6.FollowHelper;
import app.sticker6.PackHelper;
import app.sticker6.StickerWhitelistChecker;
import app.sticker6.WhatsAppHelper;
import app.sticker3.OnlinePackApi;
import app.ugc.UgcPackHelper;
import app.util.DebugSettings;
import app.util.StringUtils;
import app.util.ViewUtils;
import app.util.ToastUtils;
import dialog.WarningDialog;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import events.Analytics;
import events.EventParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserPackListFragment extends BaseFragment  {

    private SwipeRefreshLayout refreshLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private OnlineUserAdapter adapter;
    /**
     * Read from the "user_id" argument; loadPacks does nothing while it is null or empty, so a
     * fragment without arguments never loads.
     */
    private String userId;
    /**
     * From the "key" argument, defaulting to "download"; only "upload" selects filter 0 in
     * loadPacks, and the key also goes into the request tag and the open source label.
     */
    private String listKey;
    /**
     * Captured in onCreateView so openPack can start the pack screen from the listener.
     */
    private Activity activity;

    /**
     * Atomic because loads start on background threads while success and error callbacks reset it
     * on the main thread.
     */
    private AtomicBoolean loadingFlag = new AtomicBoolean(false);

    /**
     * Receives taps and footer-free item actions from the adapter; every item is assumed to be a
     * PackListItem wrapping an OnlineStickerPack.
     */
    private final FeedAdapter.OnItemClickListener packActionListener = new FeedAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Object item) {
            openItem((PackListItem) item);
        }

        @Override
        public void onItemAction(int action, Object item) {
            handleAction(action, (PackListItem) item);
        }

        public void openItem(PackListItem item) {
            openPack((OnlineStickerPack) item.getData(), "item");
        }

        // The source label is built from listKey, so the default key gives "user_download_list";
        // the click value tells item taps ("item") from the fallback action ("download") in
        // analytics.
        private void openPack(OnlineStickerPack pack, String click) {
            ContentOpener.openPackAsync(activity,
                    pack,
                    "user_" + listKey + "_list"
            );

            Analytics.logEventWithParams("User_Pack_Online_Item_Click",
                    EventBuilder.create()
                            .put("click", click)
                            .put("author", pack.getAuthorTypeName())
                            .build()
            );
        }

        // Actions 2 and 4 change the pack directly, action 3 asks for confirmation first, and any
        // other code just opens the pack.
        public void handleAction(int action, PackListItem item) {
            switch (action) {
                case 2:
                case 4:
                    handlePackAction(action, item);
                    break;
                case 3:
                    showReportPublic(item);
                    break;
                default:
                    openPack((OnlineStickerPack) item.getData(), "download");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept before inflation so the listener can use it even after the fragment detaches.
        activity = getActivity();
        return inflater.inflate(R.layout.fragment_pack_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first show the list is empty, so a full load runs with pull on and force off; on
        // later resumes only the reported filter is reapplied to the items already shown.
        if (adapter.getItems().isEmpty()) {
            loadPacksAsync("FirstIn", true, false);
        } else {
            filterReportedAsync();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read before any load, since loadPacks reads userId and listKey.
        readArguments();
        initViews(view);
    }

    private void onPull() {
        loadPacksAsync("onPull", true, true);
    }

    private void loadPacksAsync(String reason, boolean pull, boolean force) {
        Runnable r = () -> loadPacksFromPull(reason, pull, force);
        ThreadUtils.runOnBackground(r);
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        userId = args.getString("user_id", null);
        listKey = args.getString("key", "download");
    }

    private void loadPacksFromPull(String reason, boolean pull, boolean force) {
        loadPacks(reason, pull, force);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.swipeContainer);
        loadingIndicator = view.findViewById(R.id.avi);

        RecyclerView packList = view.findViewById(R.id.sticker_pack_list);

        // A pull asks for a forced reload that replaces the list.
        refreshLayout.setOnRefreshListener(this::onPull);
        ViewUtils.applyRefreshColors(refreshLayout);

        adapter = new OnlineUserAdapter(getLayoutInflater(), packActionListener);
        // Footer state 2 and onLoadMore both request the next page with pull off, which
        // applyPackList adds after the current items instead of replacing them.
        adapter.setViewHolderListener(new FeedViewHolder.ViewHolderListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 1:
                        ProLauncher.launch(getActivity(), ProLauncher.getSource(), true);
                        Analytics.logEventWithExtras("Footer_GP", EventParams.of("index", "User_Packs"));
                        break;
                    case 2:
                        loadPacksAsync("onMoreShow", false, true);
                        break;
                    case 3:
                        Analytics.logEventWithExtras("Footer_GP_Show", EventParams.of("index", "User_Packs"));
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                loadPacksAsync("OnMoreClick", false, true);
            }
        });

        packList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        packList.setLayoutManager(layoutManager);
    }

    private void loadPacks(String reason, boolean pull, boolean force) {
        // Also covers missing arguments: listKey stays null then, and this early return keeps
        // listKey.equals below from being reached.
        if (StringUtils.isEmpty(userId)) {
            return;
        }

        // Only one load may be in flight. Concurrent pull, footer and first-in requests return
        // here while the flag is set. The flag is cleared when a success result is applied in
        // applyPackList or when an error is reported. Cached results leave it set.
        if (!loadingFlag.compareAndSet(false, true)) {
            return;
        }

        // Posted before the request so the spinner or footer shows loading while the network call
        // runs.
        refreshUiAsync();

        // For example the default key "download" gives filter 1, and "upload" gives 0.
        boolean uc = !listKey.equals("upload");
        int filter = uc ? 1 : 0;
        PackListCallback<OnlineStickerPack> callback = new PackListCallback<OnlineStickerPack>() {
            @Override
            public void onSuccess(boolean preview, boolean somePreview, List<OnlineStickerPack> packs) {
                // Runs off the main thread: drops null packs and, outside debug mode, packs in UGC
                // type 3, marks each pack's whitelist status, strips hidden packs, then posts the
                // list to the main thread.
                List<ListItem> newList = new ArrayList<>();
                for (OnlineStickerPack pack : packs) {
                    if (pack == null || (!DebugSettings.isDebugMode() && UgcPackHelper.isPackInType(pack.getIdentifier(), 3))) {
                        continue;
                    }
                    boolean whiteList = StickerWhitelistChecker.isWhitelisted(AppContext.getAppContext(), pack.getIdentifier());
                    pack.setWhitelisted(whiteList);
                    newList.add(new PackListItem(pack));
                }

                removeHiddenPacks(newList);
                updateListAsync(newList, preview, somePreview);
            }

            @Override
            public void onError(List<OnlineStickerPack> packs, String errorMessage) {
                // Stops both loading indicators, picks the footer state from whether anything is
                // shown yet, and frees loadingFlag so a later pull or footer tap can retry.
                Logger.log("User.Pack.ListFragment", errorMessage);
                ThreadUtils.runOnMain(() -> {
                    refreshLayout.setRefreshing(false);
                    loadingIndicator.hide();
                    adapter.setLoadingState(adapter.getItems().isEmpty() ? 0 : 3);
                    loadingFlag.set(false);
                });
            }

            @Override
            public void onPreview(List<OnlineStickerPack> packs) {
                // Same filtering as onSuccess, but the result always replaces the list through
                // applyPreviewList.
                List<ListItem> newList = new ArrayList<>();
                for (OnlineStickerPack pack : packs) {
                    if (pack == null || (!DebugSettings.isDebugMode() && UgcPackHelper.isPackInType(pack.getIdentifier(), 3))) {
                        continue;
                    }
                    boolean whiteList = StickerWhitelistChecker.isWhitelisted(AppContext.getAppContext(), pack.getIdentifier());
                    pack.setWhitelisted(whiteList);
                    newList.add(new PackListItem(pack));
                }

                removeHiddenPacks(newList);
                setPreviewAsync(newList);
            }
        };

        // The tag combines this fragment's hash code with the list key, so two fragments for
        // different keys send separately tagged requests.
        OnlinePackApi.loadUserPackList(hashCode() + listKey, reason, userId, pull, force, filter, false, callback);
    }

    private void refreshUiAsync() {
        Runnable r = this::refreshUiAsyncInternal;
        ThreadUtils.runOnMain(r);
    }

    private void refreshUiAsyncInternal() {
        showRefreshingState();
    }

    private void showRefreshingState() {
        // The full-screen refresh spinner shows only when nothing is listed yet; otherwise the
        // footer's loading state is the only cue.
        refreshLayout.setRefreshing(adapter.getItems().isEmpty());
        adapter.setLoadingState(2);
    }

    private void updateListAsync(final List<ListItem> list, final boolean preview, final boolean somePreview) {
        Runnable r = () -> applyPackListAsync(list, preview, somePreview);
        ThreadUtils.runOnMain(r);
    }

    private void applyPackListAsync(List<ListItem> list, boolean preview, boolean somePreview) {
        applyPackList(list, preview, somePreview);
    }

    private void applyPackList(List<ListItem> newList, boolean preview, boolean somePreview) {
        refreshLayout.setRefreshing(false);
        // somePreview decides which footer state the adapter shows after the page lands.
        adapter.setLoadingState(somePreview ? 1 : 4);
        loadingIndicator.hide();
        // Cleared here so the next pull or load-more request can pass the compareAndSet gate.
        loadingFlag.set(false);

        // An empty preview clears whatever was shown, such as a stale list after a pull.
        if (preview && newList.isEmpty()) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            return;
        }

        // A preview result replaces the list; a non-preview page is added after the existing
        // items.
        if (preview) {
            adapter.clearItems();
            adapter.addItems(newList);
            adapter.notifyDataSetChanged();
        } else {
            Logger.log("User.Pack.ListFragment", "appended");
            adapter.addItems(newList);
            adapter.appendItems(newList);
        }
    }

    private void notifyUiAsync() {
        Runnable r = this::hideToastAsync;
        ThreadUtils.runOnMain(r);
    }

    private void setPreviewAsync(final List<ListItem> packLoaded) {
        Runnable r = () -> onPreviewLoaded(packLoaded);
        ThreadUtils.runOnMain(r);
    }

    private void onPreviewLoaded(List<ListItem> packLoaded) {
        applyPreviewList(packLoaded);
    }

    /**
     * Also makes the refresh layout visible in case it was hidden while nothing had loaded.
     */
    private void applyPreviewList(List<ListItem> newList) {
        Logger.log("User.Pack.ListFragment", "onDataLoadPreview: count=" + newList.size());
        loadingIndicator.hide();
        refreshLayout.setVisibility(View.VISIBLE);
        adapter.setLoadingState(4);
        adapter.clearItems();
        adapter.addItems(newList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Counters change locally and the item is redrawn at once, without waiting for the server.
     */
    private void handlePackAction(int action, PackListItem item) {
        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        switch (action) {
            case 2:
                Analytics.logEvent("User_Packs_Online_Like_Click");
                // The local set of this action's pack ids records whether the user already liked
                // the pack; the server call is sent only for a new like.
                boolean stared = UgcPackHelper.isPackInType(pack.getIdentifier(), action);
                if (!stared) {
                    OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                }
                long cc = pack.getlCount();
                // For example a pack with 10 likes not yet in the set shows 11; if it was already
                // in the set it shows 9, and togglePackId below flips its membership either way.
                pack.setlCount(stared ? cc - 1 : cc + 1);
                adapter.updateItem(item);
                break;
            case 3:
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                // Reached only from the confirmed report dialog; the report is sent and the item
                // leaves the list at once.
                adapter.removeItem(item);
                break;
            case 4:
                Analytics.logEvent("User_Packs_Online_Share_Click");
                pack.setsCount(pack.getsCount() + 1);
                adapter.updateItem(item);

                // Link creation may need the network, so it runs on a background thread while the
                // share count is already shown as increased.
                countShareAsync(pack);
                OnlinePackApi.operatePack(pack.getIdentifier(), OnlinePackApi.PackOperation.fromCode(action));
                break;
        }
        // Runs for every action, so the local per-action id sets track each like, report and
        // share.
        UgcPackHelper.togglePackId(pack.getIdentifier(), action);
    }

    private void countShareAsync(OnlineStickerPack pack) {
        Runnable r = () -> shareWithLink(pack);
        ThreadUtils.runOnBackground(r);
    }

    private void shareWithLink(OnlineStickerPack pack) {
        shareLink(pack);
    }

    /**
     * Runs on a background thread; the persistent toast stays up until notifyUiAsync hides it
     * after the share intent is sent.
     */
    private void shareLink(OnlineStickerPack pack) {
        showToastAsync(500, AppContext.getAppContext().getResources().getString(R.string.making_link));

        // A link cached on the pack from an earlier share is reused without generating a new one.
        if (!TextUtils.isEmpty(pack.getShareLink())) {
            WhatsAppHelper.shareWhatsAppLinkWithStats(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
            notifyUiAsync();
            return;
        }

        Pair<Boolean, String> result = ShareLinkGenerator.generateLink(ShareLinkGenerator.ShareLinkType.PACK,
                pack.getIdentifier(),
                pack.getShortId());
        // Only a successful result is stored on the pack, so a later share can reuse it.
        if (result.first) {
            pack.setShareLink(result.second);
        }

        // Shares whatever link the pack holds after the generation attempt.
        WhatsAppHelper.shareWhatsAppLinkWithStats(AppContext.getAppContext(), pack.getShareLink(), new Pair<>("pack", pack.getShortId()));
        notifyUiAsync();
    }

    /**
     * Called when the user cancels the persistent toast; any exception is swallowed so cancelling
     * cannot crash the share flow.
     */
    private void onShareCancelled() {
        try {
            Analytics.logEvent("User_Packs_Share_Cancel");
            notifyUiAsync();
        } catch (Exception ex) {

        }
    }

    private void showToastAsync(long delayMills, String content) {
        Runnable r = () -> showPendingToast(delayMills, content);
        ThreadUtils.runOnMain(r);
    }

    private void showPendingToast(long delayMills, String content) {
        showToastLater(delayMills, content);
    }

    private void showToastLater(long delayMills, String content) {
        // Shown for 5000 ms with onShareCancelled as its cancel action.
        ToastUtils.showPersistent(getActivity(), content, false, 5000, this::onShareCancelled);
    }

    private void hideToastAsync() {
        hideToast();
    }

    private void hideToast() {
        ToastUtils.hide(getActivity(), 500);
    }

    private void showReport(PackListItem packItem) {
        Analytics.logEvent("User_Packs_Online_Report_Show");
        WarningDialog dialog = new WarningDialog(getActivity());
        dialog.setTitle(getString(R.string.warning_tip));
        dialog.setMessage(getString(R.string.report_pack_tip));
        // Not cancelable, so only the cancel or confirm button closes it and each path logs its
        // own event.
        dialog.setCancelable(false);
        dialog.setCancelListener(v -> onReportCancel(dialog, v));

        dialog.setConfirmListener(v -> onReportSubmit(dialog, packItem, v));
        dialog.show();
    }

    private static void onReportCancel(WarningDialog dialog, View v) {
        dialog.dismiss();
        Analytics.logEvent("User_Packs_Online_Report_Cancel");
    }

    /**
     * Dismisses first, then applies report action 3, which sends the report and removes the item.
     */
    private void onReportSubmit(WarningDialog dialog, PackListItem packItem, View v) {
        dialog.dismiss();
        handlePackAction(3, packItem);
        Analytics.logEvent("User_Packs_Online_Report_Submit");
    }

    // Filters out packs of reported authors and reported pack ids off the main thread
    private void filterReportedAsync() {
        Runnable r = this::filterReportedPacks;
        ThreadUtils.runOnBackground(r);
    }

    private void filterReportedPacks() {
        filterReportedList();
    }

    /**
     * Marks items instead of removing them: reported items go to the adapter through
     * setReportedItems and the full list stays in place.
     */
    private void filterReportedList() {
        List<ListItem> items = adapter.getItems();
        if (items.isEmpty()) {
            return;
        }

        List<ListItem> reported = new ArrayList<>();
        List<String> reportedUserIds = FollowHelper.getReportedUserIds();
        String[] packIds = Prefs.getInstance().getStringArray("report_pack_ids");
        List<String> reportedPackIds = Arrays.asList(packIds);
        for (ListItem listItem : items) {
            if (!(listItem instanceof PackListItem)) {
                continue;
            }
            if (!(((PackListItem) listItem).getData() instanceof OnlineStickerPack)) {
                continue;
            }

            OnlineStickerPack op = (OnlineStickerPack) ((PackListItem) listItem).getData();
            // The author check comes first and continues, so a pack whose author and id are both
            // reported is added only once.
            if (op.getAuthorInfo() != null && !StringUtils.isEmpty(op.getAuthorInfo().getId())) {
                String op_u = op.getAuthorInfo().getId();
                if (reportedUserIds.contains(op_u)) {
                    reported.add(listItem);
                    continue;
                }
            }

            if (reportedPackIds.contains(op.getIdentifier())) {
                reported.add(listItem);
            }
        }

        adapter.setReportedItems(reported);

        // The adapter refresh has to happen on the main thread, so it is posted back after the
        // background scan.
        Runnable r = () -> updateAdapterPacks(items);
        ThreadUtils.runOnMain(r);
    }

    /**
     * Redraws the list with the new reported set, then asks PackHelper to whitelist every pack
     * item still held.
     */
    private void updateAdapterPacks(List<ListItem> items) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 加入白名单
        List<OnlineStickerPack> list = new ArrayList<>();
        for (ListItem li : items) {
            if (li instanceof PackListItem) {
                list.add(((OnlineStickerPack) ((PackListItem) li).getData()));
            }
        }

        OnlineStickerPack[] packs = new OnlineStickerPack[list.size()];
        list.toArray(packs);
        // When whitelisting finishes, the callback result is ignored and the list is simply
        // redrawn on the main thread.
        PackHelper.whitelistOnlinePacks((result) -> refreshPacks(result),
                packs);
    }

    private void refreshPacks(List<?> result) {
        notifyAdapterAsync();
    }

    private void notifyAdapterAsync() {
        Runnable r = this::notifyAdapter;
        ThreadUtils.runOnMain(r);
    }

    private void notifyAdapter() {
        notifyAdapterChanged();
    }

    private void notifyAdapterChanged() {
        // Guards against a callback arriving before initViews has created the adapter.
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Public so the item listener can call it; the dialog is built on the main thread.
     */
    public void showReportPublic(PackListItem packItem) {
        Runnable r = () -> showReportDialog(packItem);
        ThreadUtils.runOnMain(r);
    }

    private void showReportDialog(PackListItem packItem) {
        showReport(packItem);
    }

    /**
     * Filters a freshly loaded page in place before it reaches the adapter: packs whose id is
     * reported or already installed, and packs by a reported author, are removed.
     */
    private void removeHiddenPacks(List<ListItem> newList) {
        String[] packIds = Prefs.getInstance().getStringArray("report_pack_ids");
        List<String> reportedPacks = Arrays.asList(packIds);
        List<ListItem> rl = new ArrayList<>();
        List<String> installedPackIds = UgcPackHelper.getInstalledPacks();
        List<String> reportedUserIds = FollowHelper.getReportedUserIds();
        for (ListItem listItem : newList) {
            if (!(listItem instanceof PackListItem)) {
                continue;
            }
            if (!(((PackListItem) listItem).getData() instanceof OnlineStickerPack)) {
                continue;
            }
            OnlineStickerPack pack = (OnlineStickerPack) ((PackListItem) listItem).getData();
            String packId = pack.getIdentifier();
            // A pack with this exact id is always kept, whatever the report or install lists say.
            if (StringUtils.equals(packId, "ads_09a6440c-4023-476f-86fc-144826eb5cff")) {
                continue;
            }

            // For example a pack already installed on the device is removed even if neither it nor
            // its author was reported.
            if (reportedPacks.contains(packId)
                || installedPackIds.contains(packId)) {
                rl.add(listItem);
            } else if (pack.getAuthorInfo() != null && !StringUtils.isEmpty(pack.getAuthorInfo().getId())) {
                String op_u = pack.getAuthorInfo().getId();
                if (reportedUserIds.contains(op_u)) {
                    rl.add(listItem);
                }
            }
        }

        // Removal waits until after the loop because changing newList while iterating it would
        // break the for-each loop.
        newList.removeAll(rl);
    }
}
