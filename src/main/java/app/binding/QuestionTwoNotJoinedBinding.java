/*
 * Wraps an already inflated question_2_not_joined_layer root and exposes its three reason buttons
 * as typed fields. bind looks the buttons up in a fixed order and either builds the binding or
 * throws, so a caller never holds a binding with a null button.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the "why not joined" question of the WhatsApp group feedback
 * (question_2_not_joined_layer): one button per reason, all required. It offers only bind.
 */
public final class QuestionTwoNotJoinedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardBtn linkFailureButton;

  @NonNull
  public final CardBtn groupFullButton;

  @NonNull
  public final CardBtn otherButton;

  private QuestionTwoNotJoinedBinding(@NonNull LinearLayout rootView,
      @NonNull CardBtn linkFailureButton, @NonNull CardBtn groupFullButton,
      @NonNull CardBtn otherButton) {
    this.rootView = rootView;
    this.linkFailureButton = linkFailureButton;
    this.groupFullButton = groupFullButton;
    this.otherButton = otherButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionTwoNotJoinedBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break out to the throw below. id keeps the last ID
    // tried, so the message names the first missing button: a missing group_full_button is the one
    // reported even when other_button is missing too.
    missingId: {
      id = R.id.link_failure_button;
      CardBtn linkFailureButton = ViewBindings.findChildViewById(rootView, id);
      if (linkFailureButton == null) {
        break missingId;
      }

      id = R.id.group_full_button;
      CardBtn groupFullButton = ViewBindings.findChildViewById(rootView, id);
      if (groupFullButton == null) {
        break missingId;
      }

      id = R.id.other_button;
      CardBtn otherButton = ViewBindings.findChildViewById(rootView, id);
      if (otherButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new QuestionTwoNotJoinedBinding((LinearLayout) rootView, linkFailureButton,
          groupFullButton, otherButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
