/*
 * Base screen fragment whose isEnabled returns false unless a subclass overrides it.
 */
package app.sticker.designer;

import app.base.BaseFragment;

public abstract class BaseScreenFragment extends BaseFragment {
    public boolean isEnabled() {
        return false;
    }

}
