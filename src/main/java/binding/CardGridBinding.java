/*
 * Gives typed access to a ConstraintLayout-rooted view that holds a MaterialCardView, two
 * CardViews, a loading indicator, a frame overlay and two images. inflate builds the view from a
 * layout resource, attaches it to the parent if asked, and hands it to bind; a view inflated
 * elsewhere can go straight to bind. bind resolves every child before the private constructor
 * runs, so a built instance never holds a null field. A missing child ends in a
 * NullPointerException instead of a binding.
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

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView primaryCard;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final CardView tertiaryCard;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ImageView iconEnd;

  private CardGridBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView primaryCard,
      @NonNull CardView secondaryCard, @NonNull AVLoadingIndicatorView loadingIndicator,
      @NonNull CardView tertiaryCard, @NonNull FrameLayout overlay, @NonNull ImageView iconStart,
      @NonNull ImageView iconEnd) {
    this.rootView = rootView;
    this.primaryCard = primaryCard;
    this.secondaryCard = secondaryCard;
    this.loadingIndicator = loadingIndicator;
    this.tertiaryCard = tertiaryCard;
    this.overlay = overlay;
    this.iconStart = iconStart;
    this.iconEnd = iconEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with false so it can still supply layout params while
    // attachment stays a separate step; a null parent is accepted here only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.m, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent. The view is added before bind runs, so if
      // bind throws, the view stays in the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGridBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // break missingId jumps past the return with id still holding the child that was not found.
    // Example: if primaryCard is found but secondaryCard is not, the throw reports the second id
    // and the other five lookups never run.
    missingId: {
      id = R.id.m;
      MaterialCardView primaryCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (primaryCard == null) {
        break missingId;
      }

      id = R.id.n;
      CardView secondaryCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryCard == null) {
        break missingId;
      }

      id = R.id.H;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.J;
      CardView tertiaryCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (tertiaryCard == null) {
        break missingId;
      }

      id = R.id.L;
      FrameLayout overlay = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.M;
      ImageView iconStart = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.X;
      ImageView iconEnd = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconEnd == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other root type gives a
      // ClassCastException, not the missing-view error.
      return new CardGridBinding((ConstraintLayout) rootView, primaryCard, secondaryCard,
          loadingIndicator, tertiaryCard, overlay, iconStart, iconEnd);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // child rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
