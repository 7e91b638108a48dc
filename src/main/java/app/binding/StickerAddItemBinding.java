/*
 * Wraps an already inflated RectFrameLayout root that must contain preview, preview_area and
 * sticker_add, and exposes them as typed fields. The caller inflates the view and passes it to
 * bind, because this class offers no inflate method. bind either builds the holder or throws,
 * naming the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerAddItemBinding implements ViewBinding {
    /**
     * Typed as RectFrameLayout because bind casts the root to that type; getRoot returns it with
     * the same type.
     */
    private final RectFrameLayout root;

    public final ImageView preview;

    public final FrameLayout previewArea;

    public final LinearLayout stickerAdd;

    private StickerAddItemBinding(RectFrameLayout root, ImageView preview, FrameLayout previewArea,
            LinearLayout stickerAdd) {
        this.root = root;
        this.preview = preview;
        this.previewArea = previewArea;
        this.stickerAdd = stickerAdd;
    }

    @Override
    public RectFrameLayout getRoot() {
        return root;
    }

    public static StickerAddItemBinding bind(View rootView) {
        // Looks up each required child in turn; the first missing one is reported by name.
        int id;
        missingId: {
            // Checks run in the order preview, preview_area, sticker_add, and only the first
            // failure is reported.
            id = R.id.preview;
            ImageView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.preview_area;
            FrameLayout previewArea = ViewBindings.findChildViewById(rootView, id);
            if (previewArea == null) {
                break missingId;
            }

            id = R.id.sticker_add;
            LinearLayout stickerAdd = ViewBindings.findChildViewById(rootView, id);
            if (stickerAdd == null) {
                break missingId;
            }

            // The cast runs after all three children are found, so a root that is not a
            // RectFrameLayout fails here with ClassCastException.
            return new StickerAddItemBinding((RectFrameLayout) rootView, preview, previewArea,
                    stickerAdd);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}
