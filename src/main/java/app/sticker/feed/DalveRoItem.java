/*
 * A feed row wrapping a DalveRo that maps its internal file name, path, creation time and author
 * onto the row getters. Each getter gives null or 0 when the data is null.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.DalveRo;

/** A feed row for a sticker found in WhatsApp's folder. */
public class DalveRoItem extends OnlineStickerItem2 {

    public DalveRoItem(DalveRo sticker) {
        super(sticker);
    }

    private DalveRo sticker() {
        return (DalveRo) getData();
    }

    @Override
    public String getStickerId() {
        return sticker() == null ? null : sticker().getInternalFileName();
    }

    @Override
    public String getImagePath() {
        return sticker() == null || sticker().getPath() == null ? null : "file://" + sticker().getPath();
    }

    @Override
    public long getTime() {
        return sticker() == null ? 0L : sticker().getCreateTime();
    }

    @Override
    public String getAuthor() {
        return sticker() == null ? null : sticker().getAuthor();
    }

    /**
     * Replaces the base default of the sticker id, so this row is keyed by its file path.
     */
    @Override
    public String getPath() {
        return sticker() == null ? null : sticker().getPath();
    }
}
