/*
 * Binds the R.layout.fragment_tag_pack layout, whose root must be a LinearLayout, to a title view,
 * a RecyclerView and a SwipeRefreshLayout. inflate inflates the layout and passes it to bind. bind
 * finds the three views below the root and throws a NullPointerException naming the first id it
 * cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class TagPackBinding implements ViewBinding {
  private final LinearLayout root;

  public final CommonTitleView commonTitle;

  public final RecyclerView contentRecyclerView;

  public final SwipeRefreshLayout swipeRefreshLayout;

  private TagPackBinding(LinearLayout root, CommonTitleView commonTitle,
      RecyclerView contentRecyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    this.root = root;
    this.commonTitle = commonTitle;
    this.contentRecyclerView = contentRecyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates against parent without attaching, then adds the view itself when asked, so bind
   * always receives the layout's own root; parent must be non-null in that case.
   */
  public static TagPackBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tag_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks common_title, content_rv and swipe_refresh_layout in that order, and the first missing
   * one is the id reported.
   */
  public static TagPackBinding bind(View rootView) {
    // Leaving the labeled block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      id = R.id.common_title;
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (contentRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new TagPackBinding((LinearLayout) rootView, commonTitle, contentRecyclerView,
          swipeRefreshLayout);
    }
    // id still holds the resource id of the missing view, and getResourceName turns it into a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
