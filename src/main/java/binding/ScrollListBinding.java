/*
 * Binds a FrameLayout-rooted view that holds a loading indicator, a MaterialCardView, two
 * LinearLayouts, a NestedScrollView, a RecyclerView, a frame and a footer LinearLayout. inflate
 * builds the view from a layout resource, attaches it when asked, and calls bind. bind searches
 * for eight children by id, but contentFrame is the root view itself, so it cannot be missing. A
 * returned binding has every field non-null; otherwise the first missing id is thrown as a
 * NullPointerException.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollListBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout, unlike the ConstraintLayout roots in the other bindings, so
   * getRoot returns FrameLayout and bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final LinearLayout sectionOne;

  @NonNull
  public final LinearLayout sectionTwo;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout emptyView;

  /**
   * Holds the same object as rootView, exposed publicly because the private root field cannot be
   * reached from outside.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final LinearLayout footer;

  private ScrollListBinding(@NonNull FrameLayout rootView,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull MaterialCardView card,
      @NonNull LinearLayout sectionOne, @NonNull LinearLayout sectionTwo,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView recyclerView,
      @NonNull FrameLayout emptyView, @NonNull FrameLayout contentFrame,
      @NonNull LinearLayout footer) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.card = card;
    this.sectionOne = sectionOne;
    this.sectionTwo = sectionTwo;
    this.scrollView = scrollView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
    this.contentFrame = contentFrame;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards keeps the parent's layout params; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.i, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each id is written before its search, so a null result leaves the offending id for the
    // throw. If scrollView is absent, for example, the four views before it are found and
    // recyclerView, emptyView and footer are never searched.
    missingId: {
      id = R.id.k;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.p;
      MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.r;
      LinearLayout sectionOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionOne == null) {
        break missingId;
      }

      id = R.id.s;
      LinearLayout sectionTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sectionTwo == null) {
        break missingId;
      }

      id = R.id.C;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.G;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.K;
      FrameLayout emptyView = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is reused instead of looked up, so a root that is not a FrameLayout throws a
      // ClassCastException here, before the footer is searched.
      FrameLayout contentFrame = (FrameLayout) rootView;

      id = R.id.r0;
      LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // rootView and contentFrame are passed as the same FrameLayout, so getRoot() and
      // contentFrame always return one object.
      return new ScrollListBinding((FrameLayout) rootView, loadingIndicator, card, sectionOne,
          sectionTwo, scrollView, recyclerView, emptyView, contentFrame, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
