package fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * One "show a new fragment of this class in this container" step, run by a FragmentScope.
 */
public final class FragmentSwitcher {
    private final int containerId;
    private final ClassLoader classLoader;
    private final Class<? extends Fragment> fragmentClass;

    private FragmentSwitcher(int containerId, ClassLoader classLoader, Class<? extends Fragment> fragmentClass) {
        this.containerId = containerId;
        this.classLoader = classLoader;
        this.fragmentClass = fragmentClass;
    }

    public static FragmentSwitcher create(int containerId, ClassLoader classLoader, Class<? extends Fragment> fragmentClass) {
        return new FragmentSwitcher(containerId, classLoader, fragmentClass);
    }

    /** Replaces what the container shows with a new instance of the class, tagged with its name. */
    public void applyTo(FragmentManager manager) {
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName(fragmentClass.getName(), true, classLoader)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + fragmentClass.getName(), e);
        }
        manager.beginTransaction().replace(containerId, fragment, fragmentClass.getName()).commitNowAllowingStateLoss();
    }
}
