/*
 * Wraps a ConstraintLayout root with no child lookups, so binding succeeds for any
 * ConstraintLayout whatever its content.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bratelio.sticker.lib_renrizo.R;

/**
 * Minimal ViewBinding that only keeps a reference to the root layout.
 */
public final class RootOnlyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private RootOnlyBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RootOnlyBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a parent and is never
        // attached.
        return inflateAndAttach(inflater, null, false);
    }

    @NonNull
    public static RootOnlyBinding inflateAndAttach(@NonNull LayoutInflater inflater,
                                                   ViewGroup parent,
                                                   boolean attachToParent) {
        // When attachToParent is true, parent must be non-null or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.b, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RootOnlyBinding bind(@NonNull View rootView) {
        // Rejects null explicitly because there are no child lookups that would fail first; a root
        // that is not a ConstraintLayout then throws ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new RootOnlyBinding((ConstraintLayout) rootView);
    }
}
