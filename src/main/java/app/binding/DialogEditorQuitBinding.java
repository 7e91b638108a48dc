/*
 * Inflates or wraps the editor quit dialog view and passes its three required children to the
 * constructor, failing fast if any is absent. inflate delegates to bind, so both entry points
 * share the same checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.dialog_editor_quit: the editor quit confirmation, close, quit and continue.
 */
public final class DialogEditorQuitBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView closeButton;

  public final TextView quitButton;

  public final TextView continueButton;

  private DialogEditorQuitBinding(LinearLayout rootView, ImageView closeButton, TextView quitButton, TextView continueButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.quitButton = quitButton;
    this.continueButton = continueButton;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogEditorQuitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false applies its layout params without adding the root;
    // addView follows only on request.
    View root = inflater.inflate(R.layout.dialog_editor_quit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets each failed lookup break out while id still holds the view just
   * searched for. Checks run close, quit, continue, so with both quit and continue missing the
   * message names only quit_button.
   */
  public static DialogEditorQuitBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.quit_button;
      TextView quitButton = ViewBindings.findChildViewById(rootView, id);
      if (quitButton == null) {
        break missingId;
      }

      id = R.id.continue_button;
      TextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      return new DialogEditorQuitBinding((LinearLayout) rootView, closeButton, quitButton, continueButton);
    }
    // getResourceName returns the full package:type/entry name, and the exception message carries
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
