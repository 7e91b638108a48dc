/*
 * Binds a sticker pack layout whose root is a LinearLayout. The root holds an avatar in a card,
 * the pack and user name texts, an expand icon, a publish area, a see-more section with gradient,
 * title and button, a RecyclerView under sticker_content, and a container under
 * detail_404_container with its own icon, title and description. bind works on a tree the caller
 * has already inflated. It looks up eighteen children by id in a fixed order and passes them, with
 * the cast root, to the private constructor, so every field is non-null once a binding exists. The
 * first null lookup stops the search with a NullPointerException.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerPackDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CardView avatarParent;

  @NonNull
  public final ConstraintLayout detail404Container;

  @NonNull
  public final TextView detail404Desc;

  @NonNull
  public final ImageView detail404Icon;

  @NonNull
  public final TextView detail404Title;

  @NonNull
  public final ImageView expandIcon;

  @NonNull
  public final ConstraintLayout packInfoArea;

  @NonNull
  public final TextView packNameText;

  @NonNull
  public final ConstraintLayout publishArea;

  @NonNull
  public final ImageView publishImage;

  @NonNull
  public final LinearLayout seeMoreButton;

  @NonNull
  public final LinearLayout seeMoreContainer;

  @NonNull
  public final FrameLayout seeMoreGradient;

  @NonNull
  public final TextView seeMoreTitle;

  @NonNull
  public final RecyclerView stickerContent;

  @NonNull
  public final Group userGroup;

  @NonNull
  public final TextView userNameText;

  private StickerPackDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull CardView avatarParent, @NonNull ConstraintLayout detail404Container,
      @NonNull TextView detail404Desc, @NonNull ImageView detail404Icon,
      @NonNull TextView detail404Title, @NonNull ImageView expandIcon,
      @NonNull ConstraintLayout packInfoArea, @NonNull TextView packNameText,
      @NonNull ConstraintLayout publishArea, @NonNull ImageView publishImage,
      @NonNull LinearLayout seeMoreButton, @NonNull LinearLayout seeMoreContainer,
      @NonNull FrameLayout seeMoreGradient, @NonNull TextView seeMoreTitle,
      @NonNull RecyclerView stickerContent, @NonNull Group userGroup,
      @NonNull TextView userNameText) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarParent = avatarParent;
    this.detail404Container = detail404Container;
    this.detail404Desc = detail404Desc;
    this.detail404Icon = detail404Icon;
    this.detail404Title = detail404Title;
    this.expandIcon = expandIcon;
    this.packInfoArea = packInfoArea;
    this.packNameText = packNameText;
    this.publishArea = publishArea;
    this.publishImage = publishImage;
    this.seeMoreButton = seeMoreButton;
    this.seeMoreContainer = seeMoreContainer;
    this.seeMoreGradient = seeMoreGradient;
    this.seeMoreTitle = seeMoreTitle;
    this.stickerContent = stickerContent;
    this.userGroup = userGroup;
    this.userNameText = userNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a root that was already inflated from the matching layout. Passing the root of a
   * different layout makes the first lookup, avatar, fail.
   */
  @NonNull
  public static StickerPackDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Example: if avatar through pack_name_tv are found but publish_area is absent, id is
    // R.id.publish_area when the break runs. The remaining eight lookups, from publish_ima to
    // user_name_tv, are skipped.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_parent;
      CardView avatarParent = ViewBindings.findChildViewById(rootView, id);
      if (avatarParent == null) {
        break missingId;
      }

      id = R.id.detail_404_container;
      ConstraintLayout detail404Container = ViewBindings.findChildViewById(rootView, id);
      if (detail404Container == null) {
        break missingId;
      }

      id = R.id.detail_404_desc;
      TextView detail404Desc = ViewBindings.findChildViewById(rootView, id);
      if (detail404Desc == null) {
        break missingId;
      }

      id = R.id.detail_404_iv;
      ImageView detail404Icon = ViewBindings.findChildViewById(rootView, id);
      if (detail404Icon == null) {
        break missingId;
      }

      id = R.id.detail_404_title;
      TextView detail404Title = ViewBindings.findChildViewById(rootView, id);
      if (detail404Title == null) {
        break missingId;
      }

      id = R.id.expand_icon;
      ImageView expandIcon = ViewBindings.findChildViewById(rootView, id);
      if (expandIcon == null) {
        break missingId;
      }

      id = R.id.pack_info_area;
      ConstraintLayout packInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (packInfoArea == null) {
        break missingId;
      }

      id = R.id.pack_name_tv;
      TextView packNameText = ViewBindings.findChildViewById(rootView, id);
      if (packNameText == null) {
        break missingId;
      }

      id = R.id.publish_area;
      ConstraintLayout publishArea = ViewBindings.findChildViewById(rootView, id);
      if (publishArea == null) {
        break missingId;
      }

      id = R.id.publish_ima;
      ImageView publishImage = ViewBindings.findChildViewById(rootView, id);
      if (publishImage == null) {
        break missingId;
      }

      id = R.id.see_more_btn;
      LinearLayout seeMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreButton == null) {
        break missingId;
      }

      id = R.id.see_more_container;
      LinearLayout seeMoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreContainer == null) {
        break missingId;
      }

      id = R.id.see_more_gradient;
      FrameLayout seeMoreGradient = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreGradient == null) {
        break missingId;
      }

      id = R.id.see_more_title;
      TextView seeMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (seeMoreTitle == null) {
        break missingId;
      }

      id = R.id.sticker_content;
      RecyclerView stickerContent = ViewBindings.findChildViewById(rootView, id);
      if (stickerContent == null) {
        break missingId;
      }

      id = R.id.user_group;
      // Found through findChildViewById like any other child, since Group is itself a View in the
      // hierarchy.
      Group userGroup = ViewBindings.findChildViewById(rootView, id);
      if (userGroup == null) {
        break missingId;
      }

      id = R.id.user_name_tv;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      // All eighteen children were found. Only now is the root cast to LinearLayout, which throws
      // ClassCastException for any other root type.
      return new StickerPackDetailBinding((LinearLayout) rootView, avatar, avatarParent,
          detail404Container, detail404Desc, detail404Icon, detail404Title, expandIcon,
          packInfoArea, packNameText, publishArea, publishImage, seeMoreButton, seeMoreContainer,
          seeMoreGradient, seeMoreTitle, stickerContent, userGroup, userNameText);
    }
    // Maps id to its package:type/entry name so the message names the view. For example, the name
    // ends in id/user_name_tv when that child is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
