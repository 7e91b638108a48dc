/*
 * Gathers twelve child views of a ConstraintLayout pack item into one holder of final references:
 * four ImageViews, an avatar, two name labels, two count labels, a count background, a content
 * block and a Group. Only bind is offered, so the caller supplies an already inflated view. bind
 * either returns every reference or throws naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PackItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView allCount;

  @NonNull
  public final ImageView avatar;

  /**
   * bgCount is typed as plain View, so only View methods such as visibility or background are
   * reachable without a cast.
   */
  @NonNull
  public final View bgCount;

  @NonNull
  public final ConstraintLayout content;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to every view it references, so
   * changing this one changes all of them together.
   */
  @NonNull
  public final Group groupStickerCount;

  @NonNull
  public final ImageView img1;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final ImageView img3;

  @NonNull
  public final ImageView img4;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView packName;

  @NonNull
  public final AppCompatTextView stickerCount;

  private PackItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView allCount,
      @NonNull ImageView avatar, @NonNull View bgCount, @NonNull ConstraintLayout content,
      @NonNull Group groupStickerCount, @NonNull ImageView img1, @NonNull ImageView img2,
      @NonNull ImageView img3, @NonNull ImageView img4, @NonNull TextView nickname,
      @NonNull TextView packName, @NonNull AppCompatTextView stickerCount) {
    this.rootView = rootView;
    this.allCount = allCount;
    this.avatar = avatar;
    this.bgCount = bgCount;
    this.content = content;
    this.groupStickerCount = groupStickerCount;
    this.img1 = img1;
    this.img2 = img2;
    this.img3 = img3;
    this.img4 = img4;
    this.nickname = nickname;
    this.packName = packName;
    this.stickerCount = stickerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PackItemBinding bind(@NonNull View rootView) {
    // id always holds the id currently being searched, so after a break it names the failed
    // lookup. For example, if img1 and img2 exist but img3 is absent, the message ends in id/img3,
    // and img4 and the later ids are never searched.
    int id;
    missingId: {
      id = R.id.all_count;
      AppCompatTextView allCount = ViewBindings.findChildViewById(rootView, id);
      if (allCount == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_count;
      View bgCount = ViewBindings.findChildViewById(rootView, id);
      if (bgCount == null) {
        break missingId;
      }

      // The content id comes from com.appsflyer.R.id, not the app's R; the layout's view must
      // use that same id value.
      id = com.appsflyer.R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.group_sticker_count;
      Group groupStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (groupStickerCount == null) {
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

      id = R.id.sticker_count;
      AppCompatTextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      // The argument order must match the private constructor exactly. Several parameters share a
      // type (four ImageView, two TextView, two AppCompatTextView), so a swapped pair would still
      // compile but would wire the wrong views.
      return new PackItemBinding((ConstraintLayout) rootView, allCount, avatar, bgCount, content,
          groupStickerCount, img1, img2, img3, img4, nickname, packName, stickerCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
