/*
 * Binds an item layout with a ConstraintLayout root to a holder of six required descendants: a
 * forbid icon, an image, its card background, the image's own ConstraintLayout parent, a plain
 * background view and a text label. It offers no inflate, so the caller must inflate the layout
 * and pass the tree to bind. bind resolves the children in declaration order and throws with the
 * first missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class ItemNoStyleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView icForbid;

    @NonNull
    public final ImageView img;

    @NonNull
    public final CardView imgBg;

    @NonNull
    public final ConstraintLayout imgParent;

    /**
     * Declared as a plain View, so any widget type carrying item_bg is accepted.
     */
    @NonNull
    public final View itemBg;

    @NonNull
    public final TextView noStyle;

    private ItemNoStyleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icForbid,
                               @NonNull ImageView img, @NonNull CardView imgBg,
                               @NonNull ConstraintLayout imgParent, @NonNull View itemBg,
                               @NonNull TextView noStyle) {
        this.rootView = rootView;
        this.icForbid = icForbid;
        this.img = img;
        this.imgBg = imgBg;
        this.imgParent = imgParent;
        this.itemBg = itemBg;
        this.noStyle = noStyle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoStyleBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ic_forbid;
            ImageView icForbid = ViewBindings.findChildViewById(rootView, id);
            if (icForbid == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.img_bg;
            CardView imgBg = ViewBindings.findChildViewById(rootView, id);
            if (imgBg == null) {
                break missingId;
            }

            id = R.id.img_parent;
            // imgParent is a nested ConstraintLayout found by ID, separate from the root even
            // though it has the same type.
            ConstraintLayout imgParent = ViewBindings.findChildViewById(rootView, id);
            if (imgParent == null) {
                break missingId;
            }

            id = R.id.item_bg;
            View itemBg = ViewBindings.findChildViewById(rootView, id);
            if (itemBg == null) {
                break missingId;
            }

            id = R.id.no_style;
            TextView noStyle = ViewBindings.findChildViewById(rootView, id);
            if (noStyle == null) {
                break missingId;
            }

            // This is reached only when all six lookups returned non-null, which is what makes the
            // @NonNull fields hold.
            return new ItemNoStyleBinding((ConstraintLayout) rootView, icForbid, img, imgBg,
                    imgParent, itemBg, noStyle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
