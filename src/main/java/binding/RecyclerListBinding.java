/*
 * Binds a ConstraintLayout root holding a loading indicator, a RecyclerView and a LinearLayout.
 * inflate builds the view from a layout resource and delegates to bind, attaching it to the parent
 * first when asked. bind resolves the three children in order and throws a NullPointerException
 * naming the first absent id. Adapter or layout-manager setup does not happen here; callers work
 * through the public fields.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout footer;

  private RecyclerListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.footer = footer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the parent only for layout params; an attach request with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.r, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // The same id constant is cast to AVLoadingIndicatorView in CardGridBinding too, so both
      // layouts must use that view type for the id.
      id = R.id.H;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.a0;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // PagerLayoutBinding casts this id to ConstraintLayout, so binding the wrong layout here
      // gives a ClassCastException rather than the missing-view error.
      id = R.id.m0;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root cast needs a ConstraintLayout; a root of any other type fails here, even when all
      // three children are found.
      return new RecyclerListBinding((ConstraintLayout) rootView, loadingIndicator, recyclerView,
          footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
