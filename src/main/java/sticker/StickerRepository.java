package sticker;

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

    /** Bookmark type 1 is the saved stickers; other types keep their own id list. */
    private static String keyOf(int type) {
        return type == 1 ? SAVED_STICKERS : "bookmark_" + type + "_ids";
    }

    public boolean isBookmarked(String id, int type) {
        return id != null && Prefs.getInstance().contains(keyOf(type), id);
    }

    /** Bookmarks the item (into the collection when one is named: its id list "bookmark_collection_<id>"). */
    public void addBookmark(String collectionId, int type, OnlineBookmarkSticker bookmark) {
        if (bookmark == null || bookmark.getId() == null) {
            return;
        }
        Prefs.getInstance().addToSet(keyOf(type), bookmark.getId());
        if (collectionId != null) {
            Prefs.getInstance().addToSet("bookmark_collection_" + collectionId, bookmark.getId());
        }
    }

    public void removeBookmark(String id, String collectionId, int type) {
        if (id == null) {
            return;
        }
        Prefs.getInstance().removeFromSet(keyOf(type), id);
        if (collectionId != null) {
            Prefs.getInstance().removeFromSet("bookmark_collection_" + collectionId, id);
        }
    }
}
