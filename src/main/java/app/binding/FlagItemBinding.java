/*
 * Wraps an already inflated FrameLayout that must contain two ImageViews, img and select_flag, and
 * exposes them as fields. This class has no inflate method, so the caller inflates the view and
 * passes it to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FlagItemBinding implements ViewBinding {
    private final FrameLayout root;

    public final ImageView img;

    public final ImageView selectFlag;

    private FlagItemBinding(FrameLayout root, ImageView img, ImageView selectFlag) {
        this.root = root;
        this.img = img;
        this.selectFlag = selectFlag;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Children are checked in the order img, then select_flag. If both are missing, only img is
     * reported.
     */
    public static FlagItemBinding bind(View rootView) {
        // Looks up each required child in turn; the first missing one is reported by name.
        int id;
        missingId: {
            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.select_flag;
            ImageView selectFlag = ViewBindings.findChildViewById(rootView, id);
            if (selectFlag == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after both children are found. A root of
            // another type fails with ClassCastException rather than the missing-view message.
            return new FlagItemBinding((FrameLayout) rootView, img, selectFlag);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
