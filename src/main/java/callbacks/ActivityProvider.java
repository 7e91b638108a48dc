/*
 * Interface for objects that can hand back their FragmentActivity.
 */
package callbacks;

import androidx.fragment.app.FragmentActivity;

public interface ActivityProvider {
    FragmentActivity getActivity();
}
