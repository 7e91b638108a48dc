/*
 * The detail screen as the presenter drives it. It binds the sticker, shows loading, empty and
 * result states, fills the sticker lists, recommended packs and ads, and controls the download
 * button and progress. It also hands out the simulate controller and takes its state.
 */
package app.sticker.detail;

import java.util.List;

import admodel.AdWrapper;
import app.sticker6.SimulateController;
import com.bratelio.sticker.pojo.OnlineSticker;

/**
 * The sticker detail screen as StickerDetailPresenter drives it.
 */
public interface StickerDetailView {
    void bindOnlineSticker(OnlineSticker sticker);

    void refreshViews();

    void showEmpty();

    void showLoading(long timeoutMs, String message);

    void hideLoading();

    void setPackId(String packId);

    void setPackName(String packName);

    void setPublished(boolean published);

    /** Stickers under the detail: related ones, or the local history (local = true). */
    void showStickers(List stickers, boolean local, boolean hasMore);

    void showPackNotice(String notice);

    void showRecommendedPacks(List packUris, boolean hasMore);

    void showBannerAd(AdWrapper adWrapper);

    void showRewardAd(AdWrapper adWrapper);

    void showRewardDialog();

    /**
     * This and finishDownloadProgress bracket a download, separate from the outcome that
     * showDownloadResult displays.
     */
    void startDownloadProgress();

    void finishDownloadProgress();

    void setDownloadEnabled(boolean enabled);

    void setWaDownloadMode(boolean waEdit);

    void showDownloadResult(boolean success, boolean playAnim);

    void onDownloadCompleted(boolean installed);

    void showNoWhatsApp();

    SimulateController getSimulateController();

    void setSimulateState(SimulateController.SimulateState state);
}
