package app.sticker.detail;

import android.util.Pair;

import java.util.List;

import app.callback.LoadCallback;
import app.sticker.model.WrappedStickerInfo;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.pojo.DalveRo;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

/**
 * The sticker of the detail screen and what is known around it: its data (online, local WhatsApp
 * file, Tenor, Mix or mine), the pack it was added to, related stickers and local history.
 * StickerDetailPresenter calls the blocking members off the main thread.
 */
public interface StickerDetailModel {
    WrappedStickerInfo getStickerInfo();

    void setStickerInfo(WrappedStickerInfo info);

    /** The sticker itself, loaded once (blocking): OnlineSticker, DalveRo, VirtualSticker, MixSticker or MineLocalSticker. */
    Object getStickerData();

    OnlineSticker getOnlineSticker();

    MixSticker getMixSticker();

    void setMixSticker(MixSticker sticker);

    DalveRo getDalveRo();

    /** Reads the local file again. */
    DalveRo reloadDalveRo();

    void setTalnoVan(MineLocalSticker sticker);

    void setVirtualSticker(VirtualSticker sticker);

    String getStickerId();

    void setStickerId(String stickerId);

    void setStickerPath(String stickerPath);

    void setCategory(String category);

    void setTag(String tag);

    String getPackName();

    void setPackName(String packName);

    String getPackId();

    /** The pack the last download put the sticker in, or null. */
    String getAddedPackId();

    StickerPack getStickerPack();

    boolean hasPack();

    boolean hasValidPack();

    boolean usesDefaultPack();

    /** The sticker's pack is in WhatsApp. */
    boolean isInstalled();

    boolean isHdSticker();

    boolean isBrandSticker();

    /** A sticker that is already a local file: it goes into the box pack without a download. */
    boolean isBoxSticker();

    boolean isRewardRequired();

    /** (reward required, HD downloads left before the next reward: the stored count). */
    Pair getRewardPair();

    String getShareUrl();

    String getTitle();

    String getDescription();

    void setStickers(List stickers);

    /** Fetches the sticker into the app's files and puts it in a box pack (blocking). */
    boolean downloadSticker();

    void setDownloadListener(LoadCallback listener);

    void loadRelatedStickers();

    boolean hasRelatedStickers();

    List loadLocalHistory();

    boolean hasLocalHistory();

    List loadRecommendedUris();

    boolean hasRecommendedUris();

    void destroy();
}
