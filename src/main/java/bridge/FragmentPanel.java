package bridge;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.functions.Function2;

public interface FragmentPanel {
    boolean isVisible();

    int getMode();

    /**
     * Function2 is raw here, so its argument types are not checked.
     */
    void attach(FragmentActivity owner, FragmentManager manager, Function2 callback);

    int getPriority();

    void release();

    boolean isActive();

    boolean isEnabled();
}
