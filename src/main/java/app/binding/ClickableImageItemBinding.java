/*
 * Binds an already inflated ConstraintLayout root to a CardView and an ImageView. There is no
 * inflate method, so the caller inflates the layout and passes its root to bind, which throws if
 * either looked-up child is missing.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ClickableImageItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final CardView clickView;

  public final ConstraintLayout container;

  public final ImageView img;

  private ClickableImageItemBinding(ConstraintLayout rootView, CardView clickView,
      ConstraintLayout container, ImageView img) {
    this.rootView = rootView;
    this.clickView = clickView;
    this.container = container;
    this.img = img;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ClickableImageItemBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.click_view;
      CardView clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      // container is the root itself, cast rather than looked up, so it can never be missing, and
      // container and getRoot() return the same object.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The root is cast twice; a root that is not a ConstraintLayout has already thrown
      // ClassCastException at the container line.
      return new ClickableImageItemBinding((ConstraintLayout) rootView, clickView, container, img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
