/*
 * Binds a ConstraintLayout item view to seven required children found by id, and also exposes that
 * root a second time as the itemView field. Only bind is offered, so the caller inflates the row
 * itself and passes in its root. bind checks the children in field order, returns the binding when
 * all are present, and otherwise throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * bgAvatar, bgItem and placeholder are typed as plain View, so any view class under those ids is
   * accepted without a cast failure.
   */
  @NonNull
  public final View bgAvatar;

  @NonNull
  public final View bgItem;

  @NonNull
  public final TextView desc;

  @NonNull
  public final AppCompatTextView follow;

  @NonNull
  public final AppCompatTextView nickname;

  @NonNull
  public final View placeholder;

  /**
   * Holds the same object as rootView, so callers can reach the root either here or through
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout itemView;

  private UserItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull View bgAvatar, @NonNull View bgItem, @NonNull TextView desc,
      @NonNull AppCompatTextView follow, @NonNull AppCompatTextView nickname,
      @NonNull View placeholder, @NonNull ConstraintLayout itemView) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bgAvatar = bgAvatar;
    this.bgItem = bgItem;
    this.desc = desc;
    this.follow = follow;
    this.nickname = nickname;
    this.placeholder = placeholder;
    this.itemView = itemView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg_avatar;
      View bgAvatar = ViewBindings.findChildViewById(rootView, id);
      if (bgAvatar == null) {
        break missingId;
      }

      id = R.id.bg_item;
      View bgItem = ViewBindings.findChildViewById(rootView, id);
      if (bgItem == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.follow;
      AppCompatTextView follow = ViewBindings.findChildViewById(rootView, id);
      if (follow == null) {
        break missingId;
      }

      id = R.id.nickname;
      AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // itemView is taken from the root rather than looked up, because findChildViewById searches
      // only below rootView. It can therefore never be the missing view, and a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout itemView = (ConstraintLayout) rootView;

      // rootView is cast again for the root field. Both casts see the same object, so the first
      // one already decides whether bind gets this far.
      return new UserItemBinding((ConstraintLayout) rootView, avatar, bgAvatar, bgItem, desc,
          follow, nickname, placeholder, itemView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
