/*
 * Binding for a ConstraintLayout-rooted pack detail screen. inflate builds the layout, and bind
 * resolves an icon, a card, a banner layout and image, a tag row, an item RecyclerView and a
 * footer layout by id. The root itself doubles as contentLayout, so that field and getRoot return
 * the same view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class PackDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bannerLayout;

    @NonNull
    public final ImageView bannerImage;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final RecyclerView itemsView;

    @NonNull
    public final LinearLayout tagLayout;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ConstraintLayout footerLayout;

    /**
     * Parameter order differs from field order. bind must match these parameters, and its three
     * ConstraintLayout slots are easy to swap without a compile error.
     */
    private PackDetailBinding(@NonNull ConstraintLayout rootView,
                              @NonNull ImageView iconView,
                              @NonNull ConstraintLayout contentLayout,
                              @NonNull CardView cardView,
                              @NonNull ConstraintLayout bannerLayout,
                              @NonNull ImageView bannerImage,
                              @NonNull LinearLayout tagLayout,
                              @NonNull RecyclerView itemsView,
                              @NonNull ConstraintLayout footerLayout) {
        this.rootView = rootView;
        this.bannerLayout = bannerLayout;
        this.bannerImage = bannerImage;
        this.contentLayout = contentLayout;
        this.itemsView = itemsView;
        this.tagLayout = tagLayout;
        this.cardView = cardView;
        this.iconView = iconView;
        this.footerLayout = footerLayout;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PackDetailBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflated without attaching, so the parent only supplies layout params. When
        // attachToParent is true, the parent must be non-null, and the view is added before any id
        // is checked, so a failing bind leaves it attached.
        View root = inflater.inflate(R.layout.f, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PackDetailBinding bind(@NonNull View rootView) {
        int id;

        id = R.id.l;
        ImageView iconView = ViewBindings.findChildViewById(rootView, id);
        if (iconView == null) {
            throw missingId(rootView, id);
        }

        // The cast comes after only the first lookup, so a root that is not a ConstraintLayout
        // fails with ClassCastException before the remaining ids are checked.
        ConstraintLayout root = (ConstraintLayout) rootView;

        id = R.id.v;
        CardView cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            throw missingId(rootView, id);
        }

        // Ids z and A are the ones ListPanelBinding reads as its header layout and close icon;
        // here they are bound as banner layout and image.
        id = R.id.z;
        ConstraintLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
        if (bannerLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.A;
        ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
        if (bannerImage == null) {
            throw missingId(rootView, id);
        }

        id = R.id.R;
        LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
        if (tagLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.U;
        RecyclerView itemsView = ViewBindings.findChildViewById(rootView, id);
        if (itemsView == null) {
            throw missingId(rootView, id);
        }

        id = R.id.n0;
        ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) {
            throw missingId(rootView, id);
        }

        // root is passed twice, once as rootView and once in the contentLayout slot, because
        // contentLayout has no id lookup of its own.
        return new PackDetailBinding(root, iconView, root, cardView, bannerLayout, bannerImage,
                tagLayout, itemsView, footerLayout);
    }

    /**
     * Builds the exception for bind to throw; the message holds the full resource name from
     * getResourceName, which itself throws Resources.NotFoundException for an unknown id.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
