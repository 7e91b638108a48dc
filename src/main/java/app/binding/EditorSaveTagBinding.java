/*
 * Binds a layout whose FrameLayout root holds back, container and done children to a holder of
 * typed fields. inflate builds the tree detached, attaches it to the parent on request and calls
 * bind. bind resolves the three children in that fixed order and builds the holder only when all
 * are present; otherwise it throws with the name of the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class EditorSaveTagBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout backBtn;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final FrameLayout doneBtn;

    private EditorSaveTagBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout backBtn,
                                 @NonNull FrameLayout container, @NonNull FrameLayout doneBtn) {
        this.rootView = rootView;
        this.backBtn = backBtn;
        this.container = container;
        this.doneBtn = doneBtn;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditorSaveTagBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false stops the inflater from attaching, so it returns the new layout's own
        // root. Attaching is done by hand afterwards so that bind never receives the parent.
        View root = inflater.inflate(R.layout.fragment_editor_save_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EditorSaveTagBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID of the lookup just tried, so after a break it names the absent
        // view. For example, if back_btn is found and container is not, the message names
        // container.
        missingId:
        {
            id = R.id.back_btn;
            LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
            if (backBtn == null) {
                break missingId;
            }

            id = com.appsflyer.R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.done_btn;
            FrameLayout doneBtn = ViewBindings.findChildViewById(rootView, id);
            if (doneBtn == null) {
                break missingId;
            }

            return new EditorSaveTagBinding((FrameLayout) rootView, backBtn, container, doneBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
