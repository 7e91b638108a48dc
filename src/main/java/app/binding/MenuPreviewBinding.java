/*
 * Holds typed references to a preview row whose root is a LinearLayout with four required
 * children. There is no inflate method, so callers inflate the layout themselves and pass its root
 * to bind.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.ITextView;
import com.wastickerkit.stickerkit.R;

public final class MenuPreviewBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final FrameLayout menuButton;

  public final ImageView menuView;

  public final ImageView preview;

  public final ITextView time;

  private MenuPreviewBinding(LinearLayout rootView, FrameLayout menuButton,
      ImageView menuView, ImageView preview, ITextView time) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.menuView = menuView;
    this.preview = preview;
    this.time = time;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves the children in field order and stops at the first missing one. The root is cast to
   * LinearLayout only after all four are found.
   */
  public static MenuPreviewBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.menu_button;
      FrameLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.menu_view;
      ImageView menuView = ViewBindings.findChildViewById(rootView, id);
      if (menuView == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.time;
      // The view found under this id must be an ITextView, or the inferred cast throws
      // ClassCastException.
      ITextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new MenuPreviewBinding((LinearLayout) rootView, menuButton, menuView, preview, time);
    }
    // Turns the id of the first missing view into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
