package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the first question of the WhatsApp group feedback (question_1_layer): a yes and a no
 * button, both required. It offers only bind, so the caller supplies an already inflated root.
 */
public final class QuestionOneLayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardBtn yesButton;

  @NonNull
  public final CardBtn noButton;

  private QuestionOneLayerBinding(@NonNull LinearLayout rootView, @NonNull CardBtn yesButton,
      @NonNull CardBtn noButton) {
    this.rootView = rootView;
    this.yesButton = yesButton;
    this.noButton = noButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionOneLayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.yes_button;
      CardBtn yesButton = ViewBindings.findChildViewById(rootView, id);
      if (yesButton == null) {
        break missingId;
      }

      id = R.id.no_button;
      CardBtn noButton = ViewBindings.findChildViewById(rootView, id);
      if (noButton == null) {
        break missingId;
      }

      return new QuestionOneLayerBinding((LinearLayout) rootView, yesButton, noButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
