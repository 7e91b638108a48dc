/*
 * Binds the fragment_text_anim_creater layout, whose root must be a ConstraintLayout, to a web
 * view, two loading containers with indicators, a mask and the root itself. inflate creates the
 * layout detached, adds it to a container if asked, and passes the root to bind. bind looks up six
 * children in a fixed order, throws naming the first missing id, and otherwise builds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

public final class TextAnimCreaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView animWebview;

  @NonNull
  public final FrameLayout creating;

  @NonNull
  public final AVLoadingIndicatorView creatingImg;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final AVLoadingIndicatorView loadingImg;

  /**
   * This field is typed as a plain View, so a view of any class with the mask id satisfies the
   * lookup.
   */
  @NonNull
  public final View mask;

  /**
   * This field holds the same object as rootView, so rootLayout and getRoot return one instance.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private TextAnimCreaterBinding(@NonNull ConstraintLayout rootView, @NonNull WebView animWebview,
      @NonNull FrameLayout creating, @NonNull AVLoadingIndicatorView creatingImg,
      @NonNull FrameLayout loading, @NonNull AVLoadingIndicatorView loadingImg,
      @NonNull View mask, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.animWebview = animWebview;
    this.creating = creating;
    this.creatingImg = creatingImg;
    this.loading = loading;
    this.loadingImg = loadingImg;
    this.mask = mask;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextAnimCreaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root bind receives is the layout's own, and parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_text_anim_creater, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextAnimCreaterBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // The six lookups stop at the first absent view. For example, a layout without loading_img
    // passes the first four and breaks with id set to R.id.loading_img.
    missingId: {
      id = R.id.anim_webview;
      WebView animWebview = ViewBindings.findChildViewById(rootView, id);
      if (animWebview == null) {
        break missingId;
      }

      id = R.id.creating;
      FrameLayout creating = ViewBindings.findChildViewById(rootView, id);
      if (creating == null) {
        break missingId;
      }

      id = R.id.creating_img;
      AVLoadingIndicatorView creatingImg = ViewBindings.findChildViewById(rootView, id);
      if (creatingImg == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_img;
      AVLoadingIndicatorView loadingImg = ViewBindings.findChildViewById(rootView, id);
      if (loadingImg == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      // rootLayout needs no lookup and so can never be reported missing; the cast fails with
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new TextAnimCreaterBinding((ConstraintLayout) rootView, animWebview, creating,
          creatingImg, loading, loadingImg, mask, rootLayout);
    }
    // The message names the first missing id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
