/*
 * Wraps an already inflated view whose ConstraintLayout root contains a fire image, a point view
 * and a title text. Only bind is offered, so the caller obtains the view first and passes its root
 * here.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class FireTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView fire;

  @NonNull
  public final View point;

  @NonNull
  public final TextView title;

  private FireTitleBinding(@NonNull ConstraintLayout root, @NonNull ImageView fire,
      @NonNull View point, @NonNull TextView title) {
    this.root = root;
    this.fire = fire;
    this.point = point;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Checks fire, point and title in that order, and the first absent one is named in the thrown
   * NullPointerException.
   */
  @NonNull
  public static FireTitleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.fire;
      ImageView fire = ViewBindings.findChildViewById(rootView, id);
      if (fire == null) {
        break missingId;
      }

      id = R.id.point;
      View point = ViewBindings.findChildViewById(rootView, id);
      if (point == null) {
        break missingId;
      }

      // title's ID comes from another package's R class, so the view in the layout must carry that
      // same ID value.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FireTitleBinding((ConstraintLayout) rootView, fire, point, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
