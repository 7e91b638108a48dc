/*
 * Binds the same five children as CardImageBinding, with the same ids and view types, to final
 * fields on a ConstraintLayout root. The only difference is the layout resource inflate reads.
 * inflate optionally attaches the new view to the parent and then calls bind. bind fails fast with
 * a NullPointerException on the first child it cannot find.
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
import com.bratelio.sticker.lib_renrizo.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView primaryCard;

  @NonNull
  public final CardView secondaryCard;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final ImageView iconEnd;

  private CardPairBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView primaryCard, @NonNull CardView secondaryCard,
      @NonNull FrameLayout overlay, @NonNull ImageView iconStart, @NonNull ImageView iconEnd) {
    this.rootView = rootView;
    this.primaryCard = primaryCard;
    this.secondaryCard = secondaryCard;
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
  public static CardPairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and any attachment happens below, so bind always sees the
    // same view whether or not it was added to a parent.
    View root = inflater.inflate(R.layout.o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPairBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each lookup writes its id before searching, so when a search returns null the throw below
    // already knows which id to name; later children are not checked.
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

      // Construction happens only after all five lookups succeed; the cast needs the root view to
      // be a ConstraintLayout.
      return new CardPairBinding((ConstraintLayout) rootView, primaryCard, secondaryCard, overlay,
          iconStart, iconEnd);
    }
    // The thrown message carries the resource entry name built from id, not the Java field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
