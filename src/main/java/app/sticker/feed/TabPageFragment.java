package app.sticker.feed;

import app.base.BaseFragment;

/**
 * A page of a tab bar that is told when its tab becomes, or stops being, the selected one.
 */
public abstract class TabPageFragment extends BaseFragment {

    /** Called by the host's tab listener; pages that react to selection override it. */
    public void onSelectChanged(boolean isSelect) {
    }
}
