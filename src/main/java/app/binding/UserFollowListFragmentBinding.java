/*
 * Binds the user_follow_list_fragment layout. Its LinearLayout root holds an AppBarLayout, a
 * CollapsingToolbarLayout, a back button, a title text, a SwipeRefreshLayout, two RecyclerViews, a
 * CoordinatorLayout and a suggested-title text. inflate builds the tree and bind resolves all nine
 * children by ID, throwing on the first missing one. Two RecyclerViews are bound side by side, so
 * callers must pick contentRv or fallbackRv by name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wastickerkit.stickerkit.R;

public final class UserFollowListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final FrameLayout backBtn;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  /**
   * Bound from content_rv. It is a separate view from fallbackRv, and both references are non-null
   * in every built instance.
   */
  @NonNull
  public final RecyclerView contentRv;

  @NonNull
  public final CoordinatorLayout fallbackContainer;

  @NonNull
  public final RecyclerView fallbackRv;

  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  @NonNull
  public final TextView suggestedTitle;

  @NonNull
  public final TextView titleTv;

  /**
   * Two pairs of parameters share a type (two RecyclerViews and two TextViews), so their order
   * must match the bind call. A swap would compile silently.
   */
  private UserFollowListFragmentBinding(@NonNull LinearLayout root,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout backBtn,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull RecyclerView contentRv, @NonNull CoordinatorLayout fallbackContainer,
      @NonNull RecyclerView fallbackRv, @NonNull SwipeRefreshLayout refreshContainer,
      @NonNull TextView suggestedTitle, @NonNull TextView titleTv) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.backBtn = backBtn;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.contentRv = contentRv;
    this.fallbackContainer = fallbackContainer;
    this.fallbackRv = fallbackRv;
    this.refreshContainer = refreshContainer;
    this.suggestedTitle = suggestedTitle;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserFollowListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The view is attached by the check below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.user_follow_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFollowListFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Views nested at any depth below the root are found, since findChildViewById calls
    // findViewById on each direct child, which searches that child's whole subtree.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      FrameLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar_layout;
      // If collapsing_toolbar_layout is missing, id already holds its value when the break runs.
      // The message therefore names it rather than back_btn, which was found just before.
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.content_rv;
      RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
      if (contentRv == null) {
        break missingId;
      }

      id = R.id.fallback_container;
      CoordinatorLayout fallbackContainer = ViewBindings.findChildViewById(rootView, id);
      if (fallbackContainer == null) {
        break missingId;
      }

      id = R.id.fallback_rv;
      RecyclerView fallbackRv = ViewBindings.findChildViewById(rootView, id);
      if (fallbackRv == null) {
        break missingId;
      }

      id = R.id.refresh_container;
      SwipeRefreshLayout refreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (refreshContainer == null) {
        break missingId;
      }

      id = R.id.suggested_title;
      TextView suggestedTitle = ViewBindings.findChildViewById(rootView, id);
      if (suggestedTitle == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The LinearLayout cast on the root runs only after all nine lookups succeed.
      return new UserFollowListFragmentBinding((LinearLayout) rootView, appBarLayout, backBtn,
          collapsingToolbarLayout, contentRv, fallbackContainer, fallbackRv, refreshContainer,
          suggestedTitle, titleTv);
    }
    // Reached only by a break, with id still set to the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
