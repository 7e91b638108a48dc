/*
 * Binds a card layout whose root is a CardView and which includes a nested item layout. bind looks
 * up a Lottie animation view, a background card, a container, a StrokeTextView and the included
 * view, in that order. It then wraps the included view with StickerDetailItemBinding.bind, so that
 * view's children are reached through stickerOnlineItem. The first missing id ends the lookup with
 * a NullPointerException that names it.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.StrokeTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MakerToolsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LottieAnimationView makerLottie;

  @NonNull
  public final CardView makerToolsBg;

  @NonNull
  public final ConstraintLayout makerToolsContainer;

  @NonNull
  public final StrokeTextView strokeText;

  @NonNull
  public final StickerDetailItemBinding stickerOnlineItem;

  private MakerToolsBinding(@NonNull CardView rootView,
      @NonNull LottieAnimationView makerLottie, @NonNull CardView makerToolsBg,
      @NonNull ConstraintLayout makerToolsContainer, @NonNull StrokeTextView strokeText,
      @NonNull StickerDetailItemBinding stickerOnlineItem) {
    this.rootView = rootView;
    this.makerLottie = makerLottie;
    this.makerToolsBg = makerToolsBg;
    this.makerToolsContainer = makerToolsContainer;
    this.strokeText = strokeText;
    this.stickerOnlineItem = stickerOnlineItem;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MakerToolsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.maker_lottie;
      LottieAnimationView makerLottie = ViewBindings.findChildViewById(rootView, id);
      if (makerLottie == null) {
        break missingId;
      }

      id = R.id.maker_tools_bg;
      CardView makerToolsBg = ViewBindings.findChildViewById(rootView, id);
      if (makerToolsBg == null) {
        break missingId;
      }

      id = R.id.maker_tools_container;
      ConstraintLayout makerToolsContainer = ViewBindings.findChildViewById(rootView, id);
      if (makerToolsContainer == null) {
        break missingId;
      }

      id = R.id.myStrokeTextView;
      StrokeTextView strokeText = ViewBindings.findChildViewById(rootView, id);
      if (strokeText == null) {
        break missingId;
      }

      id = R.id.sticker_online_viewholder_;
      // Looked up as a plain View because only its presence is checked here; its own children are
      // bound by the nested bind call below.
      View stickerOnlineView = ViewBindings.findChildViewById(rootView, id);
      if (stickerOnlineView == null) {
        break missingId;
      }
      // Reached only after the included view was found, so a null view is never handed to the
      // nested bind. Whatever that bind requires of its own children applies on top of the checks
      // above.
      StickerDetailItemBinding stickerOnlineItem = StickerDetailItemBinding.bind(stickerOnlineView);

      return new MakerToolsBinding((CardView) rootView, makerLottie, makerToolsBg,
          makerToolsContainer, strokeText, stickerOnlineItem);
    }
    // id still holds the last id tried, so the message names the first child that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
