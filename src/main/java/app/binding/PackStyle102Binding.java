/*
 * Wraps an already inflated style-102 pack row after confirming that ten named children exist.
 * There is no inflate method, so callers inflate the layout and pass its root. Every field is then
 * non-null, because bind throws instead of returning a partial binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.item_pl_style102: a pack row of style 102, author, counts, name and four thumbnails with a "more" count.
 */
public final class PackStyle102Binding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView avatar;

  public final TextView nickname;

  public final TextView packName;

  public final TextView downloadCount;

  public final TextView stickerCount;

  public final TextView moreCount;

  public final ImageView img1;

  public final ImageView img2;

  public final ImageView img3;

  public final ImageView img4;

  /**
   * The constructor is private, so bind is the only way to create an instance and its checks
   * always run first.
   */
  private PackStyle102Binding(LinearLayout rootView, ImageView avatar, TextView nickname, TextView packName, TextView downloadCount, TextView stickerCount, TextView moreCount, ImageView img1, ImageView img2, ImageView img3, ImageView img4) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nickname = nickname;
    this.packName = packName;
    this.downloadCount = downloadCount;
    this.stickerCount = stickerCount;
    this.moreCount = moreCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Ten lookups run in a fixed order: avatar, nickname, pack name, download count, sticker count,
   * more count, then img1 to img4. Each null breaks the labeled block while id still holds that
   * view's id. For example, a layout lacking img3 and img4 gets through eight checks and fails
   * with id equal to R.id.img3, so only img3 is named.
   */
  public static PackStyle102Binding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.more_count;
      TextView moreCount = ViewBindings.findChildViewById(rootView, id);
      if (moreCount == null) {
        break missingId;
      }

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

      id = R.id.img4;
      ImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup, so a wrong root type surfaces as
      // ClassCastException, not as the missing-view exception.
      return new PackStyle102Binding((LinearLayout) rootView, avatar, nickname, packName, downloadCount, stickerCount, moreCount, img1, img2, img3, img4);
    }
    // getResourceName turns the id into its full package:type/entry name for the message. This
    // line runs only after a break, never on success.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
