/*
 * Gives typed access to four children of a FrameLayout item: three ImageViews and a CardView. bind
 * looks them up in field order and builds the binding only when all four exist. Otherwise it
 * throws with the resource name of the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectableItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView checkBtn;

  @NonNull
  public final CardView container;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final ImageView preview;

  /**
   * checkBtn, mask and preview are all ImageView, so an argument swapped here or in bind compiles
   * but binds the wrong view; keep both orders matched.
   */
  private SelectableItemBinding(@NonNull FrameLayout root, @NonNull ImageView checkBtn,
      @NonNull CardView container, @NonNull ImageView mask, @NonNull ImageView preview) {
    this.root = root;
    this.checkBtn = checkBtn;
    this.container = container;
    this.mask = mask;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectableItemBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so if mask and preview are both missing the error names mask,
    // the earlier one, and preview is never looked up.
    int id;
    missingId: {
      id = R.id.check_btn;
      ImageView checkBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkBtn == null) {
        break missingId;
      }

      // Unlike the other ids here, this one is read from com.appsflyer.R. The lookup matches
      // whatever integer that field holds.
      id = com.appsflyer.R.id.container;
      CardView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }
      // The FrameLayout cast runs only after all four children are found, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new SelectableItemBinding((FrameLayout) rootView, checkBtn, container, mask, preview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
