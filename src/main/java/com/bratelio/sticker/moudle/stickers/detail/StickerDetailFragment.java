/*
 * Shows one sticker's detail page and carries out the user's actions on it, as the view for
 * StickerDetailPresenter. onViewCreated binds views and buttons, hands the arguments to the
 * presenter, then asks it to reload the sticker and load the banner. The presenter answers through
 * the StickerDetailView methods, each routed through ui(). Downloads go through download(), which
 * records operate for the SimulateController sheet and its retry. NoWaterAdViewModel, wired in
 * onCreate, unlocks the no-watermark download through its reward unless the user is VIP.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.stickers.detail.vm.NoWaterAdViewModel;
import com.bratelio.sticker.pojo.DalveRo;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import admodel.AdWrapper;
import app.activity.ContentOpener;
import app.ads.AdRenderer;
import app.pack.PackDialog;
import app.page.tracking.StickerDetailPreLoadData;
import app.packdetail.DownloadDialog;
import app.sticker.detail.DownloadResult;
import app.sticker.detail.StickerDetailActions;
import app.sticker.detail.StickerDetailPresenter;
import app.sticker.detail.StickerDetailView;
import app.sticker.model.StickerInfo;
import app.sticker.model.WrappedStickerInfo;
import app.sticker6.SimulateController;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import events.Analytics;
import kotlin.Unit;
import mvp.MvpFragment;
import status.UserStatus;

/**
 * The content of StickerDetailActivity: the sticker (from the activity's extras), its author, pack
 * and tags; add to WhatsApp, download with or without watermark (the latter behind the SDHR reward
 * ad), share, copy link, edit, the "more" menu; the banner; related stickers or local history
 * below. StickerDetailPresenter drives it, partly from background threads, so every view update
 * is posted to the main thread.
 */
public class StickerDetailFragment extends MvpFragment<StickerDetailPresenter> implements StickerDetailView {
    /**
     * Main-thread handler for ui() posts and the loading timeout; onDestroyView clears everything
     * still queued on it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * The download sheet; one instance lives as long as the fragment, so its state carries over
     * between tries.
     */
    private final SimulateController simulateController = new SimulateController();
    private final StickerGridAdapter adapter = new StickerGridAdapter();
    private Consumer<Boolean> menuVisibilityListener;
    private NoWaterAdViewModel noWaterVm;
    /**
     * The operation of the latest download request; the sheet is given it and onRetry repeats it.
     * It starts as ADD_WA, so a retry before any request adds to WhatsApp.
     */
    private SimulateController.SimulateOperate operate = SimulateController.SimulateOperate.ADD_WA;
    /**
     * Set by setWaDownloadMode; when true, showDownloadResult shows a failed result as success.
     */
    private boolean waDownloadMode;

    private View content;
    private ImageView stickerImage;
    private TextView title;
    private TextView author;
    private TextView description;
    private TextView packText;
    private TextView publicState;
    private TextView packNotice;
    private TextView emptyView;
    private View loadingLayout;
    private TextView loadingText;
    private View addButton;
    private View downloadButton;
    private View noWaterButton;
    private View editButton;
    private ViewGroup bannerContainer;

    /** The right download button: without watermark for VIP users or after the reward, else the reward ad first. */
    private final View.OnClickListener rightDownloadBtn = v -> {
        Analytics.logEvent("StickerDetail_NoWater_Click");
        // The VIP check comes first, so VIP users never go through the reward. For a non-VIP user
        // with no view model yet, the click does nothing.
        if (UserStatus.isVip() || (noWaterVm != null && noWaterVm.isRewarded())) {
            // The result's flag set to true marks a no-watermark download, the same mapping
            // onRetry uses for NO_WATER.
            download(SimulateController.SimulateOperate.NO_WATER, new DownloadResult(SimulateController.SimulateOperate.DOWNLOAD, true));
        } else if (noWaterVm != null) {
            noWaterVm.onNoWaterLock();
        }
    };

    @Override
    public StickerDetailPresenter createPresenter() {
        return new StickerDetailPresenter(this);
    }

    /**
     * Gives callers outside the fragment the presenter, typed as its actions interface.
     */
    public StickerDetailActions getActions() {
        return getPresenter();
    }

    /** Told whether the title bar's HD menu shows (an HD sticker for a user who is not VIP). */
    public void setMenuVisibilityListener(Consumer<Boolean> listener) {
        this.menuVisibilityListener = listener;
    }

    /**
     * Copies the sticker's content URI as a raw-URI clip, not its image bytes. It returns silently
     * when there is no config, no URI, or the fragment has no context.
     */
    public static void runClipboardCopy(StickerDetailFragment fragment) {
        WrappedStickerInfo info = fragment.getPresenter().getStickerConfig();
        Uri uri = info == null ? null : info.generateStickerUri();
        if (uri == null || fragment.getContext() == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newRawUri("sticker", uri));
        ToastUtils.showText(fragment.requireContext(), "Sticker copied");
    }

    /** The link is made off the main thread (it may ask the server), then copied. */
    public static void runCopyLink(StickerDetailFragment fragment) {
        Analytics.logEvent("StickerDetail_CopyLink_Click");
        // The application context is taken up front, so the toast and clipboard still work if the
        // fragment detaches before the background call returns. requireContext throws if the
        // fragment is already detached at the click.
        final Context context = fragment.requireContext().getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            String link = fragment.getPresenter().getShareUrl();
            ThreadUtils.runOnMainThread(() -> {
                if (StringUtils.isEmpty(link)) {
                    ToastUtils.showText(context, "No link for this sticker");
                    return;
                }
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
                ToastUtils.showText(context, "Link copied");
            });
        });
    }

    public static void runEditAction(StickerDetailFragment fragment) {
        Analytics.logEvent("StickerDetail_Edit_Click");
        // The entry name passed to makeSticker tells mix stickers apart from all others.
        boolean mix = fragment.getPresenter().getStickerData() instanceof MixSticker;
        fragment.getPresenter().makeSticker(mix ? "mixsticker_detail" : "sticker_detail");
    }

    /**
     * Lets other classes attach the same no-watermark handler that this page's button uses.
     */
    public static View.OnClickListener getRightDownloadBtn(StickerDetailFragment fragment) {
        return fragment.rightDownloadBtn;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noWaterVm = new ViewModelProvider(this).get(NoWaterAdViewModel.class);
        noWaterVm.setPageHashCode(requireActivity().hashCode());
        // The callback gets a duration in milliseconds. A positive value shows the loading overlay
        // with that timeout; zero or less hides it. Example: 5000 shows "Load Reward Video" and
        // hides it after 5 s unless it is hidden earlier.
        noWaterVm.setRewardResult(ms -> {
            if (ms > 0) {
                showLoading(ms, "Load Reward Video");
            } else {
                hideLoading();
            }
            return Unit.INSTANCE;
        });
        noWaterVm.setAdFailed(adWrapper -> {
            // Called with the loaded reward ad (the listener's loaded-with-ad callback): show it.
            ui(() -> noWaterVm.showAd(requireActivity(), adWrapper));
            return Unit.INSTANCE;
        });
        noWaterVm.setRewardClose(new DetailOnClickAction(this));
        noWaterVm.setLockCallback(() -> {
            Analytics.logEvent("StickerDetail_NoWater_Lock");
            return Unit.INSTANCE;
        });
        getLifecycle().addObserver(noWaterVm);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = view.findViewById(R.id.detail_content);
        stickerImage = view.findViewById(R.id.sticker_image);
        title = view.findViewById(R.id.sticker_title);
        author = view.findViewById(R.id.sticker_author);
        description = view.findViewById(R.id.sticker_desc);
        packText = view.findViewById(R.id.sticker_pack);
        publicState = view.findViewById(R.id.sticker_public_state);
        packNotice = view.findViewById(R.id.pack_notice);
        emptyView = view.findViewById(R.id.empty_view);
        loadingLayout = view.findViewById(R.id.loading_layout);
        loadingText = view.findViewById(R.id.loading_text);
        addButton = view.findViewById(R.id.add_button);
        downloadButton = view.findViewById(R.id.download_button);
        noWaterButton = view.findViewById(R.id.download_nowater_button);
        editButton = view.findViewById(R.id.edit_button);
        bannerContainer = view.findViewById(R.id.banner_container);
        RecyclerView related = view.findViewById(R.id.related_list);
        // Related stickers, history and recommended files share this one grid of three columns.
        related.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        related.setAdapter(adapter);

        addButton.setOnClickListener(v -> {
            Analytics.logEvent("StickerDetail_Add_Click");
            download(SimulateController.SimulateOperate.ADD_WA, null);
        });
        downloadButton.setOnClickListener(v -> {
            Analytics.logEvent("StickerDetail_Download_Click");
            download(SimulateController.SimulateOperate.DOWNLOAD, new DownloadResult(SimulateController.SimulateOperate.DOWNLOAD, false));
        });
        noWaterButton.setOnClickListener(rightDownloadBtn);
        view.findViewById(R.id.share_button).setOnClickListener(v -> getPresenter().shareStickerWithTrack());
        view.findViewById(R.id.copy_link_button).setOnClickListener(v -> new DetailCopyLinkAction(this).invoke());
        editButton.setOnClickListener(v -> new DetailEditAction(this).invoke());
        view.findViewById(R.id.more_button).setOnClickListener(v -> getPresenter().showMenu());
        // A long press copies the sticker to the clipboard. Returning true consumes the press, so
        // no click follows it.
        stickerImage.setOnLongClickListener(v -> {
            new DetailClipboardCopyAction(this).invoke();
            return true;
        });

        // Retry repeats the last operation: ADD_WA with no result, otherwise a DOWNLOAD result
        // whose flag is true only for NO_WATER. Example: after a failed no-watermark try, retry
        // calls download(NO_WATER, DownloadResult(DOWNLOAD, true)).
        simulateController.setOnRetry(() -> {
            download(operate, operate == SimulateController.SimulateOperate.ADD_WA ? null
                    : new DownloadResult(SimulateController.SimulateOperate.DOWNLOAD, operate == SimulateController.SimulateOperate.NO_WATER));
            return Unit.INSTANCE;
        });
        // Closing the sheet turns the buttons back on, whatever state the sheet was in.
        simulateController.setOnDismiss(() -> {
            setDownloadEnabled(true);
            return Unit.INSTANCE;
        });

        // The presenter receives the arguments before the reload and the banner load are
        // requested.
        readArguments();
        getPresenter().reloadSticker(false);
        getPresenter().loadBannerAd();
    }

    /** The extras StickerDetailActivity copies: a sticker id (or a local file path), or the sticker object. */
    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments the page shows the empty view and none of the presenter's setters run.
        if (args == null) {
            showEmpty();
            return;
        }
        StickerDetailActions actions = getPresenter();
        String sticker = args.getString("sticker");
        // A value starting with "/" is taken as a local file path for setStickerPath; anything
        // else, null included, goes to setStickerId.
        if (sticker != null && sticker.startsWith("/")) {
            actions.setStickerPath(sticker);
        } else {
            actions.setStickerId(sticker);
        }
        actions.setCategory(args.getString("source"));
        Serializable virtual = args.getSerializable("virtualSticker");
        // Each optional extra is applied only when it is present and of the expected type; a
        // missing or differently typed one is skipped.
        if (virtual instanceof VirtualSticker) {
            actions.setVirtualSticker((VirtualSticker) virtual);
        }
        Object mine = args.getParcelable("mineLocalSticker");
        if (mine instanceof MineLocalSticker) {
            actions.setTalnoVan((MineLocalSticker) mine);
        }
        Serializable mix = args.getSerializable("landeVanSticker");
        if (mix instanceof MixSticker) {
            actions.setMixSticker((MixSticker) mix);
        }
        ArrayList<String> tags = args.getStringArrayList("tenorTags");
        if (tags != null && !tags.isEmpty()) {
            // Only the first tag is passed on.
            actions.setStickerTag(tags.get(0));
        }
        Object preview = args.getParcelable("preview");
        // A preload URL shows an image at once, before the sticker loads; bindOnlineSticker or
        // refreshViews may replace it later.
        if (preview instanceof StickerDetailPreLoadData && !StringUtils.isEmpty(((StickerDetailPreLoadData) preview).getUrl())) {
            ImageLoader.load(stickerImage, ((StickerDetailPreLoadData) preview).getUrl());
        }
    }

    /** The presenter turns the buttons off and on (reward dialog, failed download). */
    private void download(SimulateController.SimulateOperate op, DownloadResult result) {
        // Recorded before startDownload, because startDownloadProgress and onRetry both read
        // operate.
        operate = op;
        getPresenter().startDownload(true, result);
    }

    /** Runs on the main thread while the fragment has its view. */
    private void ui(Runnable action) {
        // The check runs when the action executes, so a post that lands after the view is
        // destroyed does nothing.
        Runnable guarded = () -> {
            if (isAdded() && getView() != null) {
                action.run();
            }
        };
        // On the main thread the action runs at once, in order with the caller's code; from any
        // other thread it is queued on main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            main.post(guarded);
        }
    }

    @Override
    public void bindOnlineSticker(OnlineSticker sticker) {
        ui(() -> {
            // A null sticker only hides the author row; the image and other fields keep what they
            // had.
            if (sticker == null) {
                author.setVisibility(View.GONE);
                return;
            }
            author.setVisibility(View.VISIBLE);
            author.setText(sticker.getAuthorName());
            author.setOnClickListener(v -> ContentOpener.openUserProfileById(requireContext(), sticker.getAuthorId(), "StickerDetail"));
            ImageLoader.load(stickerImage, sticker.getUrl());
        });
    }

    @Override
    public void refreshViews() {
        ui(() -> {
            WrappedStickerInfo info = getPresenter().getStickerConfig();
            Object data = getPresenter().getStickerData();
            emptyView.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            if (info != null) {
                title.setText(info.getTitle());
                description.setText(info.getDescription());
                // The config's URI is loaded only for non-OnlineSticker data, because
                // bindOnlineSticker loads an OnlineSticker's image from its URL.
                if (!(data instanceof OnlineSticker) && info.generateStickerUri() != null) {
                    ImageLoader.load(stickerImage, info.generateStickerUri());
                }
            }
            // Edit shows only for JsonModels data, and the no-watermark button is hidden for
            // DalveRo data.
            editButton.setVisibility(data instanceof JsonModels ? View.VISIBLE : View.GONE);
            noWaterButton.setVisibility(data instanceof DalveRo ? View.GONE : View.VISIBLE);
            // hd is true only for an HD StickerInfo, and the listener is told true only when the
            // user is also not VIP.
            boolean hd = data instanceof StickerInfo && ((StickerInfo) data).isHdSticker();
            if (menuVisibilityListener != null) {
                menuVisibilityListener.accept(hd && !UserStatus.isVip());
            }
        });
    }

    @Override
    public void showEmpty() {
        ui(() -> {
            content.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showLoading(long timeoutMs, String message) {
        ui(() -> {
            loadingText.setText(message);
            loadingLayout.setVisibility(View.VISIBLE);
            // Each call restarts the timeout. The pending hide is removed before the new one is
            // posted, so an earlier, shorter timeout cannot hide a newer message.
            main.removeCallbacks(hideLoadingTask);
            main.postDelayed(hideLoadingTask, timeoutMs);
        });
    }

    /**
     * A single Runnable instance, so that removeCallbacks can find the pending timeout.
     */
    private final Runnable hideLoadingTask = this::hideLoading;

    @Override
    public void hideLoading() {
        ui(() -> loadingLayout.setVisibility(View.GONE));
    }

    @Override
    public void setPackId(String packId) {
        // The pack id is kept only as the pack text's tag.
        ui(() -> packText.setTag(packId));
    }

    @Override
    public void setPackName(String packName) {
        ui(() -> {
            // A null or empty name hides the pack row.
            packText.setVisibility(StringUtils.isEmpty(packName) ? View.GONE : View.VISIBLE);
            packText.setText(packName);
        });
    }

    @Override
    public void setPublished(boolean published) {
        ui(() -> {
            // Public or Private shows only for the user's own local stickers, though the text is
            // set either way.
            publicState.setVisibility(getPresenter().getStickerData() instanceof MineLocalSticker ? View.VISIBLE : View.GONE);
            publicState.setText(published ? "Public" : "Private");
        });
    }

    @Override
    public void showStickers(List stickers, boolean local, boolean hasMore) {
        // Replaces the grid's whole list, as showRecommendedPacks does.
        ui(() -> adapter.setItems(stickers));
    }

    @Override
    public void showPackNotice(String notice) {
        ui(() -> {
            // A null or empty notice hides the notice view.
            packNotice.setVisibility(StringUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
            packNotice.setText(notice);
        });
    }

    @Override
    public void showRecommendedPacks(List packUris, boolean hasMore) {
        ui(() -> adapter.setItems(packUris));
    }

    @Override
    public void showBannerAd(AdWrapper adWrapper) {
        ui(() -> AdRenderer.render(requireActivity(), bannerContainer, null, adWrapper, "sdb1"));
    }

    @Override
    public void showRewardAd(AdWrapper adWrapper) {
        ui(() -> AdRenderer.renderInActivity(requireActivity(), adWrapper, "pdr1"));
    }

    /** The reward dialog: its reward button plays the video (primary), its close button gives up (secondary). */
    @Override
    public void showRewardDialog() {
        ui(() -> {
            PackDialog dialog = new PackDialog(requireActivity(), true);
            dialog.show();
            dialog.setOnRewardClickListener(v -> {
                dialog.dismiss();
                new DetailPrimaryAction(this).invoke();
            });
            dialog.setOnCancelClickListener(v -> {
                dialog.dismiss();
                new DetailSecondaryAction(this).invoke();
            });
        });
    }

    @Override
    public void startDownloadProgress() {
        ui(() -> {
            // A sheet still open from an earlier try (e.g. its OOPS) makes way for the new one.
            simulateController.dismiss();
            // Before the new sheet, which starts on preparing from its own view: on it, the posted prepare
            // would run after the presenter's next state (its OOPS) and hide it.
            simulateController.showPrepare();
            // The sheet is built for a sticker download and given the operation download()
            // recorded, then shown.
            simulateController.createDialog(DownloadDialog.DownloadType.STICKER);
            simulateController.setOperate(operate);
            simulateController.showDialog(getChildFragmentManager());
        });
    }

    @Override
    public void finishDownloadProgress() {
        ui(simulateController::showConnect);
    }

    @Override
    public void setDownloadEnabled(boolean enabled) {
        ui(() -> {
            // The three download buttons change together; while they are disabled, none of them
            // can start another request.
            addButton.setEnabled(enabled);
            downloadButton.setEnabled(enabled);
            noWaterButton.setEnabled(enabled);
            // Enabled again while the sheet still waits: the download did not happen.
            SimulateController.SimulateState state = simulateController.getState();
            if (enabled && simulateController.isShowing()
                    && (state == SimulateController.SimulateState.PREPARE || state == SimulateController.SimulateState.CONNECT)) {
                simulateController.showFail();
            }
        });
    }

    @Override
    public void setWaDownloadMode(boolean waEdit) {
        ui(() -> {
            waDownloadMode = waEdit;
            ((TextView) addButton).setText(waEdit ? "Download for WhatsApp" : "Add to WhatsApp");
        });
    }

    @Override
    public void showDownloadResult(boolean success, boolean playAnim) {
        ui(() -> {
            if (success) {
                // playAnim decides whether the success state animates.
                simulateController.showSuccess(playAnim);
            } else if (waDownloadMode) {
                // WhatsApp-download mode: the file was handed to the sheet, which saves it.
                simulateController.showSuccess(false);
            } else {
                simulateController.showFail();
            }
            // Every result turns the buttons back on. This nested ui() call already runs on the
            // main thread, so it runs at once. The sheet is now out of PREPARE and CONNECT, so
            // setDownloadEnabled does not switch it to fail.
            setDownloadEnabled(true);
        });
    }

    /** Installed: the sheet shows success. Otherwise WhatsApp's own add dialog follows, so the sheet closes. */
    @Override
    public void onDownloadCompleted(boolean installed) {
        ui(() -> {
            if (installed) {
                simulateController.showSuccess(true);
            } else {
                simulateController.dismiss();
            }
            // Buttons come back on in both cases, as in showDownloadResult.
            setDownloadEnabled(true);
        });
    }

    @Override
    public void showNoWhatsApp() {
        ui(() -> ToastUtils.showText(requireContext(), "WhatsApp is not installed"));
    }

    @Override
    public SimulateController getSimulateController() {
        return simulateController;
    }

    @Override
    public void setSimulateState(SimulateController.SimulateState state) {
        ui(() -> {
            // Maps each presenter state to the sheet's matching call; SUCCESS here always
            // animates.
            switch (state) {
                case PREPARE:
                    simulateController.showPrepare();
                    break;
                case CONNECT:
                    simulateController.showConnect();
                    break;
                case SUCCESS:
                    simulateController.showSuccess(true);
                    break;
                case FAIL:
                    simulateController.showFail();
                    break;
                case CANCEL:
                    simulateController.showCancel();
                    break;
                case OOPS:
                    simulateController.showOops();
                    break;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Drops pending ui() posts and the loading timeout before the view goes, then lets the
        // presenter release its listeners.
        main.removeCallbacksAndMessages(null);
        getPresenter().releaseListeners();
        super.onDestroyView();
    }

    /** Related stickers, local history (DalveRo) or recommended files (Uri), three a row; a tap opens that sticker's detail. */
    private final class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.Holder> {
        /**
         * Holds items of mixed types; binding and opening choose by instanceof.
         */
        private final List<Object> items = new ArrayList<>();

        void setItems(List list) {
            items.clear();
            // A null list empties the grid.
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Cells are 110 dp tall; for example, at density 3.0 that is 330 px, truncated to an
            // int.
            int size = (int) (110 * parent.getResources().getDisplayMetrics().density);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new Holder(image);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Object item = items.get(position);
            ImageView image = (ImageView) holder.itemView;
            // An OnlineSticker uses its thumbnail and a StickerInfo its generated URI; any other
            // item goes to ImageLoader unchanged.
            if (item instanceof OnlineSticker) {
                ImageLoader.load(image, ((OnlineSticker) item).getThumb());
            } else if (item instanceof StickerInfo) {
                ImageLoader.load(image, ((StickerInfo) item).generateStickerUri());
            } else {
                ImageLoader.load(image, item);
            }
            // The listener captures this position's item and is set again on every bind, so a
            // recycled cell opens its current sticker.
            image.setOnClickListener(v -> open(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void open(Object item) {
            FragmentActivity activity = getActivity();
            // A tap after the fragment detaches does nothing.
            if (activity == null) {
                return;
            }
            Analytics.logEvent("StickerDetail_Related_Click");
            if (item instanceof OnlineSticker) {
                ContentOpener.openStickerWithCheck(activity, ((OnlineSticker) item).getId(), "StickerDetail");
            } else if (item instanceof DalveRo) {
                ContentOpener.openStickerWithPreview(activity, ((DalveRo) item).getPath(), null, null, null, false, "local_list");
            } else if (item instanceof Uri && ((Uri) item).getPath() != null) {
                ContentOpener.openStickerWithPreview(activity, ((Uri) item).getPath(), null, null, null, false, "local_list");
            }
        }

        final class Holder extends RecyclerView.ViewHolder {
            Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
