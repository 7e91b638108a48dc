/*
 * Wraps an already inflated pack row and confirms that all five named children exist before the
 * binding is built. No inflate method exists, so callers inflate the layout and pass its root to
 * bind.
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
 * Binds layout R.layout.item_tag_pack: one pack of a tag's pack list, its name, author, sticker
 * count, animated badge and a row of sticker previews.
 */
public final class ItemTagPackBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView packName;

  public final TextView authorName;

  public final TextView stickerCount;

  public final ImageView animBadge;

  /**
   * Only the container itself is bound; its preview children are not looked up here.
   */
  public final LinearLayout stickerContainer;

  private ItemTagPackBinding(LinearLayout rootView, TextView packName, TextView authorName,
      TextView stickerCount, ImageView animBadge, LinearLayout stickerContainer) {
    this.rootView = rootView;
    this.packName = packName;
    this.authorName = authorName;
    this.stickerCount = stickerCount;
    this.animBadge = animBadge;
    this.stickerContainer = stickerContainer;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in the order pack name, author, count, badge, container, and the first null breaks
   * out while id still points at it. For example, with the badge and container both absent, id is
   * R.id.anim_badge and only that name appears in the exception.
   */
  public static ItemTagPackBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.pack_name;
      TextView packName = ViewBindings.findChildViewById(rootView, id);
      if (packName == null) {
        break missingId;
      }

      id = R.id.author_name;
      TextView authorName = ViewBindings.findChildViewById(rootView, id);
      if (authorName == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.anim_badge;
      ImageView animBadge = ViewBindings.findChildViewById(rootView, id);
      if (animBadge == null) {
        break missingId;
      }

      id = R.id.sticker_container;
      LinearLayout stickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (stickerContainer == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all five lookups succeed.
      return new ItemTagPackBinding((LinearLayout) rootView, packName, authorName, stickerCount,
          animBadge, stickerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
