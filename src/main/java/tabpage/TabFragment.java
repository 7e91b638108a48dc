package tabpage;

import com.bratelio.sticker.moudle.main.config.Tab;

/**
 * A page of the home tabs: its tab key (for example "Pack", "Sticker") and the configured tab.
 */
public interface TabFragment {
    String getKey();

    Tab getTab();
}
