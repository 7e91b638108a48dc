/*
 * Binds a sheet layout with a ConstraintLayout root to a holder of an allow button card, a content
 * list, a LinearLayout named empty and the root layout. inflate builds the tree detached, attaches
 * it when asked and calls bind. bind resolves the three child IDs in order and throws with the
 * name of the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class MakeSheetMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView allowBtn;

    @NonNull
    public final RecyclerView contentRv;

    @NonNull
    public final LinearLayout empty;

    /**
     * This is the same object as rootView and getRoot(). It is taken from the root instead of
     * looked up, so it can never be the reason bind fails.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    private MakeSheetMainBinding(@NonNull ConstraintLayout rootView, @NonNull CardView allowBtn,
                                 @NonNull RecyclerView contentRv, @NonNull LinearLayout empty,
                                 @NonNull ConstraintLayout rootLayout) {
        this.rootView = rootView;
        this.allowBtn = allowBtn;
        this.contentRv = contentRv;
        this.empty = empty;
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MakeSheetMainBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the layout's root, which bind needs; inflating with true
        // would return the parent instead.
        View root = inflater.inflate(R.layout.make_sheet_main_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MakeSheetMainBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run allow_btn, then content_rv, then empty; when several are absent, only
            // the first in this order is reported.
            id = R.id.allow_btn;
            CardView allowBtn = ViewBindings.findChildViewById(rootView, id);
            if (allowBtn == null) {
                break missingId;
            }

            id = R.id.content_rv;
            RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
            if (contentRv == null) {
                break missingId;
            }

            id = R.id.empty;
            LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            // The root view is also exposed as its own field.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // The root is cast to the same type twice, once for the root field and once through
            // rootLayout above.
            return new MakeSheetMainBinding((ConstraintLayout) rootView, allowBtn, contentRv,
                    empty, rootLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
