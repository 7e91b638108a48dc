/*
 * Binding for a FrameLayout-rooted loading view made of an AVLoadingIndicatorView and two texts;
 * ContainerBinding binds it from an included child view.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.bratelio.sticker.lib_renrizo.R;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AVLoadingIndicatorView loadingIndicator;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    private LoadingBinding(@NonNull FrameLayout rootView,
                           @NonNull AVLoadingIndicatorView loadingIndicator,
                           @NonNull TextView subtitleText,
                           @NonNull TextView titleText) {
        this.rootView = rootView;
        this.loadingIndicator = loadingIndicator;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;

        // Ids are checked in the order indicator, title, subtitle, and the first absent one throws
        // a NullPointerException naming that resource.
        id = R.id.j;
        AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
        if (loadingIndicator == null) {
            throw missingId(rootView, id);
        }

        id = R.id.g0;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        // Shares id m0 with the label in CardItemBinding, so that id names a TextView in both
        // layouts.
        id = R.id.m0;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingId(rootView, id);
        }

        // Subtitle comes before title here to match the constructor. Both are TextViews, so
        // swapping them would still compile but mix up the fields.
        return new LoadingBinding((FrameLayout) rootView, loadingIndicator, subtitleText,
                titleText);
    }

    /**
     * Returned, not thrown, so bind controls the throw; an unknown id makes getResourceName throw
     * Resources.NotFoundException instead.
     */
    private static NullPointerException missingId(View view, int id) {
        String name = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: " + name);
    }
}
