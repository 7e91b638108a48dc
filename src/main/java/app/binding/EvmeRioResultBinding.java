/*
 * Binds the activity_mix_emoji_result layout, a ConstraintLayout root with eighteen required
 * children: five FrameLayouts, two AVLoadingIndicatorViews, four ImageViews, four TextViews, a
 * plain View, a LottieAnimationView and a nested ConstraintLayout. Both inflate overloads lead to
 * bind: the one-argument form forwards a null parent, and the three-argument form inflates the
 * layout and may attach it. bind fills every final field through the private constructor or
 * throws, so a binding never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EvmeRioResultBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final FrameLayout adView;

  /**
   * animationView is a second AVLoadingIndicatorView, separate from adLoading, bound from the
   * animation_view id.
   */
  public final AVLoadingIndicatorView animationView;

  public final View bgNewEmoji;

  public final ImageView icOops;

  public final ImageView img;

  public final FrameLayout imgLayout;

  public final TextView library;

  public final ImageView light;

  public final FrameLayout loading;

  public final LottieAnimationView lottieSucc;

  public final TextView ok;

  /**
   * textNewEmoji is declared as an ImageView. The text_new_emoji view in the layout must be an
   * ImageView or a subclass, or the assignment in bind throws ClassCastException.
   */
  public final ImageView textNewEmoji;

  public final TextView textOops;

  public final TextView tipsFailed;

  public final ConstraintLayout topArea;

  private EvmeRioResultBinding(ConstraintLayout rootView,
      FrameLayout adContainer, AVLoadingIndicatorView adLoading,
      FrameLayout adPlaceholder, FrameLayout adView,
      AVLoadingIndicatorView animationView, View bgNewEmoji,
      ImageView icOops, ImageView img, FrameLayout imgLayout,
      TextView library, ImageView light, FrameLayout loading,
      LottieAnimationView lottieSucc, TextView ok,
      ImageView textNewEmoji, TextView textOops, TextView tipsFailed,
      ConstraintLayout topArea) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.animationView = animationView;
    this.bgNewEmoji = bgNewEmoji;
    this.icOops = icOops;
    this.img = img;
    this.imgLayout = imgLayout;
    this.library = library;
    this.light = light;
    this.loading = loading;
    this.lottieSucc = lottieSucc;
    this.ok = ok;
    this.textNewEmoji = textNewEmoji;
    this.textOops = textOops;
    this.tipsFailed = tipsFailed;
    this.topArea = topArea;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static EvmeRioResultBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  public static EvmeRioResultBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached, and addView below does the attaching. This way bind
    // receives the layout root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_mix_emoji_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static EvmeRioResultBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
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

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.bg_new_emoji;
      View bgNewEmoji = ViewBindings.findChildViewById(rootView, id);
      if (bgNewEmoji == null) {
        break missingId;
      }

      id = R.id.ic_oops;
      ImageView icOops = ViewBindings.findChildViewById(rootView, id);
      if (icOops == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_layout;
      FrameLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      // The library field is filled from the id libary; only the id has to match the layout.
      id = R.id.libary;
      TextView library = ViewBindings.findChildViewById(rootView, id);
      if (library == null) {
        break missingId;
      }

      // light is looked up with an id from the com.appsflyer R class instead of the app's R class,
      // and the view in the layout must carry that id.
      id = com.appsflyer.R.id.light;
      ImageView light = ViewBindings.findChildViewById(rootView, id);
      if (light == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.lottie_succ;
      LottieAnimationView lottieSucc = ViewBindings.findChildViewById(rootView, id);
      if (lottieSucc == null) {
        break missingId;
      }

      id = R.id.ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.text_new_emoji;
      ImageView textNewEmoji = ViewBindings.findChildViewById(rootView, id);
      if (textNewEmoji == null) {
        break missingId;
      }

      id = R.id.text_oops;
      TextView textOops = ViewBindings.findChildViewById(rootView, id);
      if (textOops == null) {
        break missingId;
      }

      id = R.id.tips_failed;
      TextView tipsFailed = ViewBindings.findChildViewById(rootView, id);
      if (tipsFailed == null) {
        break missingId;
      }

      // topArea is a nested ConstraintLayout found by id, so it is a different object from the
      // root that getRoot() returns.
      id = R.id.top_area;
      ConstraintLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      // This line runs only when all eighteen lookups have succeeded. The root is then cast to
      // ConstraintLayout, and any other root type throws ClassCastException.
      return new EvmeRioResultBinding((ConstraintLayout) rootView, adContainer, adLoading,
          adPlaceholder, adView, animationView, bgNewEmoji, icOops, img, imgLayout, library, light,
          loading, lottieSucc, ok, textNewEmoji, textOops, tipsFailed, topArea);
    }
    // id keeps the value of the lookup that broke out, and no later lookup is tried; if both ok
    // and top_area are missing, only ok is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
