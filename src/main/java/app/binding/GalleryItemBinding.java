/*
 * Inflates the make_sheet_main_gallery_item layout, or wraps a view built from it, and keeps a
 * CardView, a FrameLayout and an ImageView found under a FrameLayout root. inflate never attaches
 * during inflation. It adds the root to parent afterwards if asked, then calls bind, which checks
 * bg, camera and preview in that order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CardView bg;

  @NonNull
  public final FrameLayout camera;

  @NonNull
  public final ImageView preview;

  private GalleryItemBinding(@NonNull FrameLayout root, @NonNull CardView bg,
      @NonNull FrameLayout camera, @NonNull ImageView preview) {
    this.root = root;
    this.bg = bg;
    this.camera = camera;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false makes inflate return the layout's root rather than parent, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.make_sheet_main_gallery_item, parent, false);
    // parent must be non-null when attachToParent is true, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return GalleryItemBinding.bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bg;
      CardView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.camera;
      FrameLayout camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new GalleryItemBinding((FrameLayout) rootView, bg, camera, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
