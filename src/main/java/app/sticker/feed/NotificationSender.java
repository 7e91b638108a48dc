package app.sticker.feed;

import app.list.ListItem;

/** The "create a new pack" button row of the pack feed (its data is the button's label). */
public class NotificationSender extends ListItem {

    private static final int TYPE = "Feed.Pack.NewButton".hashCode();

    public NotificationSender(String label) {
        super(label);
    }

    @Override
    public int typeId() {
        return TYPE;
    }

    public static boolean isButtonType(int viewType) {
        return viewType == TYPE;
    }
}
