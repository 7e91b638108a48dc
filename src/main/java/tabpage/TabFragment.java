package tabpage;

import com.bratelio.sticker.moudle.main.config.Tab;

/**
 * A page of the home tabs: its tab key (for example "Pack", "Sticker") and the configured tab.
 */
public interface TabFragment {
    String getKey();

    Tab getTab();

    /** The keyword the home page passes to its tab pages (null: none). */
    void setSearchState(String keyword);
}
