/*
 * Binds the dialog_user_block_confirm layout, whose FrameLayout root holds a block button, a
 * cancel button and a container, all FrameLayouts. inflate creates the tree and passes its root to
 * bind. bind checks the three IDs in order and throws on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class DialogUserBlockConfirmBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final FrameLayout blockBtn;

  @NonNull
  public final FrameLayout cancelBtn;

  @NonNull
  public final FrameLayout container;

  private DialogUserBlockConfirmBinding(@NonNull FrameLayout root,
      @NonNull FrameLayout blockBtn, @NonNull FrameLayout cancelBtn,
      @NonNull FrameLayout container) {
    this.root = root;
    this.blockBtn = blockBtn;
    this.cancelBtn = cancelBtn;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogUserBlockConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_block_confirm, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserBlockConfirmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockBtn = ViewBindings.findChildViewById(rootView, id);
      if (blockBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      FrameLayout cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // The container ID is taken from another package's R class rather than the app's own. The
      // lookup succeeds only if that same ID value is the one set on the view in this layout.
      id = com.appsflyer.R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all three lookups
      // have passed.
      return new DialogUserBlockConfirmBinding((FrameLayout) rootView, blockBtn, cancelBtn,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
