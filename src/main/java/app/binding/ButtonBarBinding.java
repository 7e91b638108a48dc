/*
 * Binds a LinearLayout root to its two required CardBtn children, the negative and positive
 * buttons, and holds them as final fields for callers. bind looks the buttons up in a fixed order
 * and builds the binding only when both are present.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CardBtn;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ButtonBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardBtn negativeButton;

  @NonNull
  public final CardBtn positiveButton;

  private ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull CardBtn negativeButton,
      @NonNull CardBtn positiveButton) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.negative_button;
      CardBtn negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      // This check runs only after the negative button is found, so when both buttons are missing
      // the error names negative_button, the first id tried.
      id = R.id.positive_button;
      CardBtn positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new ButtonBarBinding((LinearLayout) rootView, negativeButton, positiveButton);
    }
    // getResourceName turns the int id back into its full name, in the form package:id/entry, so
    // the message shows which layout entry is absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
