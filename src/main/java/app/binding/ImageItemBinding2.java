/*
 * Binds an already-inflated item whose root is a RectFrameLayout and exposes its single ImageView
 * child. bind either returns the binding or throws NullPointerException naming the imageview id
 * when that child is absent.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class ImageItemBinding2 implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView imageview;

  private ImageItemBinding2(@NonNull RectFrameLayout rootView, @NonNull ImageView imageview) {
    this.rootView = rootView;
    this.imageview = imageview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageItemBinding2 bind(@NonNull View rootView) {
    // Resolve the required child; a missing id is reported below.
    int id;
    // The break skips the return, so control reaches the throw only when the lookup returned null.
    missingId: {
      id = R.id.imageview;
      ImageView imageview = ViewBindings.findChildViewById(rootView, id);
      if (imageview == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is any other view type.
      return new ImageItemBinding2((RectFrameLayout) rootView, imageview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
