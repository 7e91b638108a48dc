package app.sticker.feed;

/** A pager page told whether it is the selected one. */
public interface SelectablePage {
    void setSelected(boolean selected);
}
