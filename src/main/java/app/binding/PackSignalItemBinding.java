/*
 * Binds the pack_signal_item layout, whose root must be a FrameLayout, to six child views. inflate
 * creates the layout without attaching it, optionally adds it to a container, and passes the root
 * to bind. bind resolves each child by id in field order, throwing with the first missing id's
 * name, and otherwise returns a binding whose fields stay fixed afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class PackSignalItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final AppCompatImageView redDot;

  @NonNull
  public final TextView seeAllBtn;

  @NonNull
  public final TextView stickerPackTitle;

  @NonNull
  public final LinearLayout stickerPacksListItemImageList;

  private PackSignalItemBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentView,
      @NonNull TextView countTv, @NonNull AppCompatImageView redDot,
      @NonNull TextView seeAllBtn, @NonNull TextView stickerPackTitle,
      @NonNull LinearLayout stickerPacksListItemImageList) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.countTv = countTv;
    this.redDot = redDot;
    this.seeAllBtn = seeAllBtn;
    this.stickerPackTitle = stickerPackTitle;
    this.stickerPacksListItemImageList = stickerPacksListItemImageList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackSignalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent is used only for layout params and the returned view is the
    // root that bind casts.
    View root = inflater.inflate(R.layout.pack_signal_item, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PackSignalItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // There are six lookups in order. For example, a layout lacking see_all_btn passes
    // content_view, count_tv and red_dot and then breaks with id equal to R.id.see_all_btn, so
    // sticker_pack_title and the image list are never checked.
    missingId: {
      id = R.id.content_view;
      FrameLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.count_tv;
      // The typed local casts the found view, so a view with this id but a different class throws
      // ClassCastException instead of reaching the missing-view path.
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.red_dot;
      AppCompatImageView redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      id = R.id.see_all_btn;
      TextView seeAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (seeAllBtn == null) {
        break missingId;
      }

      id = R.id.sticker_pack_title;
      TextView stickerPackTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerPackTitle == null) {
        break missingId;
      }

      // The last lookup must find a LinearLayout; if it succeeds, every required view is present.
      id = R.id.sticker_packs_list_item_image_list;
      LinearLayout stickerPacksListItemImageList = ViewBindings.findChildViewById(rootView, id);
      if (stickerPacksListItemImageList == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the view given to bind is a FrameLayout.
      return new PackSignalItemBinding((FrameLayout) rootView, contentView, countTv, redDot,
          seeAllBtn, stickerPackTitle, stickerPacksListItemImageList);
    }
    // The id left at the break becomes a package:type/entry name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
