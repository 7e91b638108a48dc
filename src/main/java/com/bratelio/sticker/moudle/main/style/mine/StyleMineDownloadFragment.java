/*
 * Lists the locally stored sticker packs, leaving out packs whose identifiers start with "box_"
 * and packs whose identifiers LocalMineRepository returns, and marks each row with the state of
 * its cloud transfer. refresh starts the spinner and loads packs on a background thread, then
 * loadLocalPacks swaps the adapter contents on the main thread. While the fragment is resumed,
 * downloadListener is registered with the shared CloudPackManager. Each transfer callback is moved
 * onto the main thread, where an "upload_status" code is written into the pack's extras and the
 * matching rows are redrawn. onResume registers the listener and onPause removes it.
 */
package com.bratelio.sticker.moudle.main.style.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.PojoUtils;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.CustomTitleBar;

import app.activity.ContentOpener;
import com.bratelio.sticker.feed.FeedAdapter;
import app.base.BaseFragment;
import app.list.ListItem;
import app.mine.local.LocalMineRepository;
import app.sticker.feed.StickerPackItem;
import app.sticker6.PackHelper;
import app.ugc.CloudPackManager;
import app.ugc.PackListener;
import app.ugc.PackManagerHolder;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import titlebar.TitleBar;
import sticker.pack.ui.LocalPacksAdapter;
import events.Analytics;

import com.calrolin.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class StyleMineDownloadFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private LocalPacksAdapter adapter;
    /**
     * Maps transfer callbacks to status codes: start and loaded give 1, progress gives 2, success
     * gives 3, and failure, error and permission denied give 4. The Object-typed callbacks cast to
     * StickerPack and hand off to the typed ones.
     */
    private PackListener.UploadListener downloadListener = new PackListener.UploadListenerAdapter() {
        @Override
        public boolean accepts(Object pack) {
            return acceptsPack((StickerPack) pack);
        }

        @Override
        public boolean acceptsPack(StickerPack pack) {
            // Scans the current rows and compares each with PojoUtils.isEquals, so events for
            // packs not in the list are rejected.
            for (ListItem item : adapter.getItems()) {
                if (item instanceof StickerPackItem) {
                    if (PojoUtils.isEquals((StickerPack) item.getData(), pack)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onUploadStart(StickerPack pack) {
            // postStatus already moves the work to the main thread, so this callback needs no
            // wrapper of its own.
            StyleMineDownloadFragment.this.postStatus(pack, 1);
        }


        @Override
        public void onProgress(Object pack, long total, long progress) {
            // The total and progress values are not used further on; only code 2 is posted.
            onUploadProgress((StickerPack) pack, total, progress);
        }

        private void handleUploadSuccess(StickerPack data, OnlineStickerPack synced) {
            postStatus(data, 3);
        }

        private void handleUploadFailed(StickerPack pack) {
            postStatus(pack, 4);
        }

        private void handleError(StickerPack pack, Throwable e) {
            // Errors show a toast in addition to the failure status; the other failure paths only
            // set code 4.
            postToastOnMain("onFailed");
            postStatus(pack, 4);
        }

        private void handlePermissionDenied(StickerPack pack) {
            postStatus(pack, 4);
        }

        private void postUploadSuccess(StickerPack data, OnlineStickerPack synced) {
            // Each post helper moves its matching handle method onto the main thread, because
            // applyStatus touches adapter rows.
            ThreadUtils.runOnMain(() -> handleUploadSuccess(data, synced));
        }

        private void postUploadFailed(StickerPack pack) {
            ThreadUtils.runOnMain(() -> handleUploadFailed(pack));
        }

        private void postError(StickerPack pack, Throwable e) {
            ThreadUtils.runOnMain(() -> handleError(pack, e));
        }

        private void postPermissionDenied(StickerPack pack) {
            ThreadUtils.runOnMain(() -> handlePermissionDenied(pack));
        }

        @Override
        public void onUploadSuccess(StickerPack data, OnlineStickerPack synced) {
            postUploadSuccess(data, synced);
        }

        @Override
        public void onUploadFailed(StickerPack pack) {
            postUploadFailed(pack);
        }

        @Override
        public void onLoaded(Object pack) {
            // A loaded event is treated the same as an upload start and sets code 1.
            onUploadStart((StickerPack) pack);
        }

        @Override
        public void onUploadProgress(StickerPack pack, long total, long progress) {
            postStatus(pack, 2);
        }

        @Override
        public void onError(Object pack, Throwable e) {
            onUploadError((StickerPack) pack, e);
        }

        @Override
        public void onUploadError(StickerPack pack, Throwable e) {
            postError(pack, e);
        }

        @Override
        public void onPermissionDenied(Object pack) {
            onUploadPermissionDenied((StickerPack) pack);
        }

        @Override
        public void onUploadPermissionDenied(StickerPack pack) {
            postPermissionDenied(pack);
        }
    };
    private FragmentActivity hostActivity;
    private CloudPackManager downloader;
    private final FeedAdapter.OnItemClickListener itemListener = new FeedAdapter.OnItemClickListener() {
        public void onItemClick(int position, Object item) {
            onPackClickAt(position, (StickerPackItem) item);
        }

        @Override
        public void onItemClick(Object data) {
            onPackClick((StickerPackItem) data);
        }

        public void onPackClickAt(int position, StickerPackItem packItem) {
        }

        public void onPackClick(StickerPackItem packItem) {
            openPack(packItem);
        }

        private void openPack(StickerPackItem packItem) {
            // Box packs log one extra event. Both item events are always logged, then the pack is
            // opened asynchronously with "local_list" as the source.
            if (StringUtils.startsWith(((StickerPack) packItem.getData()).getIdentifier(), "box_")) {
                Analytics.logEvent("Mine_Packs_Box_Detail");
            }
            Analytics.logEvent("Mine_Packs_Item_Detail");
            Analytics.logEvent("Mine_Packs_Item_Click");
            ContentOpener.openPackAsync(hostActivity, packItem.getData(), "local_list");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the host activity so that openPack can use it later from the click listener.
        hostActivity = getActivity();
        return inflater.inflate(R.layout.fragment_style_mine_download, container, false);
    }

    private void onTitleBarBack(View view) {
    }

    private void initTitleBar(View rootView) {
        CustomTitleBar barView = rootView.findViewById(R.id.fragment_title);
        barView.removePadding();
        TitleBar.TitleBarConfig config = new TitleBar.TitleBarConfig.TitleBarConfigBuilder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .onBackClick(view -> onTitleBarBack(view))
                .backIcon(R.drawable.thin_back)
                .showBackButton(true)
                .build();
        barView.setConfig(config);
        barView.setTitle(getString(R.string.style_added));
    }

    private void onRefreshDone() {
        finishRefresh();
    }

    private void updateStatus(StickerPack pack, int statusCode) {
        applyStatus(pack, statusCode);
    }

    private void showToastOnMain(String message) {
        showToast(message);
    }

    private void loadLocalPacks() {
        // Runs on the background thread started by refresh.
        List<StickerPack> packs = PackHelper.loadAllPacks(true, true);
        List<StickerPackItem> packItems = new ArrayList<>();
        // A pack is skipped when its identifier starts with "box_" or is in this list. For
        // example, "box_7" and a listed id are skipped, and any other pack is wrapped in a
        // StickerPackItem in its original order.
        List<String> bookmarkIds = LocalMineRepository.getPackIds();
        for (StickerPack pack : packs) {
            if (StringUtils.startsWith(pack.getIdentifier(), "box_")) {
                continue;
            }
            if (bookmarkIds.contains(pack.getIdentifier())) {
                continue;
            }
            packItems.add(new StickerPackItem(pack));
        }
        // The list is replaced, the spinner stopped and the list redrawn on the main thread, where
        // the RecyclerView's data may change.
        ThreadUtils.runOnMain(() -> {
            adapter.clearItems();
            adapter.addItems(packItems);
            onRefreshDone();
        });
    }

    private void postRefreshDone() {
        ThreadUtils.runOnMain(() -> onRefreshDone());
    }

    /**
     * Stops the spinner, refreshes adapter item 4 and then redraws the whole list.
     */
    private void finishRefresh() {
        refreshLayout.setRefreshing(false);
        adapter.refreshItem(4);
        adapter.notifyDataSetChanged();
    }

    private void postStatus(StickerPack pack, int statusCode) {
        ThreadUtils.runOnMain(() -> updateStatus(pack, statusCode));
    }

    private void applyStatus(StickerPack pack, int statusCode) {
        // The code is written into the extras of the pack object that the callback passed in. If
        // no row matches, only the extras change and nothing is redrawn.
        pack.getExtras().putExtra("upload_status", statusCode);
        for (ListItem item : adapter.getItems()) {
            if (item instanceof StickerPackItem) {
                if (PojoUtils.isEquals((StickerPack) item.getData(), pack)) {
                    adapter.updateItem(item);
                }
            }
        }
    }

    private void postToastOnMain(String message) {
        ThreadUtils.runOnMain(() -> showToastOnMain(message));
    }

    private void showToast(String message) {
        ToastUtils.showShortToast(getActivity(), message);
    }

    private void initViews(View view) {
        initTitleBar(view);
        refreshLayout = view.findViewById(R.id.swipeContainer);

        RecyclerView recyclerView = view.findViewById(R.id.sticker_pack_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Pulling down the list runs the same background reload that onResume starts.
        refreshLayout.setOnRefreshListener(() -> refresh());
        ViewUtils.applyRefreshColors(refreshLayout);
        // The adapter is created here, and both acceptsPack and applyStatus read it. This works
        // because onViewCreated runs before onResume, where the listener is registered.
        adapter = new LocalPacksAdapter(getLayoutInflater(), itemListener);
        recyclerView.setAdapter(adapter);
        adapter.refreshItem(1);
        adapter.refreshItem(2);
    }

    private void refresh() {
        refreshLayout.setRefreshing(true);
        ThreadUtils.runOnBackground(() -> loadLocalPacks());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the listener and clears the field, so onResume fetches the manager again
        // from PackManagerHolder each time.
        downloader.removeListener(downloadListener);
        downloader = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so packs added while the fragment was hidden appear in the
        // list.
        refresh();
        if (downloader == null) {
            downloader = PackManagerHolder.getInstance().getCloudManager();
        }
        downloader.addListener(downloadListener);
        // Asks the manager to report current progress to its listeners, including the one just
        // added, so transfers already running can update their rows.
        downloader.notifyCurrentProgress();
    }
}
