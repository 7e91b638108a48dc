/*
 * View binding for a card item whose root is a FrameLayout. bind looks up a linear layout, a card
 * view and a label text by resource id under the root, and the private constructor stores them in
 * final public fields.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView labelText;

    private CardItemBinding(@NonNull FrameLayout rootView,
                            @NonNull LinearLayout contentLayout,
                            @NonNull CardView cardView,
                            @NonNull TextView labelText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.labelText = labelText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardItemBinding bind(@NonNull View rootView) {
        int id;

        // Ids are resolved in a fixed order, and the first one absent from the hierarchy stops
        // bind with a NullPointerException, so later views are never looked up.
        id = R.id.E;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.b0;
        CardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.m0;
        TextView labelText = ViewBindings.findChildViewById(rootView, id);
        if (labelText == null) {
            throw missingId(rootView, id);
        }

        // The root must itself be a FrameLayout; any other view type fails here with a
        // ClassCastException, after all children were found.
        return new CardItemBinding((FrameLayout) rootView, contentLayout, cardView, labelText);
    }

    /**
     * Builds the exception instead of throwing it, so callers write throw missingId(...); the
     * message carries the full resource name in package:type/entry form.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
