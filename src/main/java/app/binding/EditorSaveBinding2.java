/*
 * Binds a layout whose root is a FrameLayout to a holder that exposes the root and one required
 * child frame as typed fields. Both inflate overloads build the view tree without attaching it,
 * add it to the parent only when asked, and pass it to bind. bind looks the child up by ID and
 * either returns a new holder or throws an exception naming the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class EditorSaveBinding2 implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private EditorSaveBinding2(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditorSaveBinding2 inflate(@NonNull LayoutInflater inflater) {
        // A null parent with false leaves the new tree detached and without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditorSaveBinding2 inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(com.wastickerkit.stickerkit.R.layout.activity_editor_save, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditorSaveBinding2 bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout; any other root type raises
            // ClassCastException here.
            return new EditorSaveBinding2((FrameLayout) rootView, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
