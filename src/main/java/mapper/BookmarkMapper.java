/*
 * Copies an online sticker's id, medium thumbnail, original and anim values, in that constructor
 * order, into a new bookmark entry.
 */
package mapper;

import com.bratelio.sticker.pojo.OnlineBookmarkSticker;
import com.bratelio.sticker.pojo.OnlineSticker;

/** Online stickers as bookmark entries. */
public final class BookmarkMapper {

    private BookmarkMapper() {
    }

    /**
     * A null sticker throws on the first getter call.
     */
    public static OnlineBookmarkSticker toBookmark(OnlineSticker sticker) {
        return new OnlineBookmarkSticker(
                sticker.getId(),
                sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
                sticker.getOriginal(),
                sticker.getAnim());
    }
}
