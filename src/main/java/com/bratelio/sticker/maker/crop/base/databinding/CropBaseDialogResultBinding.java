/*
 * Binds the views of the crop result layout to typed fields. bind looks up each required child by
 * id in one pass over an id array. It then passes the views to the private constructor in the same
 * order, casting three of them to their classes and keeping the other four as plain View. getRoot
 * returns the view bind was given, cast to LinearLayout, so the layout's root must be one.
 */
package com.bratelio.sticker.maker.crop.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratelio.sticker.maker.crop.base.R;
import com.calrolin.widget.button.CalrolinButton;

/** Views of the crop result sheet (crop_base_dialog_result): preview, publish switch and the action buttons. */
public final class CropBaseDialogResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final ImageView publishSwitch;

    @NonNull
    public final CalrolinButton downloadButton;

    @NonNull
    public final View shareButton;

    @NonNull
    public final View closeButton;

    @NonNull
    public final View addTextButton;

    @NonNull
    public final View editMoreButton;

    private CropBaseDialogResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView previewImage,
            @NonNull ImageView publishSwitch, @NonNull CalrolinButton downloadButton, @NonNull View shareButton,
            @NonNull View closeButton, @NonNull View addTextButton, @NonNull View editMoreButton) {
        this.rootView = rootView;
        this.previewImage = previewImage;
        this.publishSwitch = publishSwitch;
        this.downloadButton = downloadButton;
        this.shareButton = shareButton;
        this.closeButton = closeButton;
        this.addTextButton = addTextButton;
        this.editMoreButton = editMoreButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Throws NullPointerException naming the first view the layout lacks. */
    @NonNull
    public static CropBaseDialogResultBinding bind(@NonNull View rootView) {
        // The order of this array fixes each view's index in views[], which the constructor call
        // below reads by position. A new view must be added in both places at the same index.
        int[] ids = {R.id.preview_image, R.id.publish_switch, R.id.download_button, R.id.share_button,
                R.id.close_button, R.id.add_text_button, R.id.edit_more_button};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the numeric id into its full resource name for the
                // message.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root that is not a LinearLayout, or a view of the wrong class at an index, fails here
        // with ClassCastException.
        return new CropBaseDialogResultBinding((LinearLayout) rootView, (ImageView) views[0], (ImageView) views[1],
                (CalrolinButton) views[2], views[3], views[4], views[5], views[6]);
    }
}
