/*
 * Binding for a FrameLayout-rooted item with an image frame, name and price texts and an info
 * layout. ContainerBinding locates the child view it binds from, and the class has no inflate
 * method.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.lib_renrizo.R;

public final class FrameTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final FrameLayout imageFrame;

    @NonNull
    public final TextView priceText;

    /**
     * Private; only bind creates instances.
     */
    private FrameTextBinding(@NonNull FrameLayout rootView,
                             @NonNull FrameLayout imageFrame,
                             @NonNull TextView nameText,
                             @NonNull LinearLayout infoLayout,
                             @NonNull TextView priceText) {
        this.rootView = rootView;
        this.infoLayout = infoLayout;
        this.imageFrame = imageFrame;
        this.nameText = nameText;
        this.priceText = priceText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        int id;

        // Each id is looked up under rootView in turn; the first one not found throws a
        // NullPointerException naming it, and nothing is constructed.
        id = R.id.e0;
        FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
        if (imageFrame == null) {
            throw missingId(rootView, id);
        }

        id = R.id.f0;
        TextView nameText = ViewBindings.findChildViewById(rootView, id);
        if (nameText == null) {
            throw missingId(rootView, id);
        }

        id = R.id.h0;
        LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
        if (infoLayout == null) {
            throw missingId(rootView, id);
        }

        id = R.id.j0;
        TextView priceText = ViewBindings.findChildViewById(rootView, id);
        if (priceText == null) {
            throw missingId(rootView, id);
        }

        // The cast requires the bound root to be a FrameLayout; the four children are passed in
        // the constructor's parameter order, not field order.
        return new FrameTextBinding((FrameLayout) rootView, imageFrame, nameText, infoLayout,
                priceText);
    }

    /**
     * Builds the exception instead of throwing it, so bind can write throw missingId(...) and the
     * compiler sees that the branch ends.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
