/*
 * Wraps an already inflated view with a LinearLayout root and keeps typed references to eleven of
 * its descendants: text views, image views and nested LinearLayouts. bind is the only factory, so
 * the caller must inflate the layout. bind checks the eleven IDs in a fixed order, starting at
 * dot2 and ending at user_avatar. The first ID not found aborts the lookup and throws with its
 * resource name. Every field is required, so a layout that lacks any one of these views cannot be
 * bound.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class StickerPackItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView dot2;

  @NonNull
  public final TextView downloadCount;

  @NonNull
  public final LinearLayout operateLayout;

  @NonNull
  public final TextView shareCount;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView stickerPackPublisher;

  @NonNull
  public final LinearLayout stickerPackPublisherContiner;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final ImageView stickerPackTop;

  @NonNull
  public final LinearLayout stickerPacksListItemImageList;

  @NonNull
  public final ImageView userAvatar;

  /**
   * The parameters follow the field order, and bind passes the views in the same order. Adding a
   * view means changing the field, the parameter list and bind together.
   */
  private StickerPackItemBinding(@NonNull LinearLayout root, @NonNull TextView dot2,
      @NonNull TextView downloadCount, @NonNull LinearLayout operateLayout,
      @NonNull TextView shareCount, @NonNull TextView stickerCount,
      @NonNull TextView stickerPackPublisher, @NonNull LinearLayout stickerPackPublisherContiner,
      @NonNull TextView stickerPackTitle, @NonNull ImageView stickerPackTop,
      @NonNull LinearLayout stickerPacksListItemImageList, @NonNull ImageView userAvatar) {
    this.root = root;
    this.dot2 = dot2;
    this.downloadCount = downloadCount;
    this.operateLayout = operateLayout;
    this.shareCount = shareCount;
    this.stickerCount = stickerCount;
    this.stickerPackPublisher = stickerPackPublisher;
    this.stickerPackPublisherContiner = stickerPackPublisherContiner;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerPackTop = stickerPackTop;
    this.stickerPacksListItemImageList = stickerPacksListItemImageList;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StickerPackItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it names exactly the view that was not
    // found. For example, with only user_avatar absent, the first ten lookups succeed and the
    // message names user_avatar.
    missingId: {
      id = R.id.dot2;
      // The generic lookup casts on this assignment. A view under this ID that is not a TextView
      // throws ClassCastException instead of breaking out.
      TextView dot2 = ViewBindings.findChildViewById(rootView, id);
      if (dot2 == null) {
        break missingId;
      }

      id = R.id.download_count;
      TextView downloadCount = ViewBindings.findChildViewById(rootView, id);
      if (downloadCount == null) {
        break missingId;
      }

      id = R.id.operate_layout;
      LinearLayout operateLayout = ViewBindings.findChildViewById(rootView, id);
      if (operateLayout == null) {
        break missingId;
      }

      id = R.id.share_count;
      TextView shareCount = ViewBindings.findChildViewById(rootView, id);
      if (shareCount == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher;
      TextView stickerPackPublisher = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisher == null) {
        break missingId;
      }

      id = R.id.sticker_pack_publisher_continer;
      LinearLayout stickerPackPublisherContiner = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackPublisherContiner == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      id = R.id.sticker_pack_top;
      ImageView stickerPackTop = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTop == null) {
        break missingId;
      }

      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerPacksListItemImageList = ViewBindings.findChildViewById(rootView, id);
      if (stickerPacksListItemImageList == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new StickerPackItemBinding((LinearLayout) rootView, dot2, downloadCount, operateLayout,
          shareCount, stickerCount, stickerPackPublisher, stickerPackPublisherContiner,
          stickerPackTitle, stickerPackTop, stickerPacksListItemImageList, userAvatar);
    }
    // getResourceName returns the package:type/entry form, so the message carries the package as
    // well as the ID entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
