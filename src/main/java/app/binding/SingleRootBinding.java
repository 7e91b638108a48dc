/*
 * Wraps a root-only layout that has no id-bound children, so bind has nothing to look up. It only
 * checks the root and casts it to LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class SingleRootBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SingleRootBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleRootBinding bind(@NonNull View rootView) {
    // This explicit null check yields an exception with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SingleRootBinding((LinearLayout) rootView);
  }
}
