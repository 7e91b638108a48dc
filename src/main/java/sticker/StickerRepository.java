package sticker;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.pojo.OnlineBookmarkSticker;

import prefs.Prefs;

/**
 * The stickers the user saved (bookmarked) on this device, kept in Prefs.
 */
public final class StickerRepository {

    private static final String SAVED_STICKERS = "saved_sticker_ids";
    private static final StickerRepository INSTANCE = new StickerRepository();

    private StickerRepository() {
    }

    public static StickerRepository getInstance() {
        return INSTANCE;
    }

    public boolean isSaved(String stickerId) {
        return stickerId != null && Prefs.getInstance().contains(SAVED_STICKERS, stickerId);
    }

    /** Whether the item is bookmarked; type 1 is a sticker (the only type kept here). */
    public boolean isBookmarked(String id, int type) {
        return type == 1 && isSaved(id);
    }

    /** Bookmarks a sticker (type 1) in the device's default collection (bookmarkId null). */
    public void addBookmark(String bookmarkId, int type, OnlineBookmarkSticker sticker) {
        if (type != 1 || sticker == null || sticker.getId() == null) {
            return;
        }
        Prefs.getInstance().addToSet(SAVED_STICKERS, sticker.getId());
        Prefs.getInstance().put(SAVED_STICKERS + "_" + sticker.getId(), JsonModels.model2Json(sticker));
    }

    public void removeBookmark(String id, String bookmarkId, int type) {
        if (type != 1 || id == null) {
            return;
        }
        Prefs.getInstance().removeFromSet(SAVED_STICKERS, id);
        Prefs.getInstance().remove(SAVED_STICKERS + "_" + id);
    }
}
