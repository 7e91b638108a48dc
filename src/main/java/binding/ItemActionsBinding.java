/*
 * Binds an existing ConstraintLayout root that holds an ImageView, a FrameLayout and a
 * LinearLayout. Only bind is offered, so the view has to be inflated by the caller. The three
 * children are resolved in order before construction, so every field of a built instance is
 * non-null.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemActionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final LinearLayout actions;

  private ItemActionsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull FrameLayout frame, @NonNull LinearLayout actions) {
    this.rootView = rootView;
    this.image = image;
    this.frame = frame;
    this.actions = actions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActionsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A missing image stops the search at once; the frame and actions lookups then never run, so
    // only the first absent id is reported.
    missingId: {
      id = R.id.X;
      ImageView image = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.Y;
      FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.c0;
      LinearLayout actions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; the three children have already been found and
      // cast to their own types by this point.
      return new ItemActionsBinding((ConstraintLayout) rootView, image, frame, actions);
    }
    // id still holds whichever of the three lookups returned null; getResourceName turns it into a
    // readable entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
