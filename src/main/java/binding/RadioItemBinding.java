/*
 * Binds a ConstraintLayout-rooted item that holds an image, two text views, an
 * AppCompatRadioButton and a second image. inflate builds the view from a layout resource,
 * attaches it when asked, and passes it to bind. bind needs all five children; it returns a fully
 * populated binding or throws with the first missing id. The fields are final, and reading or
 * changing their state is left to the caller.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RadioItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AppCompatRadioButton selectButton;

  /** Shown for an animated pack. */
  @NonNull
  public final ImageView packIsAnim;

  private RadioItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView thumbnail,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull AppCompatRadioButton selectButton, @NonNull ImageView packIsAnim) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.selectButton = selectButton;
    this.packIsAnim = packIsAnim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attachment is done separately
    // below and needs a non-null parent.
    View root = inflater.inflate(R.layout.n, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in field order, from thumbnail to packIsAnim, and the first null ends the search
    // with id pointing at that child.
    missingId: {
      id = R.id.T;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.V;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.W;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Z;
      AppCompatRadioButton selectButton = (AppCompatRadioButton) ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      // Looked up last, so a missing indicator is reported only after the other four children have
      // been found.
      id = R.id.pack_is_anim;
      ImageView packIsAnim = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (packIsAnim == null) {
        break missingId;
      }

      // Casting the root requires a ConstraintLayout; all five child references are non-null by
      // the time this runs.
      return new RadioItemBinding((ConstraintLayout) rootView, thumbnail, titleText, subtitleText,
          selectButton, packIsAnim);
    }
    // getResourceName turns the int id into the resource entry name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
