package app.sticker.feed;

import app.list.ListItem;

/**
 * A sticker row of a feed (online, WhatsApp, template...). Subclasses give the sticker's id, author,
 * image and time; the feed reads them under either of its names.
 */
public abstract class OnlineStickerItem2 extends ListItem {

    private static final int TYPE = "Feed.Sticker.Item".hashCode();
    private static final int STYLE_TYPE = "Feed.Sticker.Style".hashCode();

    public OnlineStickerItem2(Object data) {
        super(data);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE;
    }

    /** Rows drawn in the style-sticker layout. */
    public static boolean isStyleType(int viewType) {
        return viewType == STYLE_TYPE;
    }

    protected static int styleType() {
        return STYLE_TYPE;
    }

    public String getStickerId() {
        return null;
    }

    public String getId() {
        return getStickerId();
    }

    public String getAuthorId() {
        return null;
    }

    public String getUserId() {
        return getAuthorId();
    }

    public String getImagePath() {
        return null;
    }

    public String getImageUrl() {
        return getImagePath();
    }

    /** Creation time in ms. */
    public long getTime() {
        return 0L;
    }

    public String getAuthor() {
        return null;
    }

    /** Key of the sticker in the downloaded / reported lists. */
    public String getPath() {
        return getStickerId();
    }

    public Object getSticker() {
        return getData();
    }
}
