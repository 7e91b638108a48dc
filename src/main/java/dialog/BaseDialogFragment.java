package dialog;

import androidx.fragment.app.DialogFragment;

/** Common parent of the app's dialog fragments; subclasses use the standard DialogFragment lifecycle. */
public class BaseDialogFragment extends DialogFragment {
}
