/*
 * Reuses the sticker row base but reports its own view type, so isType here matches only
 * extra-tools rows.
 */
package app.sticker.feed;

/** The extra-tools row of the sticker feed. */
public class ExtraToolsItem extends OnlineStickerItem2 {

    private static final int TYPE = "Feed.ExtraToolsItem".hashCode();

    public ExtraToolsItem(Object data) {
        super(data);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE;
    }
}
