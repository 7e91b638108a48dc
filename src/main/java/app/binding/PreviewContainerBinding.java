/*
 * Binds a FrameLayout root with one required ImageView, preview. The root is exposed twice, as
 * getRoot's result and as the container field, so both refer to the same object.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PreviewContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView preview;

  private PreviewContainerBinding(@NonNull FrameLayout root, @NonNull FrameLayout container,
      @NonNull ImageView preview) {
    this.root = root;
    this.container = container;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PreviewContainerBinding bind(@NonNull View rootView) {
    // The root view itself serves as the container.
    FrameLayout container = (FrameLayout) rootView;

    // The cast above runs before any lookup. A root of the wrong type therefore throws
    // ClassCastException even when preview is present, and the missing-view error below is only
    // reached for a FrameLayout root.
    int id;
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      return new PreviewContainerBinding((FrameLayout) rootView, container, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
