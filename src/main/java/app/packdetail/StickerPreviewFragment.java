/*
 * Shows a snapping horizontal pager of sticker images with a thumbnail strip under it, and lets
 * the user add the current sticker to WhatsApp, save it with or without a watermark, send it,
 * share it or bookmark it, with banner and rewarded ads around those actions. onViewCreated binds
 * views, then readArguments fills stickerList and stickerIdList and builds both RecyclerViews.
 * Each page change rewrites stickerId and onlineSticker, which the download, share and bookmark
 * paths all read. updateButtons picks which click listener each button gets. Downloads run on a
 * background thread in doDownload and post their loading, failure and reset UI back to the main
 * thread; banner loading runs between onResume and onPause.
 */
package app.packdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.RectSimpleDraweeView;
import com.bratelio.sticker.widgets.WrapContentLinearLayoutManager;

import app.config.PelriMex;
import app.pelrimex.ConfigLoader;
import app.ads.AdConfig;
import app.ads.AdRenderer;
import ads.listener.AdLoadException;
import app.ads.listener.AdListenerAdapter;
import ad.manager.AdManager;
import ad.manager.PlacementNames;
import admodel.AdInfo2;
import admodel.AdWrapper;
import events.Analytics;
import core.AppContext;
import app.base.BaseFragment;
import sticker.StickerRepository;
import decoration.GridSpacingItemDecoration;
import device.DeviceUtils;
import sticker.dialogs.DownloadTipsDialog;
import app.sticker.detail.DownloadResult;
import bus.BusEvent;
import bus.EventBus;
import tracking.EventBuilder;
import tracking.EventParamsBuilder;
import app.image.ImageLoadListener;
import ralrelin.RalreLinController;
import loading.LoadingDialog;
import logging.Logger;
import mapper.BookmarkMapper;
import share.ShareHeader;
import share.ShareInfo;
import model.SharePageData;
import app.share2.ShareToFriendDialog;
import app.share4.ShareListProvider;
import sticker.model2.StickerWrapper;
import app.sticker6.FloatButtonHelper;
import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import stickertools.RewardController;
import app.sticker6.ShareHelper;
import app.sticker6.SimulateController;
import app.sticker6.StickerWhitelistChecker;
import app.sticker6.WhatsAppHelper;
import app.sticker3.StickerApi;
import app.ugc.CloudStorageManager;
import app.ugc.StickerHelper;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.DimenUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class StickerPreviewFragment extends BaseFragment {

    private ViewGroup adContainer;
    private ViewGroup adPlaceholder;
    private AppCompatImageView downloadIcon;
    private CardView downloadBtn;
    private TextView downloadTxt;
    private AVLoadingIndicatorView downloadingIndicator;
    private AVLoadingIndicatorView rightDownloadingIndicator;
    private View downloadLayout;
    private View downloadTips;
    private View adLogo;
    private View rightAdLogo;
    private View addedTips;
    private RecyclerView pagerList;
    private RecyclerView galleryList;
    private FrameLayout bookmarkContainer;
    private FrameLayout rightDownloadBtn;

    /**
     * Entries shown by both adapters, in order, with every "empty_sticker" entry dropped. Adapter
     * positions index straight into this list, and both adapters hold this same instance.
     */
    private final List stickerList = new ArrayList();
    /**
     * Ids from the "stickerIds" argument, with "empty_sticker" entries dropped.
     * getStickerIdentifier pairs them with stickerList by index, so both arguments are expected to
     * list the same stickers in the same order.
     */
    private final List stickerIdList = new ArrayList();
    /**
     * Entry from stickerList that is on screen now, often a URL. It is set from the "sticker"
     * argument and then again on every page change, by a gallery tap or by the pager settling.
     */
    private String stickerId;
    private boolean anim;
    /**
     * When non-empty, the single-pack banner is shown next to the left button and its open and
     * click events are logged.
     */
    private String ralreLin;
    /**
     * Only when true does bindBookmarkButton wire up the activity's bookmark button.
     */
    private boolean online;
    /**
     * Created once by applyStickerId and then reused. Each page change overwrites its cover and id
     * instead of making a new object, so callbacks that hold it see the latest sticker.
     */
    private OnlineSticker onlineSticker;
    /**
     * Picks which button's loading indicator showLoading uses. It is true when the clicked view
     * carries the "LeftClick" tag that updateButtons puts on downloadBtn.
     */
    private boolean isLeftClick;

    private RalreLinController singlePackBanner;

    /**
     * These four flags are read once, when the fragment is built, so a config change only applies
     * to a new fragment. spdPageStyle picks the layout and turns off the layout-b rewiring in
     * updateButtons, updateWaterMarkButton and bindDownloadClick.
     */
    private final boolean spdPageStyle = PelriMex.SPD_PAGE_STYLE.isDefault();
    /**
     * Send mode is on when the config value is non-empty. It replaces the add or no-watermark
     * action on the left button.
     */
    private final boolean sendEnabled = !StringUtils.isEmpty(ConfigLoader.getInstance().getSpdSendQueueBackup());
    /**
     * When non-empty, the right button becomes a share button and its ad logo is removed from the
     * layout.
     */
    private final boolean shareEnabled = !StringUtils.isEmpty(ConfigLoader.getInstance().getSpdRightShareListOrNull());
    private final boolean addFwDownStyle = PelriMex.STICKERPREVIEW_ADDFWDOWN_STYLE.isDefault();


    /**
     * These listeners are kept in fields, not made on demand, because updateButtons and
     * updateWaterMarkButton compare listeners by identity.
     */
    private final View.OnClickListener onSendClick = this::handleSendClick;
    private final View.OnClickListener onShareClick = this::handleShareClick;

    /**
     * Registered in onViewCreated as the cache listener for the "spac1" placement. On reward event
     * type 9 it preloads the next "spac1" ad and runs the add-only download that handleAddClick
     * put off when tryShowRewardAd showed the ad.
     */
    private final AdListenerAdapter rewardAdListener = new AdListenerAdapter() {
        @Override
        public void onAdReward(AdWrapper adWrapper, int eventType, Map params) {
            if (eventType == 9) {
                AdManager.getInstance().preloadAds(AdConfig.getAdInfo("spac1"));
                postDownloadAction(null);
            }
        }
    };

    private final AdListenerAdapter bannerAdListener = new AdListenerAdapter() {

        // Runs on the main thread through onAdLoaded and returns if the fragment has no activity.
        // It hides the placeholder, shows the container and renders the ad into it.
        private void showBanner(AdWrapper adWrapper) {
            if (getActivity() == null) {
                return;
            }
            ads.ViewUtils.ignoreViews(adContainer);
            adContainer.setVisibility(View.VISIBLE);
            adPlaceholder.setVisibility(View.GONE);
            View adContent = View.inflate(getActivity(), R.layout.ads_banner_content, null);
            AdRenderer.renderInContainer(getActivity(), adContainer, adContent, adWrapper, "spb1");
        }

        @Override
        public void onAdShown(AdWrapper adWrapper) {
            // Preloading the next banner as soon as one shows gives auto-refresh a ready ad.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("spb1"));
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo2, AdWrapper adWrapper, boolean fromHighFloor) {
            // Load callbacks can come on another thread, so the view work is posted to the main
            // thread.
            ThreadUtils.runOnMain(() -> showBanner(adWrapper));
        }

        @Override
        public void onAdLoadResult(AdInfo2 adInfo2, boolean success, AdLoadException adLoadException) {
            // A successful load is handled in onAdLoaded. On failure, auto-refresh restarts with a
            // 2000 ms first retry and then the configured interval.
            if(success) {
                return;
            }
            Logger.log("Preview", "onAdLoadFailed: " + adInfo2.getPlacement());
            AdManager.getInstance().startAutoRefresh(AdConfig.getAdInfo("spb1"),
                    2_000L,
                    AdConfig.getAdRefreshInterval());
        }
    };

    /**
     * Gets a cache file for each gallery thumbnail once its image is set; onCacheFileReady files
     * it in cacheFiles by URL.
     */
    private final CacheFileListener cacheFileListener = this::onCacheFileReady;
    /**
     * Maps stickerId to true once a rewarded ad finishes for that sticker, so later no-watermark
     * clicks on it skip the ad. It lives only in memory, for this fragment instance.
     */
    private final Map unlockedStickers = new HashMap();
    private final Map cacheFiles = new HashMap();

    /**
     * A missing key counts as not unlocked.
     */
    private boolean isRewardUnlocked() {
        Boolean unlocked = (Boolean) unlockedStickers.get(this.stickerId);
        return unlocked != null && unlocked;
    }

    /**
     * Needs a current onlineSticker whose id plus ".webp" is known to ImageRegistry; a null
     * onlineSticker counts as not saved.
     */
    private boolean isStickerSaved() {
        return this.onlineSticker != null &&
                ImageRegistry.exists(this.onlineSticker.getId() + ".webp");
    }

    /**
     * Touches views, so it is reached only through postShowLoading on the main thread. The left
     * button hides its text behind an indicator; the right button hides its whole download layout.
     */
    private void showLoading() {
        if (this.isLeftClick) {
            this.downloadingIndicator.smoothToShow();
            this.downloadTxt.setVisibility(View.INVISIBLE);
        } else {
            this.rightDownloadingIndicator.smoothToShow();
            this.downloadLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * doDownload does file and network work, so it runs off the main thread. A null result means
     * the add-only flow; a non-null result also saves the sticker to storage.
     */
    private void postDownloadAction(final DownloadResult downloadResult) {
        ThreadUtils.runOnBackground(() -> doDownload(downloadResult));
    }

    /**
     * true saves without a watermark; false saves with one.
     */
    private void requestDownload(boolean isNoWater) {
        DownloadResult downloadResult = new DownloadResult(SimulateController.SimulateOperate.DOWNLOAD, isNoWater);
        postDownloadAction(downloadResult);
    }

    private void postResetButtonState() {
        ThreadUtils.runOnMain(this::resetButtonState);
    }

    /**
     * Restores both buttons, whichever one was loading, and then reposts refreshUi so the
     * listeners and labels match the current sticker again.
     */
    private void resetDownloadButton() {
        this.downloadingIndicator.hide();
        this.rightDownloadingIndicator.hide();
        this.downloadTxt.setVisibility(View.VISIBLE);
        this.downloadLayout.setVisibility(View.VISIBLE);
        postRefreshUi();
        FloatButtonHelper.showFloatButtonWithExpand(getActivity(), true);
    }

    /**
     * Returns null for an empty stickerId. A stickerId that doesn't start with "http" (any case),
     * or an empty stickerIdList, uses stickerIdFromUrl. Otherwise the id at the same index is
     * used. Example: stickerList [u0, u1, u2], stickerIdList [a, b, c], stickerId u1 gives index 1
     * and returns "b". If stickerIdList held only [a], index 1 is out of range and it falls back
     * to stickerIdFromUrl(u1).
     */
    private String getStickerIdentifier() {
        if (StringUtils.isEmpty(this.stickerId)) {
            return null;
        }
        String id = LocalStickerHelper.stickerIdFromUrl(this.stickerId);
        if(!StringUtils.startsWith(this.stickerId.toLowerCase(Locale.getDefault()), "http") || CollectionUtils.isNullOrEmpty(this.stickerIdList)) {
            return id;
        }
        int index = this.stickerList.indexOf(this.stickerId);
        return index != -1 && index < this.stickerIdList.size() ? (String) this.stickerIdList.get(index) : id;
    }

    /**
     * Runs on a background thread. It shows loading, resolves the identifier, registers the
     * sticker locally if needed, then either reports the add or starts a save, and always ends by
     * resetting the buttons unless it failed early.
     */
    private void doDownload(DownloadResult downloadResult) {
        postShowLoading();
        Analytics.logEventWithParams("StickerPreview_Download_Click",
                EventBuilder.create().add("isbox", "true").build());
        String stickerIdentifier = this.getStickerIdentifier();
        // No identifier means no file name can be built, so it fails straight away;
        // showDownloadFailed restores the buttons in place of resetButtonState.
        if (StringUtils.isEmpty(stickerIdentifier)) {
            postDownloadFailed();
            return;
        }

        String fileName = stickerIdentifier + ".webp";
        // Only stickers that aren't local yet are registered. A network URL must first be cached
        // through CloudStorageManager, and a null result counts as failure. A non-network
        // stickerId skips the caching and is registered at once.
        if(!LocalStickerHelper.isLocalSticker(fileName)) {
            if (URLUtil.isNetworkUrl(this.stickerId) && CloudStorageManager.cacheStickerFile(stickerIdentifier, this.stickerId) == null) {
                postDownloadFailed();
                return;
            }

            LocalStickerHelper.addLocalSticker(fileName);
            LocalStickerHelper.insertNewSticker(fileName);
            LocalStickerHelper.markOnlineStickerDownloaded(stickerIdentifier);
        }

        // In the add-only flow (null result) for a file the registry doesn't list yet, it shows
        // the "added" toast. The file's pack goes to WhatsApp unless it is whitelisted; a
        // whitelisted or missing pack only logs Install_Succ.
        if (!ImageRegistry.exists(fileName) && downloadResult == null) {
            StickerPack stickerPack = ImageRegistry.getPack(fileName);
            ToastUtils.showShortToastRes(requireActivity(), R.string.added_successfully);
            if (stickerPack != null && !StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), stickerPack.getIdentifier())) {
                WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), stickerPack, "box");
            } else {
                Analytics.logEventWithParams("Install_Succ", new EventParamsBuilder().add("sticker"));
            }
        }

        Logger.log("Preview", "downloadSticker: start save " + downloadResult + ";" + this.onlineSticker);
        // The save itself finishes later, in onSaveResult. The no-watermark path calls unlock()
        // before save; the other path wraps with true.
        if (downloadResult != null && this.onlineSticker != null) {
            if (downloadResult.isNoWatermark()) {//un water-mark
                StickerWrapper.wrap(this.onlineSticker).unlock().save(this::onSaveResult);
            } else {//with mark
                StickerWrapper.wrapWith(this.onlineSticker, true).save(this::onSaveResult);
            }
        }

        // Runs in both flows whenever there is a current sticker, separate from the storage save
        // above.
        if (this.onlineSticker != null) {
            StickerHelper.downloadSticker(this.onlineSticker);
        }

        // Posts bus event 400001 and then resets the buttons. This does not wait for an
        // asynchronous save, whose outcome is reported on its own by onSaveResult.
        EventBus.getDefault().post(new BusEvent(400001, "new online pack sticker"));
        postResetButtonState();
    }

    /**
     * Callback from StickerWrapper.save, returning Unit for its Kotlin signature. A non-empty list
     * toasts the first file's path even if success is false. An empty list with failure shows the
     * failed UI, and an empty list with success does nothing.
     */
    private Unit onSaveResult(Boolean success, List<? extends File> fileList) {
        Logger.log("Preview", "downloadSticker: save " + success + " " + fileList);
        if (fileList != null && !fileList.isEmpty()) {
            File saveFile = fileList.get(0);
            ToastUtils.showShortToast(getContext(), "Saved: " + saveFile.getPath());
        } else if (!success) {
            postDownloadFailed();
        }
        return Unit.INSTANCE;
    }

    private void resetButtonState() {
        resetDownloadButton();
    }

    /**
     * A later thumbnail load for the same URL replaces the earlier file.
     */
    private void onCacheFileReady(String url, File cacheFile) {
        Logger.log("Preview", "on get cache file url = " + url + " cache file = " + cacheFile.getAbsolutePath());
        this.cacheFiles.put(url, cacheFile);
    }

    /**
     * Order matters. The rapid-click guard comes first. Then a shown reward ad takes over, and
     * rewardAdListener downloads when it pays out. An already saved sticker only gets the toast.
     * Only after that is isLeftClick set and the add-only download started.
     */
    private void handleAddClick(View view) {
        Logger.log("Preview", "addClick");
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        Logger.log("Preview", "click in initView");
        if (tryShowRewardAd()) {
            return;
        } else if (isStickerSaved()) {
            ToastUtils.showShortToastRes(requireActivity(), R.string.added_successfully);
            return;
        }

        isLeftClick = "LeftClick".equals((String) view.getTag());
        postDownloadAction(null);
        Map<String, Object> params = new HashMap();
        params.put("portal", "StickerPreview");
        Analytics.logEventWithParams("StickerPreview_ADDWA_Click", params);
    }

    /**
     * Unlocked stickers download without a watermark right away. Otherwise a loading dialog covers
     * the request for the spdhr placement's rewarded ad, and the download happens later in
     * watermarkRewardListener. The Fwdown click is logged in both cases.
     */
    private void handleNoWaterClick(View view) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        Logger.log("Preview", "noWaterClick");
        isLeftClick = "LeftClick".equals((String) view.getTag());
        if (isRewardUnlocked()) {
            requestDownload(true);
        } else {
            LoadingDialog.show(getContext());
            AdManager.getInstance().loadAdWithCallback(
                    AdConfig.getAdInfo(PlacementNames.getSpdhrPlacement()),
                    watermarkRewardListener);
            // The second dialog call sets a 5000 ms timeout so the dialog cannot stay up if no ad
            // callback comes.
            LoadingDialog.showWithTimeout(getContext(), 5_000L);
        }
        logDownloadClick(true);
    }

    /**
     * Returns Unit so DownloadTipsDialog can call it as its Kotlin "still" callback.
     */
    private Unit downloadWithWatermark() {
        requestDownload(false);
        return Unit.INSTANCE;
    }

    /**
     * If the sticker is already unlocked for no-watermark saving, the tips dialog asks first, and
     * the watermarked save runs only when the user taps its still option. Otherwise the
     * watermarked save starts at once.
     */
    private void handleWaterClick(View view) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        }
        Logger.log("Preview", "waterClick");
        isLeftClick = "LeftClick".equals((String) view.getTag());
        if (isRewardUnlocked()) {
            DownloadTipsDialog.show(requireContext())
                    .setOnStillClick(this::downloadWithWatermark);
        } else {
            requestDownload(false);
        }
        logDownloadClick(false);
    }

    /**
     * Needs a sticker with a non-empty id. It records the share in the background and opens the
     * sheet tagged "spd_send_queue" with a plain send header.
     */
    private void handleSendClick(View view) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        } else if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
            Analytics.logEvent("StickerPreview_Send_Click");
            postPublish(onlineSticker);
            showShareSheet("spd_send_queue",
                    new ShareHeader(getString(R.string.send_to_friends), false, false, ""),
                    "Send", true);
        }
    }

    /**
     * Same checks as send, but it logs the content language and opens "spd_right_share_list" with
     * a header that shows the making-link text.
     */
    private void handleShareClick(View view) {
        if (ViewUtils.isRapidClick(view)) {
            return;
        } else if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
            Analytics.logEventWithParams("StickerPreview_Share_Click",
                    EventBuilder.create().add("lang", String.valueOf(ConfigLoader.getInstance().getContentLangId())).build());
            postPublish(onlineSticker);
            showShareSheet("spd_right_share_list",
                    new ShareHeader(getString(R.string.share_sticker_to), true, false, getString(R.string.making_link)),
                    "Share", false);
        }
    }

    /**
     * The bookmark state is toggled from the repository, and the button's activated state is set
     * to match. A new bookmark is also sent to the server as the sticker's bookmark operation.
     */
    private void toggleBookmark(String stickerId, View view, View clickedView) {
        Analytics.logEvent("StickerPreview_Toggle_Book_Click");
        // A throwaway OnlineSticker with just the id and the anim flag is enough for the
        // repository lookup and BookmarkMapper.
        OnlineSticker stickerItem = new OnlineSticker();
        stickerItem.setId(stickerId);
        stickerItem.setAnim(this.anim ? 1 : 0);

        // Bookmark type 1 is used the same way in the lookup, the add and the remove. Only adding
        // reports an operation to StickerApi.
        if (!StickerRepository.getInstance().isBookmarked(stickerItem.getId(), 1)) {
            StickerRepository.getInstance().addBookmark(null, 1, BookmarkMapper.toBookmark(stickerItem));
            StickerApi.recordOperation(stickerItem, StickerApi.StickerOperation.BOOKMARK);
            view.setActivated(true);
        } else {
            StickerRepository.getInstance().removeBookmark(stickerItem.getId(), null, 1);
            view.setActivated(false);
        }
    }

    private void refreshUi() {
        updateDownloadUi();
    }

    /**
     * Called when a gallery thumbnail is tapped. It does nothing if the pager's first visible item
     * is already that index. A jump of more than three pages scrolls instantly and refreshes here,
     * because scrollToPosition passes through no idle scroll state; a smooth scroll settles to
     * idle and the pager's scroll listener refreshes then. Example: first visible 1 and a tap on 6
     * gives a gap of 5, so it jumps; a tap on 3 scrolls smoothly.
     */
    private void onPageSelected(LinearLayoutManager pagerLayoutManager, StickerGalleryAdapter galleryAdapter, final int currentPosition, String str) {
        int firstVisible = pagerLayoutManager.findFirstVisibleItemPosition();
        if (firstVisible == currentPosition) {
            return;
        }
        this.stickerId = (String) this.stickerList.get(currentPosition);
        galleryAdapter.setSelectedPosition(currentPosition);
        applyStickerId(this.stickerId);
        if (Math.abs(firstVisible - currentPosition) > 3) {
            this.pagerList.scrollToPosition(currentPosition);
            postRefreshUi();
        } else {
            this.pagerList.smoothScrollToPosition(currentPosition);
        }
    }

    private void publishSticker(OnlineSticker item) {
        publishStickerNow(item);
    }

    /**
     * Handed to the share dialog as its callback. It fakes a tap on downloadBtn, so
     * handleNoWaterClick reads the "LeftClick" tag and uses the left indicator.
     */
    private Unit triggerNoWaterClick() {
        this.onNoWaterClick.onClick(this.downloadBtn);
        return Unit.INSTANCE;
    }

    /**
     * Called from each onResume and undone in onPause. The banner loads at once, and auto-refresh
     * starts with no first delay and then the configured interval.
     */
    private void subscribeAdEvents() {
        AdInfo2 adInfo = AdConfig.getAdInfo("spb1");
        AdManager.getInstance().reportAdLoadStart(adInfo);
        AdManager.getInstance().loadAdWithCallback(adInfo, this.bannerAdListener);
        AdManager.getInstance().startAutoRefresh(adInfo, 0L, AdConfig.getAdRefreshInterval());
    }

    /**
     * Any exception, such as missing arguments or a null "stickers" list, silently skips
     * everything after it, including building the lists. Example: stickers ["a", "empty_sticker",
     * "b"] gives stickerList [a, b]. An empty, non-null stickers list gives [stickerId].
     */
    private void readArguments() {
        try {
            Bundle extras = this.getArguments();
            Objects.requireNonNull(extras);
            this.stickerId = extras.getString("sticker");
            // Runs before the lists exist so onlineSticker is ready before any refresh reads it.
            this.applyStickerId(this.stickerId);
            this.online = this.requireArguments().getBoolean("online", false);
            this.anim = this.requireArguments().getBoolean("anim", false);
            this.ralreLin = this.requireArguments().getString("ralreLin", null);
            List<String> stickers = extras.getStringArrayList("stickers");
            Objects.requireNonNull(stickers);
            List<String> stickerIds = this.requireArguments().getStringArrayList("stickerIds");
            if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
                for (String id : stickerIds) {
                    if (!StringUtils.isEqual(id, "empty_sticker")) {
                        this.stickerIdList.add(id);
                    }
                }
            }
            if (!CollectionUtils.isNullOrEmpty(stickers)) {
                for (String item : stickers) {
                    if (!StringUtils.isEqual(item, "empty_sticker")) {
                        this.stickerList.add(item);
                    }
                }
            } else {
                this.stickerList.add(this.stickerId);
            }
            // Only after both lists are filled, because the adapters take stickerList and the
            // first page comes from indexOf(stickerId).
            this.setupRecyclerViews();
        } catch (Exception ignored) {
        }

        // Runs even when argument parsing failed, but ralreLin is then still null, so nothing is
        // logged.
        if (!TextUtils.isEmpty(this.ralreLin)) {
            Analytics.logEvent("StickerPreview_SinglePack_Open");
        }
    }

    /**
     * The button is found in the host activity, not in this fragment's view. Its listener keeps
     * the identifier from this call, so after a page change it acts on the new sticker only once a
     * refresh rebinds it; refreshUi does this on each page change.
     */
    private void bindBookmarkButton() {
        if (!this.online || getActivity() == null) {
            return;
        }

        String stickerIdentifier = getStickerIdentifier();
        if (StringUtils.isEmpty(stickerIdentifier)) {
            return;
        }

        View bookmarkButton = requireActivity().findViewById(R.id.bookmark_button);
        bookmarkButton.setActivated(StickerHelper.isStickerSaved(stickerIdentifier));
        bookmarkButton.setOnClickListener((clickedView) -> toggleBookmark(stickerIdentifier, bookmarkButton, clickedView));
    }

    private void postRefreshUi() {
        ThreadUtils.runOnMain(this::refreshUi);
    }

    /**
     * Re-enables the left button, then rebinds the buttons, bookmark and single-pack banner for
     * the current sticker; reached through postRefreshUi on the main thread.
     */
    private void updateDownloadUi() {
        this.downloadBtn.setEnabled(true);
        this.updateButtons();
        this.bindBookmarkButton();
        this.bindSinglePackBanner();
    }

    /**
     * Both adapters share the stickerList instance. indexOf gives -1 when stickerId is not in the
     * list, for example after "empty_sticker" filtering.
     */
    private void setupRecyclerViews() {

        int pagerIndex = this.stickerList.indexOf(this.stickerId);
        LinearLayoutManager pagerLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
        LinearLayoutManager galleryLayoutManager;
        pagerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.pagerList.setLayoutManager(pagerLayoutManager);

        StickerPageAdapter pageAdapter = new StickerPageAdapter(this.getContext(), this.stickerList);
        // PagerSnapHelper lets the pager settle one whole page per swipe. The gallery below uses
        // LinearSnapHelper, which snaps to the nearest item without limiting a fling to one.
        new PagerSnapHelper().attachToRecyclerView(this.pagerList);
        this.pagerList.setAdapter(pageAdapter);

        this.pagerList.scrollToPosition(pagerIndex);
        galleryLayoutManager = new WrapContentLinearLayoutManager(this.getContext());
        galleryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.galleryList.setLayoutManager(galleryLayoutManager);
        int range = this.getResources().getDimensionPixelSize(R.dimen.common_4);
        this.galleryList.addItemDecoration(new GridSpacingItemDecoration(range, 1));
        StickerGalleryAdapter galleryAdapter = new StickerGalleryAdapter(this.getContext(), this.stickerList);
        galleryAdapter.setCacheListener(this.cacheFileListener);
        galleryAdapter.setClickListener(
                (currentIndex, stickerUrl) ->
                        this.onPageSelected(pagerLayoutManager, galleryAdapter, currentIndex, stickerUrl));

        new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(this.galleryList);
        this.galleryList.setAdapter(galleryAdapter);
        this.galleryList.scrollToPosition(pagerIndex);
        galleryAdapter.setSelectedPosition(pagerIndex);
        // A full rebind 300 ms later redraws the thumbnails once the first layout has run, so the
        // selection stroke shows.
        ThreadUtils.runDelayed(galleryAdapter::notifyDataSetChanged, 300L);

        this.postRefreshUi();
        // Reacts only when a scroll settles. findFirstCompletelyVisibleItemPosition returns -1
        // when no page is fully shown, and the range check drops that. The settled page becomes
        // the current sticker. The gallery then scrolls only if that thumbnail isn't already fully
        // visible. Example: thumbnails 2 to 6 fully shown and the pager settles on 8, so the
        // gallery scrolls to 8 after 32 ms.
        this.pagerList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int scrollState) {
                if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                final int currentIndex = pagerLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (currentIndex < 0 || currentIndex >= stickerList.size()) {
                    return;
                }
                galleryAdapter.setSelectedPosition(currentIndex);
                stickerId = (String) stickerList.get(currentIndex);
                applyStickerId(stickerId);
                postRefreshUi();
                int firstCompletelyVisibleItemPosition = galleryLayoutManager.findFirstCompletelyVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = galleryLayoutManager.findLastCompletelyVisibleItemPosition();
                if (currentIndex >= firstCompletelyVisibleItemPosition && currentIndex <= lastCompletelyVisibleItemPosition) {
                    return;
                }
                galleryList.postDelayed(() -> smoothScrollTo(currentIndex), 32L);
            }

            private void smoothScrollTo(int targetIndex) {
                galleryList.smoothScrollToPosition(targetIndex);
            }
        });
    }

    private void postShowLoading() {
        ThreadUtils.runOnMain(this::runShowLoading);
    }

    private void postPublish(OnlineSticker item) {
        ThreadUtils.runOnBackground(() -> publishSticker(item));
    }

    /**
     * Ignores a null sticker; the share is recorded through ShareHelper in the background.
     */
    private void publishStickerNow(OnlineSticker item) {
        if (item == null) {
            return;
        }
        ShareHelper.recordShareInBackground(item);
    }

    /**
     * Choices when share is off: send mode gives Send on the left and no-watermark on the right.
     * WhatsApp installed gives Add on the left and no-watermark on the right. Not installed gives
     * no-watermark on the left and the watermarked save on the right. Share mode then replaces the
     * right button's listener, icon and ad logo.
     */
    private void updateButtons() {
        boolean isAppInstalled = DeviceUtils.isAppInstalled(this.getContext());
        int leftIcon = 0;
        int rightIconRes = R.drawable.icon_detail_dowload;
        View.OnClickListener leftClickListener;
        View.OnClickListener rightClickListener;
        if (!sendEnabled) {
            if (!isAppInstalled) {
                //customize left icon
                leftIcon = R.drawable.icon_detail_dowload;
            } else if (this.addFwDownStyle) {
                //customize left icon
                leftIcon = R.drawable.wa_icon;
            }
        }
        if (sendEnabled) {
            leftClickListener = this.onSendClick;
        } else if (isAppInstalled) {
            leftClickListener = this.onAddClick;
        } else {
            leftClickListener = this.onNoWaterClick;
        }

        if (!sendEnabled && !isAppInstalled) {
            rightClickListener = this.onWaterClick;
        } else {
            rightClickListener = this.onNoWaterClick;
        }
        int textId;
        if (sendEnabled) {
            //customize left button text
            textId = R.string.send_to_friends;
        } else if (isAppInstalled) {
            //customize left button text
            textId = R.string.add_to_whatsapp;
        } else {
            //customize left button text
            textId = R.string.no_watermark;
        }

        // Visibility ints: 4 is View.INVISIBLE, 0 is VISIBLE and 8 is GONE. The ad logo shows only
        // on a button wired to the rewarded-ad no-watermark flow. INVISIBLE keeps its space, while
        // share mode removes it from the layout with GONE.
        int rightAdVisible = 4;
        if (rightClickListener == this.onNoWaterClick) {
            rightAdVisible = 0;
        }

        int leftAdVisible = 4;
        if (leftClickListener == this.onNoWaterClick) {
            leftAdVisible = 0;
        }

        if (this.shareEnabled) {
            rightClickListener = this.onShareClick;
        }

        if (this.shareEnabled) {
            rightIconRes = R.drawable.share_btn_icon;
        }

        if (this.shareEnabled) {
            rightAdVisible = 8;
        }
        this.downloadIcon.setImageResource(rightIconRes);
        this.downloadBtn.setOnClickListener(leftClickListener);
        this.downloadBtn.setTag("LeftClick");
        this.rightDownloadBtn.setOnClickListener(rightClickListener);
        this.rightDownloadBtn.setTag("RightClick");
        if (leftIcon != 0) {
            this.downloadTxt.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(this.getContext(), leftIcon), null, null, null);
        }
        this.downloadTxt.setText(textId);

        this.adLogo.setVisibility(leftAdVisible);

        this.rightAdLogo.setVisibility(rightAdVisible);
        // Only for layout b: both buttons get weight 1, and width 0 lets the ConstraintLayout
        // weight set the right button's width, so the two share the row equally. The download tips
        // are shown as well.
        if (!this.addFwDownStyle && !spdPageStyle) {
            ConstraintLayout.LayoutParams leftParams = (ConstraintLayout.LayoutParams) this.downloadBtn.getLayoutParams();
            leftParams.horizontalWeight = 1.0F;
            this.downloadBtn.setLayoutParams(leftParams);
            ConstraintLayout.LayoutParams rightParams = (ConstraintLayout.LayoutParams) this.rightDownloadBtn.getLayoutParams();
            rightParams.horizontalWeight = 1.0F;
            rightParams.width = 0;
            this.rightDownloadBtn.setLayoutParams(rightParams);
            this.downloadTips.setVisibility(View.VISIBLE);
        }

        updateWaterMarkButton(leftClickListener);
    }

    /**
     * In layout b, a left button that would start the no-watermark flow is rewired to the
     * watermarked save, with the add-to-download label and no icon.
     */
    private void updateWaterMarkButton(final View.OnClickListener clickListener) {
        if (!spdPageStyle && clickListener == this.onNoWaterClick) {
            downloadBtn.setOnClickListener(this.onWaterClick);
            downloadTxt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            downloadTxt.setText(R.string.add_to_download);
        }
    }

    /**
     * Returns true only when RewardController allows a show, the activity is usable and a cached
     * "spac1" ad exists. A true result means the ad is on screen and the caller must not download,
     * since rewardAdListener will.
     */
    private boolean tryShowRewardAd() {
        RewardController rewardController = RewardController.Companion.getInstance();
        if (!rewardController.canShow(true)) {
            return false;
        }
        if (ViewUtils.isContextInvalid(getActivity())) {
            return false;
        }
        AdInfo2 adInfo = AdConfig.getAdInfo("spac1");
        AdWrapper adWrapper = AdManager.getInstance().loadAdFromCache(adInfo, true);
        if (adWrapper == null) {
            return false;
        }
        rewardController.show();
        AdRenderer.renderInActivity(getActivity(), adWrapper, "spac1");
        return true;
    }

    /**
     * Callers have already checked onlineSticker for null, which this needs for the cached file
     * and the original URL. Both send and share use the SP_SEND share items, and the dialog can
     * start a no-watermark save through triggerNoWaterClick.
     */
    private void showShareSheet(String tag, ShareHeader header, String referrer, boolean isSendOrShare) {
        ShareListProvider provider = new ShareListProvider();
        ShareInfo shareInfo = new ShareInfo("StickerDetail", referrer);
        ShareToFriendDialog dialog = ShareToFriendDialog.Companion.create(
                new SharePageData(header, shareInfo, "sdd1",
                        provider.getShareItems(ShareListProvider.ShareType.SP_SEND),
                        this.onlineSticker, ImageLoader.getCachedFile(this.getContext(), this.onlineSticker.getOriginal()), isSendOrShare,
                        this.onlineSticker.getOriginal(), this::triggerNoWaterClick));
        dialog.show(this.getChildFragmentManager(), tag);
    }

    /**
     * Passed to loadAdWithCallback by handleNoWaterClick. Example: a fully watched ad brings event
     * 1 (logged as complete), which unlocks the sticker, then a close event 9 or 6, which
     * downloads without a watermark. A close with no event 1 first does nothing. Event 2 (logged
     * as stop) reports failure with its "code" param, or "0". Other events are ignored.
     */
    private final AdListenerAdapter watermarkRewardListener = new AdListenerAdapter() {
        @Override
        public void onAdReward(AdWrapper adWrapper, int event, Map params) {
            switch (event) {
                case 1:
                    Logger.log("Preview", "StickerPreview hr ad load TYPE_AD_REWARDED_COMPLETE");
                    LoadingDialog.dismiss(requireContext());
                    // The unlock goes to whatever stickerId holds when the event arrives.
                    markStickerUnlocked();
                    Analytics.logEvent("StickerPreview_Reward_Succ");
                    break;
                case 9:
                case 6:
                    Logger.log("Preview", "ad sdhr load TYPE_AD_REWARDED_CLOSE");
                    if (!isRewardUnlocked()) {
                        return;
                    }
                    requestDownload(true);
                    break;
                case 2:
                    Logger.log("Preview", "ad sdhr load TYPE_AD_REWARDED_STOP");
                    LoadingDialog.dismiss(requireContext());
                    ToastUtils.showShortToastRes(AppContext.getContext(), R.string.reward_failed);
                    String code = params != null && params.containsKey("code") ? (String) params.get("code") : "0";
                    Analytics.logEventWithParams("StickerPreview_Reward_Failed",
                            EventBuilder.create().add("reason", "failed_" + code).build());
            }
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo2, AdWrapper adWrapper, boolean fromHighFloor) {
            // The loaded rewarded ad is shown full screen in the activity under its own placement.
            LoadingDialog.dismiss(requireContext());
            AdRenderer.renderInActivity(
                    requireActivity(), adWrapper, adInfo2.getPlacement());
        }

        @Override
        public void onAdLoadResult(AdInfo2 adInfo2, boolean isSuccess, AdLoadException adLoadException) {
            LoadingDialog.dismiss(requireContext());
            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.download_failed);
        }
    };

    private void markStickerUnlocked() {
        this.unlockedStickers.put(this.stickerId, true);
    }

    private void bindSinglePackBanner() {
        if (StringUtils.isEmpty(this.ralreLin)) {
            return;
        }

        if (this.singlePackBanner == null) {
            this.singlePackBanner = new RalreLinController();
        }

        if (this.singlePackBanner.getAfterRalreLinClick() == null) {
            this.singlePackBanner.setAfterRalreLinClick(new Function0() {
                public Unit invoke() {
                    Analytics.logEvent("StickerPreview_SinglePack_Click");
                    return null;
                }
            });
        }
        this.singlePackBanner.show(this.getContext(), this.downloadBtn, this.ralreLin);
    }

    /**
     * The cover keeps the raw entry, and the id comes from stickerIdFromUrl. An empty entry leaves
     * onlineSticker as it was, but the listener removal above still runs.
     */
    private void applyStickerId(String stickerUrl) {
        AdManager.getInstance().removeCacheListener(this.watermarkRewardListener);
        if (StringUtils.isEmpty(stickerUrl)) {
            return;
        }
        if (this.onlineSticker == null) {
            this.onlineSticker = new OnlineSticker();
        }
        this.onlineSticker.setCover(stickerUrl);
        String stickerId = LocalStickerHelper.stickerIdFromUrl(stickerUrl);
        Logger.log("Preview", "id = " + stickerId);
        this.onlineSticker.setId(stickerId);
    }

    /**
     * true logs "StickerPreview_Fwdown_Click"; false logs "StickerPreview_Down_Click".
     */
    private void logDownloadClick(boolean isFwDown) {
        Analytics.logEventWithParams("StickerPreview_" + (isFwDown ? "Fwdown" : "Down") + "_Click", this.createPortalParams());
    }

    private HashMap createPortalParams() {
        HashMap params = new HashMap();
        params.put("portal", "StickerPreview");
        return params;
    }

    private void postDownloadFailed() {
        ThreadUtils.runOnMain(this::runDownloadFailed);
    }

    private void runDownloadFailed() {
        this.showDownloadFailed();
    }

    private void runShowLoading() {
        this.showLoading();
    }

    /**
     * Posted from a background thread, so it can run after the view is gone; the guard skips the
     * view work then.
     */
    private void showDownloadFailed() {
        if (this.getView() == null || !this.isAdded()) {
            return;
        }
        this.downloadingIndicator.hide();
        this.rightDownloadingIndicator.hide();
        this.downloadTxt.setVisibility(View.VISIBLE);
        this.downloadLayout.setVisibility(View.VISIBLE);
        ToastUtils.showShortToastRes(this.getActivity(), R.string.download_failed);
    }

    /**
     * Held as fields so that updateButtons and updateWaterMarkButton can compare listeners by
     * identity; a fresh method reference each time would never compare equal.
     */
    private final View.OnClickListener onAddClick = this::handleAddClick;
    private final View.OnClickListener onNoWaterClick = this::handleNoWaterClick;
    private final View.OnClickListener onWaterClick = this::handleWaterClick;

    /**
     * Both indicators start hidden, and the left label defaults to add-to-WhatsApp until the first
     * refresh runs updateButtons.
     */
    private void bindViews(final ViewGroup root) {
        this.adContainer = root.findViewById(R.id.adView);
        this.adPlaceholder = root.findViewById(R.id.ad_placeholder);

        this.downloadIcon = root.findViewById(R.id.download_icon);
        this.downloadBtn = root.findViewById(R.id.download_btn);
        this.downloadTxt = root.findViewById(R.id.download_txt);
        this.downloadingIndicator = root.findViewById(R.id.downloading);
        this.rightDownloadingIndicator = root.findViewById(R.id.right_downloading);
        this.downloadLayout = root.findViewById(R.id.download_layout);
        this.downloadingIndicator.hide();
        this.rightDownloadingIndicator.hide();
        this.addedTips = root.findViewById(R.id.added_tips);

        this.pagerList = root.findViewById(R.id.sticker_pager_group);
        this.galleryList = root.findViewById(R.id.sticker_gallery);
        this.downloadTxt.setText(R.string.add_to_whatsapp);
        this.rightDownloadBtn = root.findViewById(R.id.right_download_btn);
        this.downloadTips = root.findViewById(R.id.download_tips);
        this.adLogo = root.findViewById(R.id.ad_logo);
        this.rightAdLogo = root.findViewById(R.id.right_ad_logo);

        this.bindDownloadClick(root);
    }

    /**
     * Layout b only. The downloadBtn id is a different view from download_btn and may be missing,
     * so it is null-checked; when present it starts the watermarked save.
     */
    private void bindDownloadClick(ViewGroup root) {
        if (spdPageStyle) {
            return;
        }
        View downloadButton = root.findViewById(R.id.downloadBtn);
        if (downloadButton != null) {
            downloadButton.setOnClickListener(onWaterClick);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // spdPageStyle picks the main layout; otherwise the "_b" variant is used, which the
        // layout-b code paths expect.
        int layoutRes = spdPageStyle ? R.layout.fragment_pack_sticker_preview : R.layout.fragment_pack_sticker_preview_b;
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the cache-listener registration made in onViewCreated.
        AdManager.getInstance().removeCacheListener(this.rewardAdListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.subscribeAdEvents();
    }

    @Override
    public void onDestroy() {
        ads.ViewUtils.ignoreViews(this.adContainer);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with subscribeAdEvents in onResume, so no banner loads or refreshes while paused.
        AdManager.getInstance().removeCacheListener(this.bannerAdListener);
        AdManager.getInstance().stopAutoRefresh(AdConfig.getAdInfo("spb1"));
    }

    /**
     * Views must be bound first, because readArguments builds the RecyclerViews at once. The spdhr
     * rewarded ad is preloaded if none is cached, so a no-watermark click can find one.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view instanceof ViewGroup) {
            this.bindViews((ViewGroup) view);
        }
        AdManager.getInstance().addCacheListener(AdConfig.getAdInfo("spac1"), rewardAdListener);
        this.readArguments();

        AdInfo2 specialAdInfo = AdConfig.getAdInfo(PlacementNames.getSpdhrPlacement());
        AdManager.getInstance().preloadIfNoCache(specialAdInfo);
        this.bookmarkContainer = view.findViewById(R.id.bookmark_container);
        this.bindBookmarkButton();
    }

    /**
     * Reports, for a thumbnail URL, the local file that holds its image.
     */
    interface CacheFileListener {
        void onCacheFileReady(String url, File file);
    }

    /**
     * Draws the strip of thumbnails. selectedPosition gets a stroke, and previousPosition
     * remembers the old selection so both rows can be redrawn.
     */
    private static class StickerGalleryAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List stickers;
        private int selectedPosition = -1;
        private int previousPosition = -1;
        private OnStickerClickListener clickListener;
        private CacheFileListener cacheListener;

        private StickerGalleryAdapter(Context context, List stickers) {
            this.context = context;
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.galler_sticker_item, parent, false);
            return new GalleryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            this.bindItem((GalleryViewHolder) holder, position);
        }

        /**
         * The click listener keeps the position and URL from bind time and hands them to the
         * fragment's onPageSelected.
         */
        private void bindItem(GalleryViewHolder holder, final int position) {
            String url = (String) this.stickers.get(position);
            holder.container.setOnClickListener(view -> StickerGalleryAdapter.this.onItemClicked(position, url, view));
            holder.loadImage(this.cacheListener, url, this.selectedPosition == position);
        }

        private void onItemClicked(int position, String url, View view) {
            if (this.clickListener == null) {
                return;
            }
            this.clickListener.onItemSelected(position, url);
        }

        @Override
        public int getItemCount() {
            return this.stickers.size();
        }

        /**
         * Example: the previous selection is 2 and the new one is 5, so rows 5 and 2 are redrawn
         * and previousPosition becomes 5. Selecting 5 again stores it but redraws nothing.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            if (selectedPosition == this.previousPosition) {
                return;
            }
            this.notifyItemChanged(selectedPosition);
            this.notifyItemChanged(this.previousPosition);
            this.previousPosition = selectedPosition;
        }

        public void setClickListener(OnStickerClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * A null listener is ignored, and the one set before stays.
         */
        public void setCacheListener(CacheFileListener cacheListener) {
            if (cacheListener != null) {
                this.cacheListener = cacheListener;
            }
        }
    }

    private static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private final MaterialCardView container;
        private final RectSimpleDraweeView image;

        public GalleryViewHolder(@NonNull View view) {
            super(view);
            this.container = view.findViewById(R.id.sticker_container);
            this.image = view.findViewById(R.id.sticker_image);
            this.image.setRatio(1.0F);
        }

        /**
         * Once the final image is set, it looks for the loader's cached file. If there is none,
         * the drawable is encoded as WebP to filesDir/cacheImg and that path is reported. The
         * stroke width is set on every bind because holders are recycled.
         */
        private void loadImage(CacheFileListener cacheFileListener, final String url, boolean isSelected) {
            ImageLoader.loadImageWithListener(image, url, 3, R.color.sticker_bg, new ImageLoadListener() {
                @Override
                public void onFinalImageSet(@Nullable Drawable drawable) {
                    super.onFinalImageSet(drawable);
                    if(image.getContext() == null) {
                        return;
                    }
                    File cacheFile = ImageLoader.getCachedFile(image.getContext(), url);
                    if (cacheFile == null) {
                        String cachePath = image.getContext().getFilesDir() + "/cacheImg";
                        Bitmap bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                        BitmapUtils.saveBitmapAsWebp(bitmap, cachePath);
                        cacheFile = new File(cachePath);
                    }
                    if (cacheFileListener != null) {
                        cacheFileListener.onCacheFileReady(url, cacheFile);
                    }
                }
            });
            if (isSelected) {
                this.container.setStrokeWidth(DimenUtils.getDimen(R.dimen.common_2));
            } else {
                this.container.setStrokeWidth(0);
            }
        }
    }

    interface OnStickerClickListener {
        void onItemSelected(int position, String url);
    }

    /**
     * Draws the large, swipeable sticker pages. Its list is the fragment's stickerList instance.
     */
    private static class StickerPageAdapter extends RecyclerView.Adapter {
        private final Context context;
        private final List stickerIds;

        private StickerPageAdapter(Context context, List stickerIds) {
            this.context = context;
            this.stickerIds = stickerIds;
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(this.context).inflate(R.layout.pager_sticker_item, parent, false);
            PageViewHolder holder = new PageViewHolder(view);
            // Copies the layout width into the height to make the container and image square. This
            // works for a fixed XML width; a MATCH_PARENT width would also make the height
            // MATCH_PARENT.
            holder.container.getLayoutParams().height = holder.container.getLayoutParams().width;
            holder.image.getLayoutParams().height = holder.image.getLayoutParams().width;
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((PageViewHolder) holder).loadImage((String) this.stickerIds.get(position));
        }

        @Override
        public int getItemCount() {
            return this.stickerIds.size();
        }
    }

    private static class PageViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final RectSimpleDraweeView image;

        public PageViewHolder(@NonNull View view) {
            super(view);
            this.container = view.findViewById(R.id.sticker_container);
            this.image = view.findViewById(R.id.sticker_image);
            this.image.setRatio(1.0F);
        }

        /**
         * Loads the page image with the same mode value 3 and sticker_bg placeholder colour that
         * the thumbnails use.
         */
        private void loadImage(String url) {
            ImageLoader.loadImage(this.image, url, 3, R.color.sticker_bg);
        }
    }
}
