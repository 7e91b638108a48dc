package sticker;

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
}
