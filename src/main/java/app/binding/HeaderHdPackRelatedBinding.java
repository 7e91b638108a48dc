/*
 * Binds the header_hd_pack_related layout: a FrameLayout root with one TextView, found as
 * recommend_title. inflate builds the view from the layout, and bind checks that single child
 * before wrapping it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class HeaderHdPackRelatedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView recommendTitle;

  private HeaderHdPackRelatedBinding(@NonNull FrameLayout root,
      @NonNull TextView recommendTitle) {
    this.root = root;
    this.recommendTitle = recommendTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static HeaderHdPackRelatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the header root itself rather than parent.
    View root = inflater.inflate(R.layout.header_hd_pack_related, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderHdPackRelatedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // With one lookup, the error path can only ever name recommend_title.
    missingId: {
      id = R.id.recommend_title;
      TextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException instead of the
      // missing-view error.
      return new HeaderHdPackRelatedBinding((FrameLayout) rootView, recommendTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
