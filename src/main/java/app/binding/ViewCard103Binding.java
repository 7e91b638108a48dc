/*
 * Wraps one sticker cell of the tag card and finds its image once, in the constructor, so later
 * reads of img do no lookup.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/** Views of one sticker of the tag card (view_card_103_item). */
public final class ViewCard103Binding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView img;

    private ViewCard103Binding(@NonNull View rootView) {
        this.rootView = rootView;
        this.img = rootView.findViewById(R.id.img);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCard103Binding bind(@NonNull View rootView) {
        // bind accepts any View as the root, since no cast to a layout type is made.
        return new ViewCard103Binding(rootView);
    }
}
