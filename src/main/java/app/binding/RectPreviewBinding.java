/*
 * Binds a layout whose root is a RectFrameLayout with one required ImageView child, preview. bind
 * looks the child up, throws with the id's resource name if it is absent, and otherwise stores
 * both views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RectPreviewBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout root;

  @NonNull
  public final ImageView preview;

  private RectPreviewBinding(@NonNull RectFrameLayout root, @NonNull ImageView preview) {
    this.root = root;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RectPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      // The RectFrameLayout cast comes after the lookup, so a root of another type throws
      // ClassCastException only once preview has been found.
      return new RectPreviewBinding((RectFrameLayout) rootView, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
