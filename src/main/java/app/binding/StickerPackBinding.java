/*
 * Binds a sticker-pack row rooted at a ConstraintLayout. Its children are an inner content layout,
 * a pack name, a sticker count, a see-all text, five image views img1 to img5 and five matching
 * placeholder views. bind is the only entry point. It checks all fourteen children in order and
 * throws NullPointerException naming the first missing one, so a returned binding has every field
 * set. The imported R belongs to another package, so every id except content is written fully
 * qualified.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class StickerPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * content is a ConstraintLayout nested inside the root, separate from the root returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * img1 through img5 are five separate required views. A layout with fewer images fails in bind
   * rather than leaving later fields null.
   */
  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final ImageView img5;

  @NonNull
  public final TextView packName;

  /**
   * placeholder1 to placeholder5 are typed as plain View, so only View methods are available on
   * them without a cast.
   */
  @NonNull
  public final View placeholder1;

  @NonNull
  public final View placeholder2;

  @NonNull
  public final View placeholder3;

  @NonNull
  public final View placeholder4;

  @NonNull
  public final View placeholder5;

  @NonNull
  public final AppCompatTextView seeAll;

  @NonNull
  public final AppCompatTextView stickerCount;

  /**
   * The constructor is private. bind is its only caller and passes only non-null, already-cast
   * views.
   */
  private StickerPackBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull ImageView img1, @NonNull ImageView img2, @NonNull ImageView img3,
      @NonNull ImageView img4, @NonNull ImageView img5, @NonNull TextView packName,
      @NonNull View placeholder1, @NonNull View placeholder2, @NonNull View placeholder3,
      @NonNull View placeholder4, @NonNull View placeholder5, @NonNull AppCompatTextView seeAll,
      @NonNull AppCompatTextView stickerCount) {
    this.rootView = rootView;
    this.content = content;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.packName = packName;
    this.placeholder1 = placeholder1;
    this.placeholder2 = placeholder2;
    this.placeholder3 = placeholder3;
    this.placeholder4 = placeholder4;
    this.placeholder5 = placeholder5;
    this.seeAll = seeAll;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerPackBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    // A break leaves id on the lookup that failed. For example, if img3 and see_all are both
    // absent, content, img1 and img2 succeed, img3 fails, and the message names img3.
    missingId: {
      // content's id comes from the imported R of another package. This lookup works only if that
      // constant equals the id in the inflated layout.
      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.img1;
      ImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.img2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.img3;
      ImageView img3 = ViewBindings.findChildViewById(rootView, id);
      if (img3 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.img4;
      ImageView img4 = ViewBindings.findChildViewById(rootView, id);
      if (img4 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.img5;
      ImageView img5 = ViewBindings.findChildViewById(rootView, id);
      if (img5 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.placeholder1;
      View placeholder1 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder1 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.placeholder2;
      View placeholder2 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder2 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.placeholder3;
      View placeholder3 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder3 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.placeholder4;
      View placeholder4 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder4 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.placeholder5;
      View placeholder5 = ViewBindings.findChildViewById(rootView, id);
      if (placeholder5 == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.see_all;
      AppCompatTextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new StickerPackBinding((ConstraintLayout) rootView, content, img1, img2, img3, img4,
          img5, packName, placeholder1, placeholder2, placeholder3, placeholder4, placeholder5,
          seeAll, stickerCount);
    }
    // getResourceName yields the full package:type/name form, so the message shows which package's
    // id was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
