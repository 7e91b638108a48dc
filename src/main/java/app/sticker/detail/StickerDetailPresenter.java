/*
 * Drives a sticker detail screen around a StickerDetailModel that holds one sticker object
 * (online, virtual, mix, DalveRo or MineLocalSticker) and turns user actions into model calls, ad
 * calls and view updates. Loading runs on the "Sticker.Load" task, which wraps the data in a
 * WrappedStickerInfo and then loads local history and related stickers. A download first passes
 * the gates in startDownloadFlow (no WhatsApp app available, brand, box, reward), and
 * handleDownloadResult then does the work on the "Sticker.Download" task. The reward gate and
 * rewardListener share rewardUnlocked and the "hd_sticker_download_count" preference, which
 * together let one download through after a reward. The overflow menu, sharing, publishing and
 * deleting each branch on the runtime type of the model's sticker data.
 */
package app.sticker.detail;

import status.UserStatus;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import mvp.BasePresenter;

import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.RandomUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import com.bratelio.sticker.pojo.DalveRo;

import utils.RequestTimer;
import app.util.SafHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import files.StickerFile;

import app.sticker.model.StickerInfo;
import app.sticker.model.WrappedStickerInfo;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ugc.CloudStorageManager;
import app.ugc.StickerHelper;
import app.ugc.StickerPrefs;

import app.callback.LoadCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.pelrimex.ConfigLoader;

import app.share2.StickerShareDialog;

import app.sticker.menu.DeleteConfirmDialog;
import menu.MenuDialogFactory;
import app.sticker.menu.PackMenuAction;

import admodel.AdInfo2;
import admodel.AdWrapper;

import sticker.model2.StickerWrapper;

import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.SimulateController;
import app.sticker6.StickerWhitelistChecker;
import app.sticker6.WhatsAppHelper;

import config.AppConstants;

import ad.manager.AdManager;

import app.ads.AdConfig;

import ads.listener.AdLoadException;

import app.ads.listener.AdListenerAdapter;

import logging.Logger;

import events.Analytics;

import app.sticker3.StickerApi;

import app.mine.local.LocalMineRepository;

import core.AppContext;

import prefs.Prefs;

import tenor.TenorReportStore;

import app.activity.DefaultListener;

import tracking.EventBuilder;
import tracking.EventParamsBuilder;

public class StickerDetailPresenter extends BasePresenter<StickerDetailView> implements StickerDetailActions {

    /**
     * Created in the constructor and released in onDestroy; almost every getter and setter here
     * delegates to it.
     */
    private StickerDetailModel model;
    /**
     * Set when the reward ad reports type 1 and read on type 6, so the download restarts only
     * after a granted reward; startRewardVideo clears it for each new video.
     */
    private boolean rewardUnlocked = false;
    /**
     * Lets markPreviewCounted run its body only once per presenter.
     */
    private Boolean previewCounted = false;
    /**
     * Whether the MineLocalSticker is public. uploadTalnoVan and TurnPrivateCallback set it,
     * showMenu reads it to choose TURN_PUBLIC or TURN_PRIVATE, and the view receives it through
     * setPublished.
     */
    private boolean published = false;
    
    /**
     * Set on the model by attachListener so that related-sticker results reach the view.
     */
    private final LoadCallback listener = new StickerListListener(this);
    /**
     * Listener for the sdb1 banner placement. loadBannerAd registers it; unregisterListeners and
     * onDestroy remove it.
     */
    private final AdListenerAdapter adListener = new AdListenerAdapter() {
        @Override
        public void onAdClosed(AdWrapper adWrapper) {
            // Preloads the next sdb1 banner once the shown banner is closed.
            StickerDetailPresenter.this.logBannerShown();
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo2, AdWrapper adWrapper, boolean preload) {
            StickerDetailPresenter.this.runOnView(view -> view.showBannerAd(adWrapper));
        }

        @Override
        public void onAdLoadFailed(AdInfo2 adInfo2, boolean preload, AdLoadException e) {
            // Preload failures are ignored; a failed non-preload load is requested again after
            // 2000 ms.
            if (preload) return;
            Logger.debug("StickerDetailPtrI", "onAdLoadFailed: " + adInfo2.getPlacement());
            AdManager.getInstance().loadDelayed(adInfo2, 2000L, AdConfig.defaultOptions());
        }
    };
    /**
     * Listener for the pdr1 reward placement. startRewardVideo adds it and only onDestroy removes
     * it.
     */
    private AdListenerAdapter rewardListener = new AdListenerAdapter() {
        @Override
        public void onAdReward(AdWrapper adWrapper, int type, Map map) {
            // Type 1 grants the reward, type 2 reports a failure, and type 6 restarts the download
            // only if type 1 came first; any other type is ignored.
            switch (type) {
                case 1:
                    ToastUtils.showShort(AppContext.get(), R.string.reward_succ);
                    Analytics.logEvent("StickerDetail_Reward_Succ");
                    rewardUnlocked = true;
                    break;
                case 2:
                    ToastUtils.showShort(AppContext.get(), R.string.reward_failed);
                    // The reason stays 0 when the map is null or lacks a "code" key, so the event
                    // then reads "failed_0".
                    Object reason = 0;
                    if (map != null) {
                        String code = "code";
                        if (map.containsKey(code)) {
                            reason = map.get(code);
                        }
                    }
                    Analytics.logEventWithParams("StickerDetail_Reward_Failed", EventBuilder.create()
                        .put("reason", "failed_" + reason).build());
                    break;
                case 6:
                    if (rewardUnlocked) {
                        // -1 makes the "hd_sticker_download_count >= 0" tests in startDownloadFlow
                        // false, so the restarted download with unlock true skips the reward gate.
                        // handleDownloadResult writes 0 back after an HD download.
                        Prefs.getInstance().put("hd_sticker_download_count", -1);
                        StickerDetailPresenter.this.startDownloadDefault(true);
                    }
                    break;
            }
        }

        @Override
        public void onAdLoaded(AdInfo2 adInfo2, AdWrapper adWrapper, boolean preload) {
            // Closes the 5000 ms loading that startRewardVideo opened, then shows the ad.
            StickerDetailPresenter.this.runOnView(view -> {
                view.hideLoading();
                view.showRewardAd(adWrapper);
            });
        }

        @Override
        public void onAdLoadFailed(AdInfo2 adInfo2, boolean preload, AdLoadException e) {
            StickerDetailPresenter.this.runOnView(view -> view.hideLoading());
            ToastUtils.showText(AppContext.get(), "Load Reward Video failed, Please try again!");
        }
    };

    public StickerDetailPresenter(StickerDetailView view) {
        super(view);
        model = new StickerDetailModelImpl();
    }

    /**
     * Package-private so that StickerListListener can read hasRelatedStickers.
     */
    StickerDetailModel getModel() {
        return model;
    }

    boolean isPublished() {
        return published;
    }

    /**
     * Called by TurnPrivateCallback after a successful disallowSearch.
     */
    void setPublished(boolean published) {
        this.published = published;
    }

    @Override
    public WrappedStickerInfo getStickerConfig() {
        // Returns the WrappedStickerInfo that updateStickerData stores during a load.
        return model.getStickerInfo();
    }

    @Override
    public void releaseListeners() {
        // Removes only the banner listener and ad; rewardListener stays registered until
        // onDestroy.
        unregisterListeners();
    }

    @Override
    public void startDownload(final boolean unlock, final DownloadResult downloadResult) {
        // The download flow calls getActivity and can sleep, so it runs off the calling thread.
        ThreadUtils.runInBackground(() -> startDownloadWithCallback(unlock, downloadResult));
    }

    @Override
    public Object getStickerData() {
        return model.getStickerData();
    }

    @Override
    public void attachListeners() {
        ThreadUtils.runInBackground(() -> attachListenerAsync());
    }

    @Override
    public void reportCurrentSticker() {
        // Only OnlineSticker and VirtualSticker data can be reported; any other type does nothing.
        Object data = model.getStickerData();
        final FragmentActivity activity = getActivity();
        if (data instanceof OnlineSticker) {
            final OnlineSticker sticker = (OnlineSticker) data;
            if (activity instanceof StickerDetailActivity) {
                final StickerDetailActivity detail = (StickerDetailActivity) activity;
                Map<String, Object> map = new HashMap<>();
                map.put("portal", "Report");
                Analytics.logEventWithParams("More_Dlg_Click", map);
                // Launched through the activity's result launcher, so the report page's result
                // returns to that activity.
                detail.activityResultLauncher.launch(ReportPageActivity.Companion.createStickerIntent(activity, sticker));
            }
        } else if (data instanceof VirtualSticker) {
            VirtualSticker virtualSticker = (VirtualSticker) data;
            final StickerDetailActivity act = (StickerDetailActivity) activity;
            final String sid = virtualSticker.getTenorId();
            // An empty id opens nothing.
            if (!StringUtils.isEmpty(sid)) {
                act.activityResultLauncher.launch(ReportPageActivity.Companion.createTenorIntent(act, sid));
            }
        }
    }

    @Override
    public void removeSticker() {
        final OnlineSticker sticker = getOnlineSticker();
        // Only online stickers are removed. With any other data nothing happens and the screen
        // stays open.
        if (sticker == null) return;
        // Deletes the local copy by id, then closes the screen.
        LocalStickerHelper.deleteSticker(sticker.getId());
        runOnActivity(activity -> activity.finish());
    }

    @Override
    public void setStickerTag(String tag) {
        model.setTag(tag);
    }

    public void logBannerShown() {
        // Preloads the sdb1 banner placement; adListener calls this when a banner closes.
        AdManager.getInstance().preload(AdConfig.forPlacement("sdb1"));
    }

    public MixSticker getMixSticker() {
        return model.getMixSticker();
    }

    public OnlineSticker getOnlineSticker() {
        return model.getOnlineSticker();
    }

    public DalveRo getDalveRo() {
        return model.getDalveRo();
    }

    @Override
    public void setPackName(String packName) {
        model.setPackName(packName);
    }

    @Override
    public void setMixSticker(MixSticker sticker) {
        model.setMixSticker(sticker);
    }
    
    public void trackDownloadEvent() {
        // Preloads the pdr1 reward ad under the same HD, non-VIP and count conditions that the
        // reward gate in startDownloadFlow uses, so isRewardReady can find a loaded ad when the
        // user taps download.
        if (model.isHdSticker() && !UserStatus.isVip() && Prefs.getInstance().getInt("hd_sticker_download_count") >= 0) {
            AdManager.getInstance().preload(AdConfig.forPlacement("pdr1"));
        }
    }

    @Override
    public void reloadSticker(final boolean force) {
        ThreadUtils.runInBackground(() -> reloadStickerData(force));
    }

    @Override
    public void setTalnoVan(MineLocalSticker sticker) {
        model.setTalnoVan(sticker);
    }

    @Override
    public void setStickerId(String stickerId) {
        model.setStickerId(stickerId);
    }

    @Override
    public void setStickerPath(String stickerPath) {
        model.setStickerPath(stickerPath);
    }

    @Override
    public boolean hasPack() {
        return model.hasPack();
    }

    @Override
    public String getStickerId() {
        return model.getStickerId();
    }

    @Override
    public boolean isInstalled() {
        return model.isInstalled();
    }

    @Override
    public void setVirtualSticker(VirtualSticker sticker) {
        model.setVirtualSticker(sticker);
    }

    @Override
    public void setCategory(String category) {
        model.setCategory(category);
    }

    @Override
    public boolean hasValidPack() {
        return model.hasValidPack();
    }

    @Override
    public void setStickers(List stickers) {
        model.setStickers(stickers);
    }

    @Override
    public void startRewardVideo() {
        // rewardListener closes this 5000 ms loading when the ad loads or fails.
        getView().showLoading(5000L, "Load Reward Video");
        // Cleared so that a type 6 from an earlier video cannot restart the download without a new
        // type 1.
        rewardUnlocked = false;
        AdInfo2 pdr1 = AdConfig.forPlacement("pdr1");
        AdManager.getInstance().prepare(pdr1);
        AdManager.getInstance().addListener(pdr1, this.rewardListener);
    }

    @Override
    public String getShareUrl() {
        return model.getShareUrl();
    }
    
    private void updateStickerListAsync() {
        updateStickerList();
    }

    @Override
    public String getPackId() {
        return model.getPackId();
    }

    @Override
    public void startDownloadDefault(boolean unlock) {
        // A null DownloadResult marks a user-started download, to which every gate in
        // startDownloadFlow applies.
        startDownload(unlock, null);
    }

    @Override
    public Pair getRewardPair() {
        return model.getRewardPair();
    }

    @Override
    public void refreshStickerPanel() {
        ThreadUtils.runInBackground(() -> updateStickerListAsync());
    }

    @Override
    public void unregisterListeners() {
        // Leaves rewardListener in place.
        AdManager.getInstance().removeListener(this.adListener);
        AdManager.getInstance().destroyAd(AdConfig.forPlacement("sdb1"));
    }

    /** The reward dialog's reward button: the reward video, whose reward restarts the download. */
    @Override
    public void performPrimaryAction() {
        startRewardVideo();
    }

    /** The reward dialog closed without the video: the download button works again. */
    @Override
    public void performSecondaryAction() {
        runOnView(view -> markDownloadDone(view));
    }

    @Override
    public void makeSticker(final String method) {
        // Runs openMakerProcess off the calling thread.
        ThreadUtils.runInBackground(() -> openMakerProcessAsync(method));
    }

    @Override
    public void loadBannerAd() {
        AdInfo2 sdb1 = AdConfig.forPlacement("sdb1");
        AdManager.getInstance().prepare(sdb1);
        AdManager.getInstance().addListener(sdb1, this.adListener);
        // Loads with no delay. adListener shows the banner on load and retries after 2000 ms when
        // a non-preload load fails.
        AdManager.getInstance().loadDelayed(sdb1, 0L, AdConfig.defaultOptions());
    }

    @Override
    public void onDestroy() {
        // Releases the model, then both ad listeners, then the sdb1 banner.
        model.destroy();
        AdManager.getInstance().removeListener(this.rewardListener);
        AdManager.getInstance().removeListener(this.adListener);
        AdManager.getInstance().destroyAd(AdConfig.forPlacement("sdb1"));
    }

    @Override
    public boolean showMenu() {
        // The menu depends on the data type. With any other type, or a host that is not a
        // StickerDetailActivity, nothing is shown and false is returned.
        final Object data = model.getStickerData();
        final FragmentActivity fragment = getActivity();
        boolean shown = false;
        if (data instanceof OnlineSticker) {
            final OnlineSticker onlineSticker = (OnlineSticker) data;
            if (fragment instanceof StickerDetailActivity) {
                final StickerDetailActivity act = (StickerDetailActivity) fragment;
                // Share is offered only when sharing is enabled and no share region is configured.
                final boolean shareEnabled = ConfigLoader.getInstance().isShareEnabled() && StringUtils.isEmpty(ConfigLoader.getInstance().getShareRegion());
                // A LinkedHashMap keeps insertion order. The author gets TURN_PUBLIC or
                // TURN_PRIVATE, then SHARE, then DELETE; anyone else gets REPORT, BLOCK, then
                // SHARE.
                final Map<PackMenuAction, kotlin.jvm.functions.Function0<Unit>> map = new LinkedHashMap<PackMenuAction, Function0<Unit>>();
                // The author, matched by user id, gets the visibility toggle: a private sticker
                // offers TURN_PUBLIC and a public one offers TURN_PRIVATE.
                if (TextUtils.equals(onlineSticker.getAuthorId(), UserCenter.getInstance().getUserId())) {
                    if (onlineSticker.isPrivateSticker()) {
                        map.put(PackMenuAction.TURN_PUBLIC, () -> onTurnPublicClicked(onlineSticker));
                    } else {
                        map.put(PackMenuAction.TURN_PRIVATE, () -> onTurnPrivateClicked(onlineSticker));
                    }
                } else {
                    map.put(PackMenuAction.REPORT, () -> onReportClicked(fragment, onlineSticker));
                    map.put(PackMenuAction.BLOCK, () -> onBlockClicked(onlineSticker));
                }
                if (shareEnabled) {
                    map.put(PackMenuAction.SHARE, () -> onOnlineShareClicked());
                }
                // DELETE goes in last, after SHARE, and only for the author.
                if (TextUtils.equals(onlineSticker.getAuthorId(), UserCenter.getInstance().getUserId())) {
                    map.put(PackMenuAction.DELETE, () -> confirmDeleteOnlineSticker(fragment, onlineSticker));
                }
                MenuDialogFactory.Companion.newInstance(map, "StickerDetail")
                        .show(act.getSupportFragmentManager(), "sticker_menu");
                Analytics.logEvent("StickerDetail_More_Click");
                shown = true;
            }
        } else if (data instanceof VirtualSticker) {
            // Virtual stickers need a non-empty id and get only REPORT and BLOCK, with no
            // More_Click event.
            final String id = ((VirtualSticker) data).getTenorId();
            if (!StringUtils.isEmpty(id) && fragment instanceof StickerDetailActivity) {
                StickerDetailActivity act = (StickerDetailActivity) fragment;
                final Map<PackMenuAction, kotlin.jvm.functions.Function0<Unit>> map = new LinkedHashMap<PackMenuAction, Function0<Unit>>();
                map.put(PackMenuAction.REPORT, () -> onReportTenorClicked(act, id));
                map.put(PackMenuAction.BLOCK, () -> onBlockTenorClicked(id));
                MenuDialogFactory.Companion.newInstance(map, "StickerDetail")
                        .show(act.getSupportFragmentManager(), "sticker_menu");
                shown = true;
            }
        } else if (data instanceof MineLocalSticker) {
            MineLocalSticker sticker = (MineLocalSticker) data;
            if (fragment instanceof StickerDetailActivity) {
                StickerDetailActivity activity = (StickerDetailActivity) fragment;
                final boolean shareEnabled = ConfigLoader.getInstance().isShareEnabled() && StringUtils.isEmpty(ConfigLoader.getInstance().getShareRegion());
                final Map<PackMenuAction, kotlin.jvm.functions.Function0<Unit>> actions = new LinkedHashMap<PackMenuAction, Function0<Unit>>();

                // The toggle follows the published field, so it reflects the last uploadTalnoVan
                // or TurnPrivateCallback outcome.
                if (!this.published) {
                    actions.put(PackMenuAction.TURN_PUBLIC, () -> onMineTurnPublicClicked(sticker));
                } else {
                    actions.put(PackMenuAction.TURN_PRIVATE, () -> onMineTurnPrivateClicked(sticker));
                }
                if (shareEnabled) {
                    actions.put(PackMenuAction.SHARE, () -> onMineShareClicked());
                }

                // DELETE is always offered for the user's own local sticker.
                actions.put(PackMenuAction.DELETE, () -> confirmDeleteTalnoVan(activity, sticker));
                MenuDialogFactory.Companion.newInstance(actions, "StickerDetail").show(activity.getSupportFragmentManager(), "sticker_menu");
                Analytics.logEvent("StickerDetail_More_Click");
                shown = true;
            }
        }
        return shown;
    }

    private Unit onTurnPublicClicked(final OnlineSticker onlineSticker) {
        this.publishOnlineSticker(onlineSticker);
        return null;
    }

    private Unit onTurnPrivateClicked(final OnlineSticker onlineSticker) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "TurnPrivate");
        Analytics.logEventWithParams("More_Dlg_Click", map);
        // TurnPublicCallback handles the request result; the toast below appears before any
        // response arrives.
        StickerApi.disallowSearch(onlineSticker.getId(), new TurnPublicCallback(this, onlineSticker));
        ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_private);
        return null;
    }

    private void publishOnlineSticker(final OnlineSticker onlineSticker) {
        // A logged-out user gets the login dialog. When the dialog reports LOGIN_RETURN_MINE_TAG,
        // this method runs again and shows the dialog once more if the user is still logged out.
        if (UserCenter.getInstance().isLoggedIn()) {
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("portal", "TurnPublish");
            Analytics.logEventWithParams("More_Dlg_Click", map);
            // Both callbacks are empty, so nothing reacts to the allowSearch result; the toast is
            // shown as soon as the request is sent.
            StickerApi.allowSearch(onlineSticker.getId(), new ResultCallback() {
                @Override
                public void onSuccess(final Result result) {
                }

                @Override
                public void onError(final Result result) {
                }
            });
            ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_public);
        } else {
            UserCenter.showLoginDialog(this.getActivity().getSupportFragmentManager(), 0, "StickerDetail", new DefaultListener() {
                @Override
                public void onIdReceived(final String type) {
                    if ("LOGIN_RETURN_MINE_TAG".equals(type)) {
                        publishOnlineSticker(onlineSticker);
                    }
                }
            });
        }
    }

    private Unit onBlockTenorClicked(final String id) {
        // replace removes every occurrence of the prefix, so "sticker_tenor_abc" is saved as
        // "abc"; the screen then closes.
        TenorReportStore.INSTANCE.saveReportId(id.replace("sticker_tenor_", ""));
        this.runOnActivity(activity -> activity.finish());
        return Unit.INSTANCE;
    }

    private Unit onMineTurnPublicClicked(final MineLocalSticker sk) {
        handleTalnoVan(sk);
        return null;
    }

    private Unit onMineTurnPrivateClicked(final MineLocalSticker sk) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "TurnPrivate");
        Analytics.logEventWithParams("More_Dlg_Click", map);
        // On success, TurnPrivateCallback sets published to false and updates the view.
        StickerApi.disallowSearch(sk.getId(), new TurnPrivateCallback(this));

        ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_private);
        return null;
    }

    private void handleTalnoVan(final MineLocalSticker sk) {
        // When logged in, the upload runs in the background and the toast appears at once. When
        // logged out, the login dialog's onEnabledChanged(true) calls this method again.
        if (UserCenter.getInstance().isLoggedIn()) {
            ThreadUtils.runInBackground(() -> uploadTalnoVan(sk));

            ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_public);
        } else {
            UserCenter.showLoginDialog(this.getActivity().getSupportFragmentManager(), 0, "TalnoVan", new DefaultListener() {
                @Override
                public void onEnabledChanged(final boolean enabled) {
                    super.onEnabledChanged(enabled);
                    if (enabled) {
                        handleTalnoVan(sk);
                    }
                }
            });
        }
    }

    private Unit onMineShareClicked() {
        shareStickerWithTrack();
        Analytics.logEventWithParams("StickerDetail_Share_Click", EventBuilder.create()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getLang()))
                .put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName()).build());
        return Unit.INSTANCE;
    }

    private Unit confirmDeleteTalnoVan(final StickerDetailActivity activity, final MineLocalSticker mineLocalSticker) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "Delete");
        Analytics.logEventWithParams("More_Dlg_Click", map);
        // Deletion runs only after the dialog confirms; deleteTalnoVan does the work.
        DeleteConfirmDialog.show(activity.getSupportFragmentManager(), 0, () -> deleteTalnoVan(mineLocalSticker, activity));
        return null;
    }

    private Unit onReportClicked(final FragmentActivity fragment, final OnlineSticker onlineSticker) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "Report");
        Analytics.logEventWithParams("More_Dlg_Click", map);
        // fragment builds the intent, and the host activity supplied by runOnActivity launches it.
        runOnActivity(activity -> reportSticker(fragment, onlineSticker, (FragmentActivity) activity));
        return Unit.INSTANCE;
    }

    private Unit onBlockClicked(final OnlineSticker onlineSticker) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "Block");
        Analytics.logEventWithParams("More_Dlg_Click", map);
        // The blocked id is appended to the "report_sticker_ids" set, then the screen closes.
        Prefs.getInstance().appendToSet("report_sticker_ids", onlineSticker.getId());
        this.runOnActivity(activity -> activity.finish());
        return Unit.INSTANCE;
    }

    private Unit onOnlineShareClicked() {
        shareStickerWithTrack();
        Analytics.logEventWithParams("StickerDetail_Share_Click", EventBuilder.create()
                .put("lang", String.valueOf(ConfigLoader.getInstance().getLang()))
                .put("author", getOnlineSticker() == null ? "" : getOnlineSticker().getAuthorTypeName()).build());
        return Unit.INSTANCE;
    }

    private Unit confirmDeleteOnlineSticker(final FragmentActivity fragment, final OnlineSticker onlineSticker) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("portal", "Delete");
        Analytics.logEventWithParams("More_Dlg_Click", map);

        DeleteConfirmDialog.show(fragment.getSupportFragmentManager(), 0, () -> {
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("portal", "StickerDetail");
            Analytics.logEventWithParams("More_Item_Delete_Click", eventMap);
            // No callback is passed, so the result of StickerApi.deleteSticker is not observed;
            // the local entry is removed and the screen closes either way.
            StickerApi.deleteSticker(onlineSticker.getId(), null);
            LocalMineRepository.removeSticker(onlineSticker.getId());
            runOnActivity(activity -> activity.finish());
            return null;
        });
        return null;
    }

    private Unit onReportTenorClicked(final StickerDetailActivity activity, final String tenorId) {
        // The intent is built with the activity captured when the menu was made, while the
        // launcher comes from the host supplied by runOnActivity.
        runOnActivity(host -> ((StickerDetailActivity) host).activityResultLauncher.launch(ReportPageActivity.Companion.createTenorIntent(activity, tenorId)));
        return Unit.INSTANCE;
    }

    private String resolveStickerType(String type) {
        String stickerType = "DIY";
        // "mixsticker" is tested before "meme", so a method containing both gives "MixSticker"; a
        // method containing neither gives "DIY".
        if (StringUtils.contains(type, "mixsticker")) {
            stickerType = "MixSticker";
        } else if (StringUtils.contains(type, "meme")) {
            stickerType = "MEME";
        }
        return stickerType;
    }

    private void shareSticker() {
        // Brand stickers are never shared; they get only a toast and an event.
        if (model.isBrandSticker()) {
            ToastUtils.showText(AppContext.get(), "can not share brand sticker");
            Analytics.logEvent("Base_Download_Brand_Sticker");
        } else {
            // Shows a 500 ms "making link" loading before getShareUrl runs.
            this.runOnView(view -> showMakingLink(view));
            Analytics.logEventWithParams("Base_Share_Sticker_Start", EventBuilder.create()
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getLang())).build());
            // time_used measures only the model.getShareUrl call.
            long ts = System.currentTimeMillis();
            String linkV = model.getShareUrl();
            Logger.debug("StickerDetailPtrI", "shareSticker: " + linkV);

            Analytics.logEventWithParams("Base_Share_Sticker_Succ", EventBuilder.create()
                    .put("time_used", EventBuilder.formatDuration(System.currentTimeMillis() - ts))
                    .put("lang", String.valueOf(ConfigLoader.getInstance().getLang())).build());
            this.runOnView(view -> view.hideLoading());

            String url = null;
            // uri becomes the share link passed to the dialog, with an empty link normalised to
            // null.
            String uri = StringUtils.isEmpty(linkV) ? null : linkV;

            // With a link, the share dialog gets the original URL for an online sticker, a file
            // URI for a DalveRo, and null for other types. With no link it falls back to a
            // WhatsApp share with no link.
            if (!StringUtils.isEmpty(linkV)) {
                OnlineSticker onlineSticker = this.getOnlineSticker();
                if (onlineSticker != null) {
                    StickerHelper.recordAsync(onlineSticker, "share");
                }
                final Object data = this.model.getStickerData();
                if (data instanceof OnlineSticker) {
                    url = ((OnlineSticker) data).getOriginal();
                } else if (data instanceof DalveRo) {
                    url = StickerFile.fromPath(((DalveRo) data).getPath()).toUri().toString();
                }
                // The argument order swaps along the chain: shareStickerLink(url, link) leads to
                // openShareDialog(link, url, …) and finally to newInstance(link, packId, url).
                this.shareStickerLink(url, uri);
            } else {
                WhatsAppHelper.shareWhatsAppLink(AppContext.get(), null);
            }
        }
    }

    private void attachListenerAsync() {
        this.attachListener();
    }

    private void loadStickerInfo() {
        ThreadUtils.runInBackground(() -> applyLoadingAsync());
    }

    private void reloadStickerData(final boolean force) {
        this.loadStickerData(force);
    }

    public void shareStickerWithTrack() {
        ThreadUtils.runInBackground(() -> shareSticker());
    }

    private void markPreviewCounted() {
        // The preview count is initialised only when it is negative, so an existing count is kept.
        if (previewCounted) return;
        previewCounted = true;
        if (Prefs.getInstance().getCount("sticker_detail_preview_count") < 0) {
            Prefs.getInstance().initCount("sticker_detail_preview_count");
        }
    }

    private void waitRemainTime() {
        // Sleeps the configured wait, in milliseconds, on the calling thread; zero or a negative
        // value means no wait. An interrupt ends the sleep early and is only logged.
        final long remain = ConfigLoader.getInstance().getDownloadWaitTime();
        Logger.debug("StickerDetailPtrI", "waitRemainTime: " + remain + "; expectTime=" + remain);
        if (remain <= 0L) return;
        try {
            Thread.sleep(remain);
        } catch (Throwable e) {
            Logger.error("StickerDetailPtrI", e);
        }
    }

    private boolean isRewardReady() {
        // True only if AdManager already holds a loaded pdr1 ad; nothing is loaded here.
        AdWrapper adWrapper = AdManager.getInstance().getLoadedAd(AdConfig.forPlacement("pdr1"), false);
        return adWrapper != null;
    }

    private void ensureStickerReady() {
        // Each part loads only while the model has none yet: local history through
        // refreshStickerPanel, related stickers through attachListeners.
        if (!model.hasLocalHistory()) {
            refreshStickerPanel();
        }
        if (!model.hasRelatedStickers()) {
            attachListeners();
        }
    }

    private void attachListener() {
        // The listener is set before loading so that results from loadRelatedStickers reach
        // StickerListListener.
        model.setDownloadListener(listener);
        model.loadRelatedStickers();
    }

    private void trackDetailEvent() {
        AdManager.getInstance().preload(AdConfig.forPlacement("sdd1"));
    }

    private void updateStickerList() {
        // When SafHelper requires SAF, the panel shows recommended pack URIs. Otherwise it shows
        // local history, but only if local stickers are enabled; if they are not, the view is not
        // updated.
        if (SafHelper.requiresSaf()) {
            List packUris = model.loadRecommendedUris();
            getView().showRecommendedPacks(packUris, model.hasRecommendedUris());
        } else {
            if (StickerPrefs.isLocalEnabled()) {
                List files = model.loadLocalHistory();
                StickerDetailView detailView = getView();
                // true marks the list as local history, whereas StickerListListener passes false
                // for related stickers.
                detailView.showStickers(files, true, model.hasLocalHistory());
            }
        }
    }

    private void showShareDialog(final String url, final String shareLink) {
        runOnActivity(activity -> openShareDialog(shareLink, url, (FragmentActivity) activity));
    }

    /**
     * Runs on the "Sticker.Download" task. waEnabled is the WhatsApp-download flag computed in
     * startDownloadFlow.
     */
    private void handleDownloadResult(final boolean waEnabled, final DownloadResult downloadResult) {
        // Shows progress first. If model.downloadSticker fails, the download button is re-enabled
        // and the task ends.
        runOnView(view -> view.startDownloadProgress());

        if (!model.downloadSticker()) {
            runOnView(v -> markDownloadDone(v));
            return;
        }

        if (model.isHdSticker()) {
            // Writing 0 after an HD download re-arms the reward gate that the reward's -1 turned
            // off.
            Prefs.getInstance().put("hd_sticker_download_count", 0);
        }
        runOnView(view -> view.finishDownloadProgress());

        final long download = System.currentTimeMillis();

        StickerPack pack = null;
        // The pack opens later only when an added pack id exists and ImageRegistry does not mark
        // it invalid.
        final String aid = model.getAddedPackId();
        if (aid != null && !ImageRegistry.isInvalid(aid)) {
            pack = model.getStickerPack();
        }

        // deltaTime covers only the pack lookup. For example, 300 ms gives a sleep between 700 and
        // 1700 ms, so the step lasts about 1000 to 2000 ms; 0 ms, or 1000 ms and more, gives no
        // sleep.
        final long deltaTime = System.currentTimeMillis() - download;
        updateTitleInfo();
        // Stretch a fast download to a randomised minimum duration
        if (deltaTime < 1000L && deltaTime > 0L) {
            RequestTimer.sleep(RandomUtils.nextLong(1000L - deltaTime, 2000L - deltaTime));
        }
        // Read after the sleep, so it reflects the install state at this point.
        final boolean installed = model.isInstalled();
        // In WhatsApp-download mode, an online sticker is cached, watermarked and handed to the
        // view's SimulateController.
        if (waEnabled) {
            Object data = model.getStickerData();
            if (data instanceof OnlineSticker) {
                final OnlineSticker oss = (OnlineSticker) data;
                File file = CloudStorageManager.addWatermark(CloudStorageManager.cacheStickerFile(oss.getId(), oss.getUrl()), oss.getId());
                runOnView(view -> saveStickerFile(file, view));
            }
        }
        // A caller-supplied result or a sticker that is not installed goes through
        // applyInstallState, and the pack box opens only for a user-started download with a valid
        // pack. Otherwise the sticker counts as installed and Install_Succ is logged.
        if (!installed || downloadResult != null) {
            runOnView(view -> applyInstallState(downloadResult, view));
            if (pack != null && downloadResult == null) {
                StickerPack packToOpen = pack;
                runOnActivity(activity -> openPackBox(packToOpen, (FragmentActivity) activity));
            }
        } else {
            Analytics.logEventWithParams("Install_Succ", new EventParamsBuilder().withPortal("sticker"));
            runOnView(v -> showDownloadState(waEnabled, v));
        }
        // Only a DOWNLOAD operate saves the sticker, with or without a watermark as the result
        // asks, and records pack_activated_once.
        if (downloadResult != null && downloadResult.getOperate() == SimulateController.SimulateOperate.DOWNLOAD) {
            Prefs.getInstance().put("pack_activated_once", true);
            if (downloadResult.isNoWatermark()) {
                Logger.debug("StickerDetailPtrI", "sticker download noWater save");
                StickerWrapper.of(this.getStickerData()).withoutWatermark().save(null);
            } else {
                Logger.debug("StickerDetailPtrI", "sticker download water save");
                StickerWrapper.of(this.getStickerData()).save(null);
            }
        }
    }

    private void startDownloadFlow(final boolean unlockReward, final DownloadResult downloadResult) {
        // markPreviewCounted acts only on the first call, so the check below still initialises a
        // negative count on later downloads.
        markPreviewCounted();
        final PackageManager pm = getActivity().getPackageManager();

        if (Prefs.getInstance().getCount("sticker_detail_preview_count") < 0) {
            Prefs.getInstance().initCount("sticker_detail_preview_count");
        }

        final boolean waEnabled = WhatsAppHelper.isWaToDownloadEnabled(false);
        final StickerDetailView view = getView();
        // A user-started download stops in the no-WhatsApp state when WhatsApp-download mode is
        // off and none of the three checked apps is enabled. A non-null downloadResult skips this
        // gate, the brand gate and the box path.
        if (!waEnabled && downloadResult == null && !StickerWhitelistChecker.isWhatsAppEnabled(pm) && !StickerWhitelistChecker.isW4bEnabled(pm) && !StickerWhitelistChecker.isGbWhatsAppEnabled(pm)) {
            view.startDownloadProgress();
            view.setSimulateState(SimulateController.SimulateState.OOPS);
            view.showNoWhatsApp();
            return;
        }
        if (model.isBrandSticker() && downloadResult == null) {
            ToastUtils.showText(AppContext.get(), "can not download brand sticker");
            Analytics.logEvent("Base_Download_Brand_Sticker");
            return;
        }
        // Box stickers are not downloaded. Progress runs for the configured wait, then a random
        // 1000 to 2000 ms pause, then completion. In WhatsApp-download mode this ends as a
        // success; otherwise the default pack, or the model's pack when usesDefaultPack is false,
        // is added if the sticker is not installed.
        if (model.isBoxSticker() && downloadResult == null) {
            view.startDownloadProgress();
            waitRemainTime();
            view.finishDownloadProgress();
            updateTitleInfo();
            RequestTimer.sleep(RandomUtils.nextInt(1000, 2000));
            if (waEnabled) {
                view.setSimulateState(SimulateController.SimulateState.SUCCESS);
                view.onDownloadCompleted(true);
                return;
            }
            boolean installed = model.isInstalled();
            if (installed) {
                view.setSimulateState(SimulateController.SimulateState.SUCCESS);
            }
            StickerPack sp = ImageRegistry.getDefaultPack(this.model.hasPack());
            if (!model.usesDefaultPack()) {
                sp = this.model.getStickerPack();
            }
            if (sp != null && !installed) {
                WhatsAppHelper.addStickerPackToWhatsApp(getActivity(), sp, "box");
            }
            view.onDownloadCompleted(installed);
            return;
        }

        // There are two reward gates. With rewardFeature enabled and not overridden, a
        // user-started download with unlock true, on a reward-required sticker, for a non-VIP user
        // with a count of 0 or more, stops here; the dialog appears only if an ad is loaded.
        // Otherwise the config gate stops the download only when an ad is loaded, and it applies
        // even when downloadResult is set.
        if (AppConstants.rewardFeature.isEnabled() && !AppConstants.rewardFeature.isOverridden()) {
            if (unlockReward && model.isRewardRequired() && !UserStatus.isVip() && Prefs.getInstance().getInt("hd_sticker_download_count") >= 0 && downloadResult == null) {
                if (isRewardReady()) {
                    // The button stays disabled until performSecondaryAction re-enables it.
                    view.setDownloadEnabled(false);
                    view.showRewardDialog();
                }
                return;
            }
        } else if (ConfigLoader.getInstance().isRewardDownloadEnabled() && isRewardReady() && unlockReward && !UserStatus.isVip() && Prefs.getInstance().getInt("hd_sticker_download_count") >= 0) {
            view.setDownloadEnabled(false);
            view.showRewardDialog();
            return;
        }

        // The download itself runs on its own named task, not on the thread that ran the gates.
        ThreadUtils.runTask(new ThreadUtils.NamedTask("Sticker.Download") {
            @Override
            public void execute() {
                handleDownloadResult(waEnabled, downloadResult);
            }
        });
    }

    private void loadStickerData(final boolean force) {
        ThreadUtils.runTask(new ThreadUtils.NamedTask("Sticker.Load") {
            @Override
            public void execute() {
                final Object data = model.getStickerData();
                final StickerDetailView view = StickerDetailPresenter.this.getView();
                // Stops if there is no view.
                if (view == null) return;
                // With no data the empty state is shown, but the rest of the task still runs.
                if (data == null && StickerDetailPresenter.this.isViewActive()) {
                    view.showEmpty();
                }
                if (data instanceof DalveRo) {
                    DalveRo item = (DalveRo) data;
                    // Only DalveRo data is fetched again on reload. Other types reuse the object
                    // already in the model.
                    if (force) {
                        item = model.reloadDalveRo();
                    }
                    updateStickerData(item);
                    view.refreshViews();
                    // Passing null clears any online sticker bound earlier.
                    view.bindOnlineSticker(null);
                } else if (data instanceof OnlineSticker) {
                    final OnlineSticker onlineSticker = (OnlineSticker) data;
                    updateStickerData(onlineSticker);
                    view.refreshViews();
                    view.bindOnlineSticker(onlineSticker);
                } else if (data instanceof VirtualSticker) {
                    VirtualSticker vs = (VirtualSticker) data;
                    updateStickerData(vs);
                    view.refreshViews();
                } else if (data instanceof MixSticker) {
                    final MixSticker mixSticker = (MixSticker) data;
                    updateStickerData(mixSticker);
                    view.refreshViews();
                } else if (data instanceof MineLocalSticker) {
                    final MineLocalSticker mineLocalSticker = (MineLocalSticker) data;
                    updateStickerData(mineLocalSticker);
                    view.refreshViews();
                }
                // After the views refresh, these set the loading mode, load local history and
                // related stickers, and preload the reward ad.
                loadStickerInfo();
                ensureStickerReady();
                trackDownloadEvent();
            }
        });
        // Runs on the calling thread, so the sdd1 preload starts without waiting for the load
        // task.
        trackDetailEvent();
    }

    public void updateTitleInfo() {
        final String packId = model.getPackId();
        final String packName = model.getPackName();
        getView().setPackId(packId);
        getView().setPackName(packName);
    }

    private void shareStickerLink(String url, String shareLink) {
        ThreadUtils.runOnMainThread(() -> shareStickerAsync(url, shareLink));
    }

    private void showLoadingState() {
        // Computed before runOnView, so the view receives only the result.
        boolean waToDownloadEnabled = WhatsAppHelper.isWaToDownloadEnabled(true);
        runOnView(v -> applyLoading(waToDownloadEnabled, v));
    }

    private void updateStickerData(StickerInfo config) {
        // Wraps the raw sticker with the title, installed flag and description read from the
        // model, and stores it for getStickerConfig.
        final WrappedStickerInfo info = new WrappedStickerInfo(config);
        info.setTitle(model.getTitle());
        info.setInstalled(model.isInstalled());
        info.setDescription(model.getDescription());
        model.setStickerInfo(info);
    }

    private void applyLoadingAsync() {
        this.showLoadingState();
    }

    private static void showMakingLink(StickerDetailView view) {
        view.showLoading(500L, AppContext.get().getResources().getString(R.string.making_link));
    }

    private void showPublishedState(StickerDetailView view) {
        view.setPublished(published);
    }

    private void uploadTalnoVan(MineLocalSticker sk) {
        // Builds an online sticker from the local sticker's fields; a null result counts as
        // failure.
        OnlineSticker onlineSticker = StickerHelper.createSticker(sk.getPath(), sk.getClassification(), sk.getId(),
                sk.getTemplateId(), sk.getBgId(), sk.getStyleTid(), true, "download", "Mine");
        Analytics.logEventWithParams("EditorSave_Upload_Succ", new EventParamsBuilder().withPortal("TalnoVan"));
        if (onlineSticker != null) {
            ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success);
        }
        // published mirrors the upload outcome, and the view is updated in both cases.
        published = onlineSticker != null;
        this.runOnView(v -> showPublishedState(v));
    }

    private void openMakerProcess(final String method) {
        final Object data = this.model.getStickerData();
        // Only JsonModels data opens the editor; any other data does nothing.
        if (data instanceof JsonModels) {
            ToolsMakerProcess process = ToolsMakerProcess.create();
            if (data instanceof MixSticker) {
                process.addFlags(64);
            }
            // The editor's sticker type comes from resolveStickerType(method).
            process.openStickerEditor(getActivity(), null, (JsonModels) data, method, resolveStickerType(method), null);
        }
    }

    private static void applyLoading(boolean isWaEdit, StickerDetailView view) {
        view.setWaDownloadMode(isWaEdit);
    }

    private static void showDownloadState(boolean isWaEdit, StickerDetailView view) {
        view.showDownloadResult(!isWaEdit, true);
    }

    private static void applyInstallState(DownloadResult result, StickerDetailView view) {
        if (result != null) {
            view.showDownloadResult(true, true);
        } else {
            // Without a result, the view always receives onDownloadCompleted(false).
            boolean installed = false;
            view.onDownloadCompleted(installed);
        }
    }

    private static void markDownloadDone(StickerDetailView view) {
        view.setDownloadEnabled(true);
    }

    private static void saveStickerFile(File file, StickerDetailView view) {
        SimulateController simulateController = view.getSimulateController();
        // If there is no controller, the file is not shown.
        if (simulateController != null) {
            simulateController.setFile(file);
            simulateController.refresh();
        }
    }

    private static void openPackBox(final StickerPack pack, final FragmentActivity activity) {
        WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, "box");
    }

    /**
     * fragment builds the intent and t supplies the launcher; t must be a StickerDetailActivity,
     * or the cast throws ClassCastException.
     */
    private static void reportSticker(FragmentActivity fragment, OnlineSticker s, FragmentActivity t) {
        ((StickerDetailActivity) t).activityResultLauncher.launch(ReportPageActivity.Companion.createStickerIntent(fragment, s));
    }

    private static Unit deleteTalnoVan(MineLocalSticker mineLocalSticker, StickerDetailActivity activity) {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("portal", "StickerDetail");
        Analytics.logEventWithParams("More_Item_Delete_Click", eventMap);
        StickerApi.deleteSticker(mineLocalSticker.getId(), null);
        LocalMineRepository.removeSticker(mineLocalSticker.getId());
        // Unlike confirmDeleteOnlineSticker, this finishes the given activity directly rather than
        // through runOnActivity.
        activity.finish();
        return null;
    }

    private void openShareDialog(String shareLink, String url, FragmentActivity activity) {
        // shareLink is the first argument and url the last, matching the order traced in
        // shareSticker.
        StickerShareDialog.newInstance(shareLink, this.model.getPackId(), url)
                .show(activity.getSupportFragmentManager(), "share_dlg");
    }

    private void shareStickerAsync(String url, String shareLink) {
        showShareDialog(url, shareLink);
    }

    private void startDownloadWithCallback(final boolean unlock, final DownloadResult downloadResult) {
        startDownloadFlow(unlock, downloadResult);
    }

    private void openMakerProcessAsync(final String method) {
        this.openMakerProcess(method);
    }
}
