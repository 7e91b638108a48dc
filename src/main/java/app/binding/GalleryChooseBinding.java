/*
 * Wraps the fragment_grallery_choose layout, whose root is itself the only bound view, so binding
 * needs no child lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

public final class GalleryChooseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  private GalleryChooseBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryChooseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root that bind casts, not parent;
    // parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_grallery_choose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryChooseBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, instead of failing on an id lookup.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // layout is the root itself, so the layout field and getRoot hold the same object; a root that
    // is not a LinearLayout throws ClassCastException.
    LinearLayout layout = (LinearLayout) rootView;

    return new GalleryChooseBinding((LinearLayout) rootView, layout);
  }
}
