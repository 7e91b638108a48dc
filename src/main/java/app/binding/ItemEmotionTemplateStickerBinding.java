/*
 * Wraps an already inflated template thumbnail view, requiring its single image child and a
 * RectFrameLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds item_emotion_template_sticker: one square template thumbnail under image.
 */
public final class ItemEmotionTemplateStickerBinding implements ViewBinding {
  @NonNull
  private final RectFrameLayout root;

  @NonNull
  public final ImageView image;

  private ItemEmotionTemplateStickerBinding(@NonNull RectFrameLayout root, @NonNull ImageView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public RectFrameLayout getRoot() {
    return root;
  }

  /**
   * The labeled block holds one check. A missing image breaks out with id set to R.id.image, so
   * the NullPointerException message carries that resource's full name; a root of another type
   * throws ClassCastException instead.
   */
  @NonNull
  public static ItemEmotionTemplateStickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }
      return new ItemEmotionTemplateStickerBinding((RectFrameLayout) rootView, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
