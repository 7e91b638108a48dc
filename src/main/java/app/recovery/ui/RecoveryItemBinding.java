/*
 * Binds a recovery list item view: it inflates its layout or takes an existing view, finds the
 * three text views and the image view by id, and keeps them as public fields beside the
 * RelativeLayout root that getRoot returns. Every creation path ends in bind, which throws a
 * NullPointerException naming the resource of the first child it cannot find.
 */
package app.recovery.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.calrolin.libs.recovery.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecoveryItemBinding implements ViewBinding {
    private final RelativeLayout root;

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final AppCompatTextView timeText;
    public final AppCompatImageView iconImage;

    private RecoveryItemBinding(
            RelativeLayout root,
            AppCompatTextView titleText,
            AppCompatTextView subtitleText,
            AppCompatTextView timeText,
            AppCompatImageView iconImage) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.iconImage = iconImage;
    }

    public static RecoveryItemBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    /**
     * Inflates without attaching, so the root still gets layout params generated by parent, then
     * adds the root itself when attachToParent is true; in that case parent must be non-null or
     * addView throws.
     */
    public static RecoveryItemBinding inflateWithParent(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.b, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks the children in a fixed order (title, subtitle, time, icon), so the error names the
     * first missing one; rootView itself must be a RelativeLayout or the final cast throws
     * ClassCastException.
     */
    public static RecoveryItemBinding bind(View rootView) {
        int id;

        id = R.id.c;
        AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.f;
        AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.g;
        AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
        if (timeText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = R.id.i;
        AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new RecoveryItemBinding((RelativeLayout) rootView, titleText, subtitleText, timeText, iconImage);
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
