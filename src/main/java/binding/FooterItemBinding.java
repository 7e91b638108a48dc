/*
 * Binding for a FrameLayout-rooted footer item holding an image frame, an info layout and three
 * texts for name, price and status. ContainerBinding binds it from an included child instead of
 * inflating it.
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

public final class FooterItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final FrameLayout imageFrame;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView statusText;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private FooterItemBinding(@NonNull FrameLayout rootView,
                              @NonNull FrameLayout imageFrame,
                              @NonNull TextView nameText,
                              @NonNull LinearLayout infoLayout,
                              @NonNull TextView priceText,
                              @NonNull TextView statusText) {
        this.rootView = rootView;
        this.imageFrame = imageFrame;
        this.nameText = nameText;
        this.infoLayout = infoLayout;
        this.priceText = priceText;
        this.statusText = statusText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterItemBinding bind(@NonNull View rootView) {
        int id;

        // Uses the same e0, f0, h0 and j0 ids as FrameTextBinding plus s0, so both layouts share
        // those four views and this one adds the status text.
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

        id = R.id.s0;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) {
            throw missingId(rootView, id);
        }

        // A root that is not a FrameLayout fails with ClassCastException only after all five
        // children were found.
        return new FooterItemBinding((FrameLayout) rootView, imageFrame, nameText, infoLayout,
                priceText, statusText);
    }

    /**
     * Returns the exception for the caller to throw; an id missing from the root's resources makes
     * getResourceName throw Resources.NotFoundException instead.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
