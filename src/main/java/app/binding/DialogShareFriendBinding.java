/*
 * Binds the dialog_share_friend layout, whose root must be a FrameLayout, to fourteen typed child
 * references. inflate builds the layout detached, adds it to the given container if asked, and
 * hands its root to bind. bind resolves every child by id in a fixed order and either constructs
 * the binding or throws, naming the first id it could not find. Only the three-argument inflate
 * exists here, so callers always pass a container, or null, and an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

public final class DialogShareFriendBinding implements ViewBinding {
  /**
   * The root FrameLayout itself. getRoot returns it, while the children found by bind go into the
   * public fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContent;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView copyLink;

  @NonNull
  public final LinearLayout loading;

  @NonNull
  public final TextView loadingState;

  /**
   * This is a view inside the layout, looked up by id in bind. It is not the container passed to
   * inflate, even though that parameter has the same name.
   */
  @NonNull
  public final FrameLayout parent;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView stickerCode;

  @NonNull
  public final TextView tips;

  private DialogShareFriendBinding(@NonNull FrameLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContent, @NonNull FrameLayout adLayout,
      @NonNull FrameLayout adRoot, @NonNull AVLoadingIndicatorView animationView,
      @NonNull ImageView close, @NonNull ConstraintLayout content, @NonNull TextView copyLink,
      @NonNull LinearLayout loading, @NonNull TextView loadingState, @NonNull FrameLayout parent,
      @NonNull RecyclerView recyclerView, @NonNull TextView stickerCode,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContent = adContent;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.animationView = animationView;
    this.close = close;
    this.content = content;
    this.copyLink = copyLink;
    this.loading = loading;
    this.loadingState = loadingState;
    this.parent = parent;
    this.recyclerView = recyclerView;
    this.stickerCode = stickerCode;
    this.tips = tips;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The container is passed only so the inflater can create matching layout params; attachToRoot
    // stays false so the returned view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.dialog_share_friend, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareFriendBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // If the layout had every view except loading, the first eight lookups would succeed. id would
    // then be left at R.id.loading, and the exception would name that id; views later in the chain
    // are never checked.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_content;
      FrameLayout adContent = ViewBindings.findChildViewById(rootView, id);
      if (adContent == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.animation_view;
      // Assigning the result to a typed local casts the found view, so a view with this id but of
      // another class throws ClassCastException instead of breaking out.
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copy_link;
      TextView copyLink = ViewBindings.findChildViewById(rootView, id);
      if (copyLink == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_state;
      TextView loadingState = ViewBindings.findChildViewById(rootView, id);
      if (loadingState == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.parent;
      FrameLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.rv;
      // The rv id fills the recyclerView field; the id and the field name differ here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sticker_code;
      TextView stickerCode = ViewBindings.findChildViewById(rootView, id);
      if (stickerCode == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout, or a ClassCastException is
      // thrown.
      return new DialogShareFriendBinding((FrameLayout) rootView, adBadge, adContent, adLayout,
          adRoot, animationView, close, content, copyLink, loading, loadingState, parent,
          recyclerView, stickerCode, tips);
    }
    // The numeric id left in id is turned into its resource name, so the message reads like
    // "Missing required view with ID: …:id/loading".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
