/*
 * Binds the activity_mix_tool layout, a ConstraintLayout root with seven required children: an
 * ad_area ConstraintLayout, an ad badge ImageView, an ad container, a loading indicator, a
 * placeholder, a ComposeView and a FrameLayout content slot. The one-argument inflate forwards a
 * null parent and does not attach. The three-argument form inflates detached and may add the root
 * to the parent. Both finish in bind, which checks the children in a fixed order and either builds
 * the binding with every field set or throws naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LandeVanBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout adArea;

  public final ImageView adBadge;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final ComposeView composeView;

  public final FrameLayout content;

  private LandeVanBinding(ConstraintLayout rootView, ConstraintLayout adArea,
      ImageView adBadge, FrameLayout adContainer,
      AVLoadingIndicatorView adLoading, FrameLayout adPlaceholder,
      ComposeView composeView, FrameLayout content) {
    this.rootView = rootView;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.composeView = composeView;
    this.content = content;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent and false mean the root keeps no parent layout params and is left unattached.
   */
  public static LandeVanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LandeVanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_mix_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LandeVanBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      // adArea is a nested ConstraintLayout reached by id. findChildViewById searches below the
      // root, so it never returns the root itself.
      id = R.id.ad_area;
      ConstraintLayout adArea = ViewBindings.findChildViewById(rootView, id);
      if (adArea == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // content is looked up with an id from the com.appsflyer R class, not the app's R class, and
      // the layout's content view must carry that id.
      id = com.appsflyer.R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      return new LandeVanBinding((ConstraintLayout) rootView, adArea, adBadge, adContainer,
          adLoading, adPlaceholder, composeView, content);
    }
    // The message comes from getResourceName and holds the full resource name; a missing
    // compose_view, for example, gives a name ending in id/compose_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
