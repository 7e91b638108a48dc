/*
 * The detail screen's contract with its presenter. The setters name the sticker: by id, path, tag,
 * pack name, category, or as a Mix, talnoVan, virtual or related-list object. Queries cover the
 * loaded data, its pack and whether it is installed. The other calls start downloads, rewards,
 * sharing, reporting and the menu, and manage listeners and teardown.
 */
package app.sticker.detail;

import android.util.Pair;

import java.util.List;

import app.sticker.model.WrappedStickerInfo;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.VirtualSticker;

/**
 * What the sticker detail screen asks of its presenter: which sticker to show, download / add to
 * WhatsApp, reward, share, report and menu.
 */
public interface StickerDetailActions {
    void setStickerId(String stickerId);

    void setStickerPath(String stickerPath);

    void setStickerTag(String tag);

    void setPackName(String packName);

    void setCategory(String category);

    void setMixSticker(MixSticker sticker);

    void setTalnoVan(MineLocalSticker sticker);

    void setVirtualSticker(VirtualSticker sticker);

    void setStickers(List stickers);

    void reloadSticker(boolean force);

    String getStickerId();

    Object getStickerData();

    WrappedStickerInfo getStickerConfig();

    boolean hasPack();

    boolean hasValidPack();

    String getPackId();

    boolean isInstalled();

    /**
     * The DownloadResult carries the operation, the watermark choice and whether to activate the
     * pack afterwards. startDownloadDefault takes only the unlock flag.
     */
    void startDownload(boolean unlock, DownloadResult downloadResult);

    void startDownloadDefault(boolean unlock);

    void startRewardVideo();

    void performPrimaryAction();

    void performSecondaryAction();

    Pair getRewardPair();

    String getShareUrl();

    void reportCurrentSticker();

    void removeSticker();

    void makeSticker(String method);

    boolean showMenu();

    void refreshStickerPanel();

    void loadBannerAd();

    void attachListeners();

    void releaseListeners();

    void unregisterListeners();

    void onDestroy();
}
