package scope;

import androidx.fragment.app.FragmentManager;

/**
 * The fragment manager that fragment transactions of one screen run against.
 */
public final class FragmentScope {

    private final FragmentManager manager;

    private FragmentScope(FragmentManager manager) {
        this.manager = manager;
    }

    public static FragmentScope of(FragmentManager manager) {
        return new FragmentScope(manager);
    }

    public FragmentManager getManager() {
        return manager;
    }
}
