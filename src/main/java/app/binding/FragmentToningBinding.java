/*
 * Inflates the toning fragment layout and checks that its recycler view exists before wrapping it
 * together with the FrameLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.fragment_toning: the palette grid of one layer.
 */
public final class FragmentToningBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  private FragmentToningBinding(FrameLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent set to true needs a non-null parent.
   */
  public static FragmentToningBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_toning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The check runs after any addView, so a missing recycler throws while the root is already
    // attached to parent. The message names recycler_view literally rather than through
    // getResourceName.
    RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: recycler_view");
    }
    return new FragmentToningBinding((FrameLayout) root, recyclerView);
  }
}
