/*
 * Binds a view whose root is a RectFrameLayout containing one ImageView with the id preview.
 * Callers supply an already inflated root to bind, since no inflate method exists.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class RectPreviewBinding2 implements ViewBinding {
  @NonNull
  private final RectFrameLayout rootView;

  @NonNull
  public final ImageView preview;

  private RectPreviewBinding2(@NonNull RectFrameLayout rootView, @NonNull ImageView preview) {
    this.rootView = rootView;
    this.preview = preview;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RectPreviewBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Only reached when preview was found. A root that is not a RectFrameLayout throws
      // ClassCastException at this cast.
      return new RectPreviewBinding2((RectFrameLayout) rootView, preview);
    }
    // Turns the preview id into its full resource name, of the form package:id/preview, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
