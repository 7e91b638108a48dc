package app.sticker.feed;

/** A tag pager page told whether it is the page in view. */
public interface PageFragment {
    void setPageSelected(boolean selected);
}
