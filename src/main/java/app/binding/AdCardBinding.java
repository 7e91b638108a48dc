/*
 * Holds typed references to six child views of an ad card whose root is a FrameLayout, so callers
 * read fields instead of repeating id lookups. The only way to build it is bind, which looks each
 * child up by id in a fixed order. It either returns an instance with every field filled or throws
 * as soon as one lookup fails.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

public final class AdCardBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which the ViewBinding interface requires.
   */
  private final FrameLayout rootView;

  public final ImageView adBadge;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final FrameLayout adView;

  public final CardView cardView;

  private AdCardBinding(FrameLayout rootView, ImageView adBadge,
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

  public static AdCardBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block to the exception code below. Reaching
    // the return means all six views were found, so no field of the result is null.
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

      // The cast runs only after every lookup has succeeded. A root that is not a FrameLayout
      // throws ClassCastException here.
      return new AdCardBinding((FrameLayout) rootView, adBadge, adContainer, adLoading,
          adPlaceholder, adView, cardView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
