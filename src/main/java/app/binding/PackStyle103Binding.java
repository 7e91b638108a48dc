/*
 * Wraps an already inflated style-103 pack row after confirming that all ten named children exist,
 * so each public field is non-null once bind returns. Callers inflate the layout themselves and
 * pass its root. The fields mirror the style-102 row, except that sCount and stickersLabel take
 * the place of the sticker and more counts.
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
 * Binds layout R.layout.item_pl_style103: a pack row of style 103, author, counts, name, sticker label and four thumbnails.
 */
public final class PackStyle103Binding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView avatar;

  public final TextView nickname;

  public final TextView packName;

  public final TextView downloadCount;

  public final TextView sCount;

  public final TextView stickersLabel;

  public final ImageView img1;

  public final ImageView img2;

  public final ImageView img3;

  public final ImageView img4;

  /**
   * The constructor is private, so every instance comes from bind after its checks pass.
   */
  private PackStyle103Binding(LinearLayout rootView, ImageView avatar, TextView nickname, TextView packName, TextView downloadCount, TextView sCount, TextView stickersLabel, ImageView img1, ImageView img2, ImageView img3, ImageView img4) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.nickname = nickname;
    this.packName = packName;
    this.downloadCount = downloadCount;
    this.sCount = sCount;
    this.stickersLabel = stickersLabel;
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
   * The order is avatar, nickname, pack name, download count, sCount, stickers label, then img1 to
   * img4, and the first null breaks out with id on that view. For example, if only stickers_label
   * is absent, six lookups run, the sixth fails, and the images are never searched.
   */
  public static PackStyle103Binding bind(View rootView) {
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

      id = R.id.s_count;
      TextView sCount = ViewBindings.findChildViewById(rootView, id);
      if (sCount == null) {
        break missingId;
      }

      id = R.id.stickers_label;
      TextView stickersLabel = ViewBindings.findChildViewById(rootView, id);
      if (stickersLabel == null) {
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

      // The root cast runs last, so a root that is not a LinearLayout throws ClassCastException
      // rather than the missing-view exception.
      return new PackStyle103Binding((LinearLayout) rootView, avatar, nickname, packName, downloadCount, sCount, stickersLabel, img1, img2, img3, img4);
    }
    // This line is reached only through a break; the resource name includes package and type, in
    // the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
