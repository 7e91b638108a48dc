/*
 * Wraps an OnlineTag as a list item whose view type is the hash of a fixed string, which isType
 * matches.
 */
package app.sticker.feed;

import com.bratelio.sticker.pojo.OnlineTag;

import app.list.ListItem;

/** A row for a sticker tag. */
public class TagItem extends ListItem {

    private static final int TYPE = "Feed.Tag".hashCode();

    public TagItem(OnlineTag tag) {
        super(tag);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isType(int viewType) {
        return viewType == TYPE;
    }
}
