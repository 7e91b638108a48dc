/*
 * Gives typed access to the permission dialog's allow and cancel text views. inflate creates the
 * layout and passes its root to bind, which looks up both buttons and throws rather than return a
 * binding with a null button.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.libs.stickerpackuser.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** Binding of layout permission_dialog: the root LinearLayout with its allow and cancel buttons. */
public final class PermissionDialogBinding implements ViewBinding {
    public final TextView allowButton;
    public final TextView cancelButton;
    private final LinearLayout rootView;

    private PermissionDialogBinding(LinearLayout rootView, TextView allowButton, TextView cancelButton) {
        this.rootView = rootView;
        this.allowButton = allowButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The root gets its layout params from parent but is attached by addView only when
     * attachToParent is true, and in that case parent must not be null.
     */
    public static PermissionDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PermissionDialogBinding bind(View rootView) {
        // Nested checks take the place of a labeled block. id moves to cancel_button only after
        // allow_button is found, so the throw names whichever button is missing first.
        int id = R.id.allow_button;
        TextView allowButton = ViewBindings.findChildViewById(rootView, id);
        if (allowButton != null) {
            id = R.id.cancel_button;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton != null) {
                return new PermissionDialogBinding((LinearLayout) rootView, allowButton, cancelButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
