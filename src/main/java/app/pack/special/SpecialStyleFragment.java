package app.pack.special;

import app.pack.list.OnlinePackListFragment;

/** The pack feed in the special card style (UI style 104): the Signal packs list (list type 150). */
public class SpecialStyleFragment extends OnlinePackListFragment {
    public SpecialStyleFragment() {
        setListType(150);
    }
}
