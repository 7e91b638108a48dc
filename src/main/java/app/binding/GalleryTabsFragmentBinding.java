/*
 * Resolves the views of the fragment_grallery_tabs layout: ten descendants found by id, plus the
 * LinearLayout root. The root is exposed both through getRoot and through galleryRoot. inflate
 * creates the tree and hands it to bind. bind checks each id in order and throws a
 * NullPointerException naming the first one missing, so every field of a returned instance is
 * non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GalleryTabsFragmentBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ConstraintLayout adArea;

  public final ImageView adBadge;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final FrameLayout contentLayout;

  public final ImageView galleryClose;

  public final TextView galleryTv;

  /**
   * The same object as rootView, taken by casting the root rather than by an id lookup.
   */
  public final LinearLayout galleryRoot;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  private GalleryTabsFragmentBinding(LinearLayout rootView,
      ConstraintLayout adArea, ImageView adBadge,
      FrameLayout adContainer, AVLoadingIndicatorView adLoading,
      FrameLayout adPlaceholder, FrameLayout contentLayout,
      ImageView galleryClose, TextView galleryTv,
      LinearLayout galleryRoot, TabLayout tabLayout,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.contentLayout = contentLayout;
    this.galleryClose = galleryClose;
    this.galleryTv = galleryTv;
    this.galleryRoot = galleryRoot;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static GalleryTabsFragmentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root, then attaches it by hand
    // if asked.
    View root = inflater.inflate(R.layout.fragment_grallery_tabs, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static GalleryTabsFragmentBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, and the first null breaks out with id set to that view's
    // id. For example, if tab_layout is missing, the eight lookups before it succeeded and the
    // message names tab_layout.
    missingId: {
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

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.gallery_close;
      ImageView galleryClose = ViewBindings.findChildViewById(rootView, id);
      if (galleryClose == null) {
        break missingId;
      }

      id = R.id.gallery_tv;
      TextView galleryTv = ViewBindings.findChildViewById(rootView, id);
      if (galleryTv == null) {
        break missingId;
      }

      // A cast rather than a lookup, since findChildViewById only searches below the root. A root
      // that is not a LinearLayout throws ClassCastException here, not the missing-view exception.
      LinearLayout galleryRoot = (LinearLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.vp;
      // The layout id is vp while the field is viewPager, so searching the layout for the field
      // name will not find it.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new GalleryTabsFragmentBinding((LinearLayout) rootView, adArea, adBadge, adContainer,
          adLoading, adPlaceholder, contentLayout, galleryClose, galleryTv, galleryRoot, tabLayout,
          viewPager);
    }
    // Converts the failed id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
