/*
 * Wraps an already inflated row view with its one required image. There is no inflate method, so
 * callers inflate the layout themselves.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.item_sl_new: the "new" row of the sticker feed, one rounded image.
 */
public final class ItemSlNewBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView ivImg;

  private ItemSlNewBinding(FrameLayout rootView, ImageView ivImg) {
    this.rootView = rootView;
    this.ivImg = ivImg;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A missing image throws NullPointerException naming the id's full resource name. The root must
   * be a FrameLayout, or the cast fails.
   */
  public static ItemSlNewBinding bind(View rootView) {
    int id = R.id.iv_img;
    ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
    if (ivImg == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ItemSlNewBinding((FrameLayout) rootView, ivImg);
  }
}
