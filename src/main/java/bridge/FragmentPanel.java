/*
 * Contract for a panel attached to an activity and fragment manager, reporting back through a
 * two-Boolean callback, with mode, priority and state queries plus release.
 */
package bridge;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface FragmentPanel {
    boolean isVisible();

    int getMode();

    /** The callback gets (render, needLoading). */
    void attach(FragmentActivity owner, FragmentManager manager, Function2<Boolean, Boolean, Unit> callback);

    int getPriority();

    void release();

    boolean isActive();

    boolean isEnabled();
}
