/*
 * Binds a list item layout whose root is a ConstraintLayout holding a CardView and two ImageViews.
 * bind finds the three children by id and throws a NullPointerException naming the first one that
 * is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView clickView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView textImage;

  private ImageItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView clickView,
      @NonNull ConstraintLayout container, @NonNull ImageView img, @NonNull ImageView textImage) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.container = container;
    this.img = img;
    this.textImage = textImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.click_view;
      CardView clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is used directly. If the root
      // is not a ConstraintLayout, this cast throws ClassCastException before img is looked up.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.text;
      ImageView textImage = ViewBindings.findChildViewById(rootView, id);
      if (textImage == null) {
        break missingId;
      }

      return new ImageItemBinding((ConstraintLayout) rootView, clickView, container, img,
          textImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
