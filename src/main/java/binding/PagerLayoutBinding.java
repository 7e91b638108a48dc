/*
 * Binds a ConstraintLayout-rooted screen holding two nested ConstraintLayouts, two images, two
 * frames, two loading indicators, two cards, a TabLayout and a ViewPager2. inflate builds the view
 * from a layout resource, adds it to the parent when asked, and delegates to bind. bind looks up
 * all twelve children in declaration order before calling the private constructor. As a result, a
 * returned binding has every field set, and a missing child produces a NullPointerException naming
 * its id. The TabLayout and ViewPager2 are only exposed as fields; no linking between them happens
 * here.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final FrameLayout headerFrame;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final FrameLayout footerFrame;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final AVLoadingIndicatorView topLoader;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ConstraintLayout bodyLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private PagerLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ImageView previewImage, @NonNull FrameLayout headerFrame,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull FrameLayout footerFrame,
      @NonNull CardView topCard, @NonNull AVLoadingIndicatorView topLoader, @NonNull CardView bottomCard,
      @NonNull ImageView thumbnail, @NonNull TabLayout tabLayout, @NonNull ConstraintLayout bodyLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.container = container;
    this.previewImage = previewImage;
    this.headerFrame = headerFrame;
    this.loadingIndicator = loadingIndicator;
    this.footerFrame = footerFrame;
    this.topCard = topCard;
    this.topLoader = topLoader;
    this.bottomCard = bottomCard;
    this.thumbnail = thumbnail;
    this.tabLayout = tabLayout;
    this.bodyLayout = bodyLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards lets the parent supply layout params;
    // attachToParent true requires a non-null parent, and the view is already attached if bind
    // then throws.
    View root = inflater.inflate(R.layout.h, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Twelve lookups run in sequence, each overwriting id before its search. Example: if tabLayout
    // is missing, the nine children before it are found, id holds the tabLayout id, and bodyLayout
    // and viewPager are never searched.
    missingId: {
      id = R.id.a;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.b;
      ImageView previewImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.c;
      FrameLayout headerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerFrame == null) {
        break missingId;
      }

      id = R.id.e;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.f;
      FrameLayout footerFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerFrame == null) {
        break missingId;
      }

      id = R.id.v;
      CardView topCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.w;
      AVLoadingIndicatorView topLoader = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (topLoader == null) {
        break missingId;
      }

      id = R.id.x;
      CardView bottomCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.D;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.k0;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // RecyclerListBinding casts this same id constant to LinearLayout, so each binding must only
      // be given the layout it was written for; the wrong layout would fail with a
      // ClassCastException.
      id = R.id.m0;
      ConstraintLayout bodyLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.p0;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; the nested container and bodyLayout are
      // separate children found above.
      return new PagerLayoutBinding((ConstraintLayout) rootView, container, previewImage,
          headerFrame, loadingIndicator, footerFrame, topCard, topLoader, bottomCard, thumbnail,
          tabLayout, bodyLayout, viewPager);
    }
    // Only the first missing child is named; fixing it can reveal another missing one on the next
    // bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
