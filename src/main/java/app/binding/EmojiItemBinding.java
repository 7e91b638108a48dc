/*
 * Binds an already-inflated emoji item whose FrameLayout root holds one TextView with id emoji;
 * bind is the only factory here, so the view must be inflated elsewhere and passed in.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmojiItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView emoji;

    private EmojiItemBinding(@NonNull FrameLayout rootView, @NonNull TextView emoji) {
        this.rootView = rootView;
        this.emoji = emoji;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmojiItemBinding bind(@NonNull View view) {

        int id;
        missingId: {
            // If no emoji view exists under the root, the break carries this id to the exception
            // message; a root that is not a FrameLayout fails at the cast instead.
            id = R.id.emoji;
            TextView emoji = ViewBindings.findChildViewById(view, id);
            if (emoji == null) {
                break missingId;
            }

            return new EmojiItemBinding((FrameLayout) view, emoji);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
