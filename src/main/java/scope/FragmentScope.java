package scope;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fragments.FragmentSwitcher;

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

    /** Removes every fragment of this class that the manager holds. */
    public void clear(Class<? extends Fragment> fragmentClass) {
        if (manager == null) return;
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            if (fragmentClass.isInstance(fragment)) transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
    }

    public void replace(FragmentSwitcher switcher) {
        if (manager != null) switcher.applyTo(manager);
    }
}
