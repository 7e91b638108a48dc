package bridge;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.t_2;

import kotlin.jvm.functions.Function2;

public interface FragmentPanel {
    boolean isVisible();

    int getMode();

    /**
     * Function2 is raw here, so its argument types are not checked.
     */
    void attach(t_2 owner, FragmentManager manager, Function2 callback);

    int getPriority();

    void release();

    boolean isActive();

    boolean isEnabled();
}
