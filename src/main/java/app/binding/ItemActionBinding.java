/*
 * Inflates the action cell layout and wraps its FrameLayout root; there are no child views to look
 * up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.item_action: the "none" cell of the toning and component grids (a bare root).
 */
public final class ItemActionBinding implements ViewBinding {
  private final FrameLayout rootView;

  private ItemActionBinding(FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The cast throws ClassCastException if the layout root is not a FrameLayout, and attachToParent
   * set to true needs a non-null parent.
   */
  public static ItemActionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ItemActionBinding((FrameLayout) root);
  }
}
