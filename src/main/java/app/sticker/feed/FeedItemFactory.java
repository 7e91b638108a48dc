package app.sticker.feed;

import app.list.ListItem;

/** The header or footer slot of a feed list: its view type and, for the footer, the paging state. */
public class FeedItemFactory extends ListItem {

    private final int type;
    private int state;

    public FeedItemFactory(int type) {
        super(null);
        this.type = type;
    }

    @Override
    public int typeId() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
