/*
 * Binds an already inflated ConstraintLayout root to ten required children: two plain Views, a
 * ConstraintLayout Group, an AppCompatImageView, three ImageViews, two AppCompatTextViews and a
 * TextView. There is no inflate method, so the caller inflates the layout and passes its root to
 * bind. bind checks the children in declaration order and throws at the first absent one. All
 * fields are final and are set once by the private constructor.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerCountItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final View bg;

  public final View bgCount;

  /**
   * A ConstraintLayout Group sets the visibility of the views it references as one unit. The field
   * is bound from group_sticker_count, so its name differs from its id.
   */
  public final Group stickerCountGroup;

  public final AppCompatImageView icDownload;

  public final ImageView img1;

  public final ImageView img2;

  public final ImageView img3;

  public final AppCompatTextView numDownload;

  public final AppCompatTextView stickerCount;

  public final TextView title;

  private StickerCountItemBinding(ConstraintLayout rootView, View bg,
      View bgCount, Group stickerCountGroup,
      AppCompatImageView icDownload, ImageView img1, ImageView img2,
      ImageView img3, AppCompatTextView numDownload,
      AppCompatTextView stickerCount, TextView title) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgCount = bgCount;
    this.stickerCountGroup = stickerCountGroup;
    this.icDownload = icDownload;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.numDownload = numDownload;
    this.stickerCount = stickerCount;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static StickerCountItemBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      // The Group is found by id like any other child view; a layout without it stops bind before
      // any later view is checked.
      id = R.id.group_sticker_count;
      Group stickerCountGroup = ViewBindings.findChildViewById(rootView, id);
      if (stickerCountGroup == null) {
        break missingId;
      }

      id = R.id.ic_download;
      AppCompatImageView icDownload = ViewBindings.findChildViewById(rootView, id);
      if (icDownload == null) {
        break missingId;
      }

      // img1, img2 and img3 are separate lookups, so a layout with only two of them fails at the
      // first absent one; for example, it fails at img3 after img1 and img2 succeed.
      id = R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.img3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = R.id.num_download;
      AppCompatTextView numDownload = ViewBindings.findChildViewById(rootView, id);
      if (numDownload == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // Unlike the other nine lookups, title uses an id from the com.appsflyer R class instead of
      // the app's R class.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new StickerCountItemBinding((ConstraintLayout) rootView, bg, bgCount,
          stickerCountGroup, icDownload, img1, img2, img3, numDownload, stickerCount, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
