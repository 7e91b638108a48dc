package mvp;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * The view side of a presenter: a screen (usually a fragment) that knows its activity.
 */
public interface BaseView {
    FragmentActivity getActivity();

    Context getContext();
}
