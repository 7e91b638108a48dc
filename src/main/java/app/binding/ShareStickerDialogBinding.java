/*
 * Gives typed access to the dialog_share_sticker layout, whose root is a FrameLayout. inflate
 * creates the tree and calls bind. bind resolves eleven descendant views in a fixed order and
 * constructs the holder only when all are found; the first missing one stops the lookups and
 * causes a NullPointerException naming that id. Every public field of a returned instance is
 * therefore non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ShareStickerDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView adBadge;

  public final FrameLayout adLayout;

  /**
   * A separate FrameLayout from adLayout, found under its own adroot id.
   */
  public final FrameLayout adroot;

  public final AVLoadingIndicatorView animationView;

  public final ImageView close;

  public final ConstraintLayout content;

  public final ConstraintLayout loading;

  public final TextView loadingState;

  public final RecyclerView rv;

  public final RecyclerView rvFunction;

  public final TextView tips;

  private ShareStickerDialogBinding(FrameLayout rootView, ImageView adBadge,
      FrameLayout adLayout, FrameLayout adroot,
      AVLoadingIndicatorView animationView, ImageView close,
      ConstraintLayout content, ConstraintLayout loading,
      TextView loadingState, RecyclerView rv, RecyclerView rvFunction,
      TextView tips) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adroot = adroot;
    this.animationView = animationView;
    this.close = close;
    this.content = content;
    this.loading = loading;
    this.loadingState = loadingState;
    this.rv = rv;
    this.rvFunction = rvFunction;
    this.tips = tips;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ShareStickerDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false so the returned view is the layout root; attaching is done below only on
    // request.
    View root = inflater.inflate(R.layout.dialog_share_sticker, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShareStickerDialogBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // A null from any lookup breaks out with id still set to that lookup's id. For example, if
    // rv_function is missing, the nine lookups before it succeeded and the message names
    // rv_function.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adroot = ViewBindings.findChildViewById(rootView, id);
      if (adroot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // This id comes from a library's R class, not the app's own R. The lookup relies on that id
      // being the one assigned to the content view in this layout.
      id = com.appsflyer.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.loading;
      // loading is a ConstraintLayout container, separate from the loadingState TextView looked up
      // next.
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_state;
      TextView loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.rv_function;
      RecyclerView rvFunction = ViewBindings.findChildViewById(rootView, id);
      if (rvFunction == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout.
      return new ShareStickerDialogBinding((FrameLayout) rootView, adBadge, adLayout, adroot,
          animationView, close, content, loading, loadingState, rv, rvFunction, tips);
    }
    // Converts the failed id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
