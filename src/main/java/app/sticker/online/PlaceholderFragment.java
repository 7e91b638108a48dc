/*
 * Fragment with no members of its own beyond BaseFragment.
 */
package app.sticker.online;

import app.base.BaseFragment;

public class PlaceholderFragment extends BaseFragment {
}
