/*
 * Wraps an already inflated item view for the recent-photo grid and exposes its single image view;
 * bind does no inflation and only looks up that child by id on the given root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/** Views of one recent photo of the gallery card (view_card_102_item). */
public final class Card102ItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView imageView;

    private Card102ItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.imageView = rootView.findViewById(R.id.image_view);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static Card102ItemBinding bind(@NonNull View rootView) {
        return new Card102ItemBinding(rootView);
    }
}
