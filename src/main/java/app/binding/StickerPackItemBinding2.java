/*
 * Holds typed references to twelve descendant views of a sticker pack item whose root is a
 * FrameLayout. Only bind is provided, so callers inflate the layout themselves and pass in its
 * root. bind looks up the card, a Flow helper, five image slots, a lock image, a more button, the
 * name and count texts and a placeholder, in that order. It throws a NullPointerException naming
 * the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;

import com.google.android.material.card.MaterialCardView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerPackItemBinding2 implements ViewBinding {
  private final FrameLayout rootView;

  public final MaterialCardView cardView;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references rather than
   * containing them, yet it is found by id like any other view.
   */
  public final Flow flowImg;

  public final ImageView img1;

  public final ImageView img2;

  public final ImageView img3;

  public final ImageView img4;

  public final ImageView img5;

  public final ImageView lock;

  public final FrameLayout moreButton;

  public final TextView packName;

  /**
   * Declared as a plain View, so any view class under the placeholder id is accepted.
   */
  public final View placeholder;

  public final AppCompatTextView stickerNum;

  private StickerPackItemBinding2(FrameLayout rootView,
      MaterialCardView cardView, Flow flowImg, ImageView img1,
      ImageView img2, ImageView img3, ImageView img4,
      ImageView img5, ImageView lock, FrameLayout moreButton,
      TextView packName, View placeholder,
      AppCompatTextView stickerNum) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.flowImg = flowImg;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.img5 = img5;
    this.lock = lock;
    this.moreButton = moreButton;
    this.packName = packName;
    this.placeholder = placeholder;
    this.stickerNum = stickerNum;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No layout id appears in this class, so the caller's inflation alone decides which layout is
   * bound. The root must be a FrameLayout, or the final cast throws.
   */
  public static StickerPackItemBinding2 bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // The first lookup that returns null breaks out with id holding that view's id. For example,
    // if img4 is absent, card_view through img3 were found and the message names img4.
    missingId: {
      id = R.id.card_view;
      MaterialCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.flow_img;
      Flow flowImg = ViewBindings.findChildViewById(rootView, id);
      if (flowImg == null) {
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

      id = R.id.img5;
      ImageView img5 = ViewBindings.findChildViewById(rootView, id);
      if (img5 == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.more_btn;
      FrameLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      // The layout id is packname in all lowercase, while the field is packName.
      id = R.id.packname;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.sticker_num;
      AppCompatTextView stickerNum = ViewBindings.findChildViewById(rootView, id);
      if (stickerNum == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a FrameLayout.
      return new StickerPackItemBinding2((FrameLayout) rootView, cardView, flowImg, img1, img2,
          img3, img4, img5, lock, moreButton, packName, placeholder, stickerNum);
    }
    // getResourceName gives the package:type/entry form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
