/*
 * Abstract tab fragment that holds a title and a second tag string, and matches a page id against
 * its title as well as against the parent's own check.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.sticker.feed.SelectablePage;
import tab.BaseTabFragment;

public abstract class BaseFragment extends BaseTabFragment implements SelectablePage {

    /**
     * Read and written only through getTag2 and setTag2.
     */
    private String tag;
    private String title;

    public String getTitle() {
        return title;
    }

    public String getTag2() {
        return tag;
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Does nothing; this class keeps no selection state.
     */
    @Override
    public void setSelected(boolean selected) {
    }

    /** A page is also found by its title (for example "new", "diy"). */
    @Override
    public boolean containsPage(String pageId) {
        // The parent check runs first. A null pageId leaves only the parent's answer, and a null
        // title never matches a non-null id.
        return super.containsPage(pageId) || (pageId != null && pageId.equals(title));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag2(String tag) {
        this.tag = tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
