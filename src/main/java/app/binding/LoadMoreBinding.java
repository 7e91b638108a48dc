/*
 * Gives typed access to four children of a FrameLayout load-more footer: two TextViews, a nested
 * FrameLayout and an AVLoadingIndicatorView. bind looks them up in field order and throws with the
 * resource name of the first missing one. Only then does it cast the root and build the binding.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView clickLoadMore;

  @NonNull
  public final FrameLayout gpLoadMore;

  @NonNull
  public final AVLoadingIndicatorView loading;

  @NonNull
  public final TextView noMore;

  /**
   * clickLoadMore and noMore are both TextView, so swapping them here or in bind compiles but
   * binds each field to the other view.
   */
  private LoadMoreBinding(@NonNull FrameLayout root, @NonNull TextView clickLoadMore,
      @NonNull FrameLayout gpLoadMore, @NonNull AVLoadingIndicatorView loading,
      @NonNull TextView noMore) {
    this.root = root;
    this.clickLoadMore = clickLoadMore;
    this.gpLoadMore = gpLoadMore;
    this.loading = loading;
    this.noMore = noMore;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run click_load_more, gp_load_more, loading, no_more. If gp_load_more and no_more
      // are both absent, the error names gp_load_more and the remaining lookups are skipped.
      id = R.id.click_load_more;
      TextView clickLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (clickLoadMore == null) {
        break missingId;
      }

      id = R.id.gp_load_more;
      FrameLayout gpLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (gpLoadMore == null) {
        break missingId;
      }

      id = R.id.loading;
      AVLoadingIndicatorView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.no_more;
      TextView noMore = ViewBindings.findChildViewById(rootView, id);
      if (noMore == null) {
        break missingId;
      }
      // The FrameLayout cast happens last, so a root of another type throws ClassCastException
      // only after all four children were found.
      return new LoadMoreBinding((FrameLayout) rootView, clickLoadMore, gpLoadMore, loading, noMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
