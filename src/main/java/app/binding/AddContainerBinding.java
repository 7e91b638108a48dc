/*
 * Wraps an existing FrameLayout view tree and exposes its one required child, found under the
 * add_container id, as a typed field. Only bind is offered, so callers pass in a view they
 * inflated themselves. bind either returns a binding that holds the root and the child, or throws
 * an error naming the missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AddContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout addContainer;

  private AddContainerBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout addContainer) {
    this.rootView = rootView;
    this.addContainer = addContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddContainerBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.add_container;
      RectFrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other type makes this cast throw
      // ClassCastException after the child lookup has already succeeded.
      return new AddContainerBinding((FrameLayout) rootView, addContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
