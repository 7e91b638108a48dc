/*
 * Binding for a ConstraintLayout-rooted text entry layout with a title, a check box, an image, a
 * label, an edit field and a counter text. inflate builds the layout, and bind resolves those six
 * views by id. The root itself fills the container field, so container and getRoot return the same
 * view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class TextEditBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatCheckBox checkBox;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final TextView labelText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView counterText;

    private TextEditBinding(@NonNull ConstraintLayout rootView,
                            @NonNull AppCompatCheckBox checkBox,
                            @NonNull ConstraintLayout container,
                            @NonNull ImageView imageView,
                            @NonNull EditText inputEdit,
                            @NonNull TextView labelText,
                            @NonNull TextView titleText,
                            @NonNull TextView counterText) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.container = container;
        this.imageView = imageView;
        this.inputEdit = inputEdit;
        this.labelText = labelText;
        this.titleText = titleText;
        this.counterText = counterText;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextEditBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The parent is passed for layout params only. The view is added to it only when
        // attachToParent is true, which then needs a non-null parent, and this happens before bind
        // checks any id.
        View root = inflater.inflate(R.layout.c, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextEditBinding bind(@NonNull View rootView) {
        int id;

        // Title is resolved first and the root is cast right after, so a wrong root type fails
        // with ClassCastException before the check box, image, label, input and counter are looked
        // up.
        id = R.id.g;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        ConstraintLayout root = (ConstraintLayout) rootView;

        id = R.id.N;
        AppCompatCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
        if (checkBox == null) {
            throw missingId(rootView, id);
        }

        id = R.id.O;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.P;
        TextView labelText = ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
            throw missingId(rootView, id);
        }

        // The found view must be an EditText; a different view type under id Q would fail at this
        // assignment with ClassCastException.
        id = R.id.Q;
        EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
        if (inputEdit == null) {
            throw missingId(rootView, id);
        }

        id = R.id.o0;
        TextView counterText = ViewBindings.findChildViewById(rootView, id);
        if (counterText == null) {
            throw missingId(rootView, id);
        }

        // root goes into the container slot, and both casts refer to the same rootView object.
        // Arguments follow the constructor order, where labelText, titleText and counterText are
        // all TextViews and would still compile if swapped.
        return new TextEditBinding((ConstraintLayout) rootView, checkBox, root, imageView,
                inputEdit, labelText, titleText, counterText);
    }

    /**
     * Returned, not thrown, so bind can throw it; getResourceName throws
     * Resources.NotFoundException for an id the root's resources lack.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
