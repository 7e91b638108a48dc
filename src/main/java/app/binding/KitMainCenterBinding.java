/*
 * Binds the fragment_kit_main_center_template layout, whose FrameLayout root holds a RecyclerView
 * and a SwipeRefreshLayout. inflate builds the root and passes it to bind. bind finds both
 * children, keeps them in final fields and throws if either one is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KitMainCenterBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final RecyclerView contentRv;

  public final SwipeRefreshLayout refreshContainer;

  private KitMainCenterBinding(FrameLayout rootView, RecyclerView contentRv,
      SwipeRefreshLayout refreshContainer) {
    this.rootView = rootView;
    this.contentRv = contentRv;
    this.refreshContainer = refreshContainer;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KitMainCenterBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false and attachment is done separately, so the returned binding
    // always wraps the inflated root. parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_kit_main_center_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KitMainCenterBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      // refresh_container is looked up after content_rv, so when both are missing the exception
      // names content_rv.
      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      // The root is cast without a check; a root that is not a FrameLayout throws
      // ClassCastException.
      return new KitMainCenterBinding((FrameLayout) rootView, contentRv, refreshContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
