/*
 * A row holding any data under its own view type, the hash of a fixed string that isType compares
 * against.
 */
package app.sticker.feed;

import app.list.ListItem;

/** A InputPanelItem row of the sticker feed. */
public class InputPanelItem extends ListItem {

    private static final int TYPE = "Feed.InputPanelItem".hashCode();

    public InputPanelItem(Object data) {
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
