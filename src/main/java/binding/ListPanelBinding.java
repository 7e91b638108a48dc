/*
 * Binding for a ConstraintLayout-rooted list panel. inflate creates the layout, and bind collects
 * a header layout, a close icon, a title text and a RecyclerView by id into final fields for the
 * caller to fill.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class ListPanelBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ConstraintLayout headerLayout;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView titleText;

    private ListPanelBinding(@NonNull ConstraintLayout rootView,
                             @NonNull ConstraintLayout headerLayout,
                             @NonNull ImageView closeIcon,
                             @NonNull TextView titleText,
                             @NonNull RecyclerView listView) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.closeIcon = closeIcon;
        this.titleText = titleText;
        this.listView = listView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListPanelBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // The parent is passed only so inflation can build matching layout params. Adding to it
        // happens on the next line and only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.g, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListPanelBinding bind(@NonNull View rootView) {
        int id;

        // Lookups run header, close icon, title, list; the first id that no descendant of rootView
        // carries ends bind with a NullPointerException, and later ids are not checked.
        id = R.id.z;
        ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.A;
        ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
        if (closeIcon == null) {
            throw missingId(rootView, id);
        }

        id = R.id.B;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.d0;
        RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
        if (listView == null) {
            throw missingId(rootView, id);
        }

        // The cast comes after all children were found, so a wrong root type shows up as
        // ClassCastException only once the ids are satisfied.
        ConstraintLayout root = (ConstraintLayout) rootView;

        return new ListPanelBinding(root, headerLayout, closeIcon, titleText, listView);
    }

    /**
     * getResourceName turns the id into its package:type/entry form for the message and throws
     * Resources.NotFoundException for an id unknown to these resources.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
