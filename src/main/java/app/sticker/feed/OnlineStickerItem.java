/*
 * A feed row for an OnlineSticker that narrows getData to that type and keeps the base row's view
 * type. It reads the id, author id and name, large thumbnail and creation time from the sticker.
 * Each getter gives null or 0 when there is no sticker.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineSticker;

/** A feed row for an online sticker. */
public class OnlineStickerItem extends OnlineStickerItem2 {

    public OnlineStickerItem(OnlineSticker sticker) {
        super(sticker);
    }

    /** The row's sticker. */
    @Override
    public OnlineSticker getData() {
        return (OnlineSticker) super.getData();
    }

    private OnlineSticker sticker() {
        return getData();
    }

    @Override
    public String getStickerId() {
        return sticker() == null ? null : sticker().getId();
    }

    @Override
    public String getAuthorId() {
        return sticker() == null ? null : sticker().getAuthorId();
    }

    @Override
    public String getImagePath() {
        // The row image is the LARGE thumbnail, not the sticker's full file URL.
        return sticker() == null ? null : sticker().getThumbWithSize(OnlineSticker.ThumbSize.LARGE);
    }

    @Override
    public long getTime() {
        return sticker() == null ? 0L : sticker().getCreateTime();
    }

    @Override
    public String getAuthor() {
        return sticker() == null ? null : sticker().getAuthorName();
    }
}
