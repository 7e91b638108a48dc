/*
 * Binds the picture_item layout under a ConstraintLayout root. inflate builds the tree and passes
 * it to bind, which looks up seven descendant views in order and returns an instance only when all
 * seven exist. Otherwise it throws a NullPointerException whose message carries the resource name
 * of the first id that was not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PictureItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final MaterialCardView backCard;

  public final CardView cantSelect;

  public final AVLoadingIndicatorView headerLoading;

  /**
   * Despite the is prefix, this is a FrameLayout view, not a boolean flag.
   */
  public final FrameLayout isDownloading;

  public final FrameLayout multiBox;

  public final ImageView multiNum;

  public final ImageView preview;

  private PictureItemBinding(ConstraintLayout rootView,
      MaterialCardView backCard, CardView cantSelect,
      AVLoadingIndicatorView headerLoading, FrameLayout isDownloading,
      FrameLayout multiBox, ImageView multiNum, ImageView preview) {
    this.rootView = rootView;
    this.backCard = backCard;
    this.cantSelect = cantSelect;
    this.headerLoading = headerLoading;
    this.isDownloading = isDownloading;
    this.multiBox = multiBox;
    this.multiNum = multiNum;
    this.preview = preview;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PictureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the returned view is the item root, then attaches it manually only
    // when asked.
    View root = inflater.inflate(R.layout.picture_item, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  public static PictureItemBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out with id holding that view's id. For example, if multi_num is
    // absent, the five views before it were found and the message names multi_num.
    missingId: {
      id = R.id.back_card;
      MaterialCardView backCard = ViewBindings.findChildViewById(rootView, id);
      if (backCard == null) {
        break missingId;
      }

      id = R.id.cant_select;
      CardView cantSelect = ViewBindings.findChildViewById(rootView, id);
      if (cantSelect == null) {
        break missingId;
      }

      id = R.id.header_loading;
      AVLoadingIndicatorView headerLoading = ViewBindings.findChildViewById(rootView, id);
      if (headerLoading == null) {
        break missingId;
      }

      id = R.id.is_downloading;
      FrameLayout isDownloading = ViewBindings.findChildViewById(rootView, id);
      if (isDownloading == null) {
        break missingId;
      }

      id = R.id.multi_box;
      FrameLayout multiBox = ViewBindings.findChildViewById(rootView, id);
      if (multiBox == null) {
        break missingId;
      }

      id = R.id.multi_num;
      ImageView multiNum = ViewBindings.findChildViewById(rootView, id);
      if (multiNum == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new PictureItemBinding((ConstraintLayout) rootView, backCard, cantSelect,
          headerLoading, isDownloading, multiBox, multiNum, preview);
    }
    // getResourceName supplies the package:type/entry form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
