package navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * One fragment transaction step (show this fragment in that container), run by a FragmentScope.
 */
public final class FragmentAction {
    private final int containerId;
    private final Fragment fragment;

    private FragmentAction(int containerId, Fragment fragment) {
        this.containerId = containerId;
        this.fragment = fragment;
    }

    /** Puts the fragment in the container in place of what it shows. */
    public static FragmentAction replace(int containerId, Fragment fragment) {
        return new FragmentAction(containerId, fragment);
    }

    public void applyTo(FragmentManager manager) {
        manager.beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }
}
