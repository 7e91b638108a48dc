/*
 * Binding for a ConstraintLayout-rooted card that holds a MaterialCardView, a content layout, a
 * bottom frame and a RecyclerView. inflate builds the layout from its resource, and bind resolves
 * those four views by id into final fields.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.bratelio.sticker.lib_renrizo.R;

public final class RecyclerCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialCardView cardView;

    @NonNull
    public final FrameLayout bottomFrame;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerCardBinding(@NonNull ConstraintLayout rootView,
                                @NonNull MaterialCardView cardView,
                                @NonNull LinearLayout contentLayout,
                                @NonNull FrameLayout bottomFrame,
                                @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.bottomFrame = bottomFrame;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerCardBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Passing the parent with attachToRoot false lets inflation apply the parent's layout
        // params without adding the view; the optional addView then needs a non-null parent.
        View root = inflater.inflate(R.layout.e, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerCardBinding bind(@NonNull View rootView) {
        int id;

        // Each lookup searches the descendants of rootView; the first id with no match stops bind
        // with a NullPointerException naming that resource.
        id = R.id.i;
        MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.t;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout == null) {
            throw missingId(rootView, id);
        }

        // Id z is read here as a FrameLayout, while other bindings in this package read z as a
        // ConstraintLayout; each layout decides the type behind the id.
        id = R.id.z;
        FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
        if (bottomFrame == null) {
            throw missingId(rootView, id);
        }

        id = R.id.d0;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            throw missingId(rootView, id);
        }

        // A root that is not a ConstraintLayout fails with ClassCastException only after all four
        // children were found.
        return new RecyclerCardBinding((ConstraintLayout) rootView, cardView, contentLayout,
                bottomFrame, recyclerView);
    }

    /**
     * Returned instead of thrown, so bind can write throw missingId(...); an id absent from the
     * resources makes getResourceName throw Resources.NotFoundException.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
