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

    /** Runs the step on this screen's fragment manager; nothing happens without a manager. */
    public void execute(navigation.FragmentAction action) {
        if (manager != null) action.applyTo(manager);
    }

    public FragmentManager getManager() {
        return manager;
    }
}
