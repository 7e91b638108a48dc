/*
 * Inflates the tag screen's layout and exposes its back and done controls, typed as plain View so
 * that any clickable view under those ids fits.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/** Views of the result tag screen (editor_tag): back and done buttons over the tag editor's container. */
public final class EditorTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View backBtn;

    @NonNull
    public final View doneBtn;

    private EditorTagBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.backBtn = rootView.findViewById(R.id.back_btn);
        this.doneBtn = rootView.findViewById(R.id.done_btn);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EditorTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.editor_tag, parent, false);
        // When attachToParent is true but the parent is null, the root is returned unattached
        // instead of failing.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast requires the editor_tag layout's root element to be a LinearLayout.
        return new EditorTagBinding((LinearLayout) root);
    }
}
