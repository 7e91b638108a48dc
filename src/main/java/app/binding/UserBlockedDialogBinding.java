/*
 * Binds the dialog_user_blocked layout, whose FrameLayout root has no children referenced by id.
 * The binding therefore exposes only the root, through getRoot().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;

public final class UserBlockedDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  private UserBlockedDialogBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static UserBlockedDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With no children to look up, bind only rejects a null root and then casts it; a root that is
   * not a FrameLayout throws ClassCastException.
   */
  public static UserBlockedDialogBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UserBlockedDialogBinding((FrameLayout) rootView);
  }
}
