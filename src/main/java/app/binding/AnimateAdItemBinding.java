/*
 * Binds the item_animate_ad layout, a FrameLayout root with six required children: an ImageView,
 * three FrameLayouts, an AVLoadingIndicatorView and a CardView. A caller can inflate the layout
 * through inflate, which passes the new root to bind, or can pass an already inflated root
 * straight to bind. bind looks up each child once and keeps it in a final field, so later code
 * reads the fields instead of searching the view tree again.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AnimateAdItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView adBadge;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final FrameLayout adView;

  public final CardView cardView;

  private AnimateAdItemBinding(FrameLayout rootView, ImageView adBadge,
      FrameLayout adContainer, AVLoadingIndicatorView adLoading,
      FrameLayout adPlaceholder, FrameLayout adView,
      CardView cardView) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.cardView = cardView;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static AnimateAdItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that bind gets the layout's own root. Inflating with
    // attachment would return the parent instead. With a parent given, inflate still builds layout
    // params from it, and the add happens below. Passing true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.item_animate_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AnimateAdItemBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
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

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a FrameLayout throws
      // ClassCastException here, after all six lookups have succeeded.
      return new AnimateAdItemBinding((FrameLayout) rootView, adBadge, adContainer, adLoading,
          adPlaceholder, adView, cardView);
    }
    // Only a break reaches this point, and id still holds the failed lookup; a missing ad_loading,
    // for example, gives a message ending in id/ad_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
