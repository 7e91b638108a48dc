/*
 * Gives an OnlineStickerItem2 row its own view type, the hash of a fixed string, which isType
 * checks against.
 */
package app.sticker.feed;

/** A template sticker row. */
public class TemplateItem extends OnlineStickerItem2 {

    private static final int TYPE = "Feed.TemplateItem".hashCode();

    public TemplateItem(Object data) {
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
