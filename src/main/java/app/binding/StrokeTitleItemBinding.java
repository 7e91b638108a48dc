/*
 * Binds an already inflated ConstraintLayout root holding an ImageView and a StrokeTextView. bind
 * requires both and throws with the name of whichever one is missing first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.StrokeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StrokeTitleItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView img;

  public final StrokeTextView title;

  private StrokeTitleItemBinding(ConstraintLayout rootView, ImageView img,
      StrokeTextView title) {
    this.rootView = rootView;
    this.img = img;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StrokeTitleItemBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      // The title id comes from the com.appsflyer R class. The view must be a StrokeTextView; any
      // other type under that id makes the assignment throw ClassCastException.
      id = com.appsflyer.R.id.title;
      StrokeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StrokeTitleItemBinding((ConstraintLayout) rootView, img, title);
    }
    // Execution reaches here when img or title was not found; a missing img is reported even if
    // title is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
