/*
 * Wraps an inflated style item root and exposes its preview image and the click view drawn above
 * it; bind checks both lookups before it builds the binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/** Views of an animated-text style item (obtenia_maker_style_item): the preview and its selection overlay. */
public final class StyleItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView img;

    @NonNull
    public final View clickView;

    private StyleItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView img, @NonNull View clickView) {
        this.rootView = rootView;
        this.img = img;
        this.clickView = clickView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static StyleItemBinding bind(@NonNull View rootView) {
        // Both lookups run before the single check. When both views are missing, the message names
        // img, since the ternary tests img first.
        ImageView img = ViewBindings.findChildViewById(rootView, R.id.img);
        View clickView = ViewBindings.findChildViewById(rootView, R.id.click_view);
        if (img == null || clickView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(img == null ? R.id.img : R.id.click_view));
        }
        // Throws ClassCastException unless the root is a FrameLayout.
        return new StyleItemBinding((FrameLayout) rootView, img, clickView);
    }
}
