/*
 * Binds an already inflated ConstraintLayout root that holds a ComposeView and a RecyclerView.
 * bind requires both children and throws with the name of the first one it cannot find.
 */
package app.binding;

import android.view.View;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeRecyclerBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ComposeView composeView;

  public final RecyclerView recyclerView;

  private ComposeRecyclerBinding(ConstraintLayout rootView,
      ComposeView composeView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.recyclerView = recyclerView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ComposeRecyclerBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // The recyclerView field is filled from the id rv, so the layout must declare rv or bind
      // fails at this step.
      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ComposeRecyclerBinding((ConstraintLayout) rootView, composeView, recyclerView);
    }
    // id still holds the failed lookup, so a missing rv gives a name ending in id/rv, while a
    // missing compose_view stops bind before rv is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
