package tab;

import androidx.fragment.app.Fragment;

import com.bratelio.sticker.moudle.main.config.Tab;

import tabpage.TabFragment;

/**
 * A fragment shown as a tab page: it carries its tab key and tab, names its portal after the key,
 * and answers whether a page id (a tab key or a page title) is its own.
 */
public abstract class BaseTabFragment extends Fragment implements TabFragment {
    private String tabKey;
    private Tab tab;
    private String searchKeyword;

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    @Override
    public String getKey() {
        return tabKey == null ? "" : tabKey;
    }

    public void setTab(Tab tab) {
        this.tab = tab;
    }

    @Override
    public Tab getTab() {
        return tab;
    }

    @Override
    public void setSearchState(String keyword) {
        this.searchKeyword = keyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public String getPortalName() {
        return tabKey;
    }

    /** The portal the page's opens are reported under. */
    protected String getPortal() {
        return getPortalName();
    }

    /** Starts or stops the page's animations while its tab is shown or left. */
    public void setAnimating(boolean isAnimating) {
    }

    public boolean containsPage(String pageId) {
        return pageId != null && pageId.equals(tabKey);
    }
}
