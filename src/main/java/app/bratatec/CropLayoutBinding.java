/*
 * Binds an inflated layout whose root is a ConstraintLayout, looking up a FrameLayout and a
 * LoadingView among its children and exposing them as final fields. Instances come only from bind,
 * which throws an exception naming the first missing view.
 */
package app.bratatec;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.bratelio.sticker.maker.crop.simple.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CropLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout loadingContainer;

  @NonNull
  public final LoadingView loadingView;

  private CropLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout loadingContainer, @NonNull LoadingView loadingView) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. A child found with the wrong type throws ClassCastException from
   * its cast instead of the missing-view error, and a root that is not a ConstraintLayout fails at
   * the cast when the binding is built.
   */
  @NonNull
  public static CropLayoutBinding bind(@NonNull View rootView) {
    // leaves the block with the id of the first missing child view
    int id;
    missingId: {
      id = R.id.loading_container;
      FrameLayout loadingContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_view;
      LoadingView loadingView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      return new CropLayoutBinding((ConstraintLayout) rootView, loadingContainer, loadingView);
    }
    // The resource name is resolved only on failure, e.g. a layout lacking loading_view leaves id
    // at R.id.loading_view, and the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
