/*
 * Binds a layout whose root can be any View to six children: three custom drawing views
 * (EraserDrawView, FreeHandImageView, LassoDrawView), a CardLinearLayout and two plain View
 * overlays. bind looks them up in field order and throws an exception naming the first id it
 * cannot find.
 */
package app.bratatec;

import android.view.View;

import androidx.annotation.NonNull;

import com.calrolin.widget.cardlayout.CardLinearLayout;
import com.bratelio.sticker.maker.crop.simple.R;
import com.bratelio.sticker.maker.crop.simple.widgets.EraserDrawView;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageView;
import com.bratelio.sticker.maker.crop.simple.widgets.LassoDrawView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FreeHandToolsBinding implements ViewBinding {
  /**
   * Unlike CropLayoutBinding and FreeHandCropBinding, the root is kept as a plain View, so bind
   * passes it on without a cast and accepts any root type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final EraserDrawView eraserView;

  @NonNull
  public final View eraserOverlay;

  @NonNull
  public final FreeHandImageView freeHandView;

  @NonNull
  public final LassoDrawView lassoView;

  @NonNull
  public final CardLinearLayout cardLayout;

  @NonNull
  public final View cardOverlay;

  private FreeHandToolsBinding(@NonNull View rootView, @NonNull EraserDrawView eraserView,
      @NonNull View eraserOverlay, @NonNull FreeHandImageView freeHandView,
      @NonNull LassoDrawView lassoView, @NonNull CardLinearLayout cardLayout,
      @NonNull View cardOverlay) {
    this.rootView = rootView;
    this.eraserView = eraserView;
    this.eraserOverlay = eraserOverlay;
    this.freeHandView = freeHandView;
    this.lassoView = lassoView;
    this.cardLayout = cardLayout;
    this.cardOverlay = cardOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeHandToolsBinding bind(@NonNull View rootView) {
    // leaves the block with the id of the first missing child view
    int id;
    missingId: {
      id = R.id.eraser_view;
      EraserDrawView eraserView = (EraserDrawView) ViewBindings.findChildViewById(rootView, id);
      if (eraserView == null) {
        break missingId;
      }

      id = R.id.eraser_overlay;
      // Overlays are plain Views, so their lookups need no cast and can fail only when the id is
      // missing.
      View eraserOverlay = ViewBindings.findChildViewById(rootView, id);
      if (eraserOverlay == null) {
        break missingId;
      }

      id = R.id.free_hand_view;
      FreeHandImageView freeHandView = (FreeHandImageView) ViewBindings.findChildViewById(rootView, id);
      if (freeHandView == null) {
        break missingId;
      }

      id = R.id.lasso_view;
      LassoDrawView lassoView = (LassoDrawView) ViewBindings.findChildViewById(rootView, id);
      if (lassoView == null) {
        break missingId;
      }

      id = R.id.card_layout;
      CardLinearLayout cardLayout = (CardLinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.card_overlay;
      View cardOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cardOverlay == null) {
        break missingId;
      }

      // Reached only after all six children were found.
      return new FreeHandToolsBinding(rootView, eraserView, eraserOverlay, freeHandView, lassoView,
          cardLayout, cardOverlay);
    }
    // For example, a layout missing card_layout reports that id even if card_overlay is also
    // absent, because card_layout is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
