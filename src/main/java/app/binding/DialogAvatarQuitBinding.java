/*
 * Inflates the avatar quit dialog layout and keeps its close, quit and continue views as fields.
 * They are found by unchecked findViewById, so an absent id yields a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.dialog_avatar_quit: the avatar editor's quit dialog (close, quit, continue).
 */
public final class DialogAvatarQuitBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView closeButton;
  public final TextView quitButton;
  public final TextView continueButton;

  private DialogAvatarQuitBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.quitButton = rootView.findViewById(R.id.quit_button);
    this.continueButton = rootView.findViewById(R.id.continue_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent only supplies layout params during inflation. The root is added by hand only when
   * attachToParent is true, and a null parent then throws NullPointerException.
   */
  public static DialogAvatarQuitBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_avatar_quit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogAvatarQuitBinding((LinearLayout) root);
  }
}
