/*
 * A row holding a local StickerPack under its own view type, hashed from a fixed string.
 * isStickerPackType tells whether a view type is this row's.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.StickerPack;

import app.list.ListItem;

/** A row for a local sticker pack. */
public class StickerPackItem extends ListItem {

    private static final int TYPE = "Feed.Pack.Local".hashCode();

    public StickerPackItem(StickerPack pack) {
        super(pack);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isStickerPackType(int viewType) {
        return viewType == TYPE;
    }
}
