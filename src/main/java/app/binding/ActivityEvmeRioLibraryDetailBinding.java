/*
 * Holds typed references to the views of the activity_mix_emoji_library_detail layout: a
 * ConstraintLayout root and seventeen child views. They cover an ad area, two emoji slots, an
 * image area, several buttons and texts, and a title bar. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up each child by ID, stops at the first one
 * missing, and builds the holder only when all are present. Every reference is final and set once,
 * so an instance stays tied to the single view tree it was bound from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

public final class ActivityEvmeRioLibraryDetailBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot, which narrows the interface's View return
   * type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final FrameLayout addWa;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView img;

  @NonNull
  public final FrameLayout imgLayout;

  @NonNull
  public final AppCompatTextView leftEmoji;

  @NonNull
  public final View leftEmojiParent;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final ImageView plus;

  @NonNull
  public final AppCompatTextView rightEmoji;

  @NonNull
  public final View rightEmojiParent;

  @NonNull
  public final TextView savePack;

  @NonNull
  public final TextView tipsAdd;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * Private, so instances come only from bind, after every reference has been checked non-null.
   * The argument order must match the call in bind: several parameters share a type, so a swap
   * would still compile.
   */
  private ActivityEvmeRioLibraryDetailBinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adPlaceholder, @NonNull FrameLayout adView, @NonNull FrameLayout addWa,
      @NonNull ImageView closeBtn, @NonNull ImageView img, @NonNull FrameLayout imgLayout,
      @NonNull AppCompatTextView leftEmoji, @NonNull View leftEmojiParent,
      @NonNull TextView nextBtn, @NonNull ImageView plus, @NonNull AppCompatTextView rightEmoji,
      @NonNull View rightEmojiParent, @NonNull TextView savePack, @NonNull TextView tipsAdd,
      @NonNull ConstraintLayout titleBar) {
    this.root = root;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.adView = adView;
    this.addWa = addWa;
    this.closeBtn = closeBtn;
    this.img = img;
    this.imgLayout = imgLayout;
    this.leftEmoji = leftEmoji;
    this.leftEmojiParent = leftEmojiParent;
    this.nextBtn = nextBtn;
    this.plus = plus;
    this.rightEmoji = rightEmoji;
    this.rightEmojiParent = rightEmojiParent;
    this.savePack = savePack;
    this.tipsAdd = tipsAdd;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached. The
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static ActivityEvmeRioLibraryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEvmeRioLibraryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // parent, which is the view bind casts. When parent is given, it still supplies layout params
    // for that root.
    View root = inflater.inflate(R.layout.activity_mix_emoji_library_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all seventeen children in a fixed order under rootView and leaves the labeled block
   * at the first null. Only that first missing ID is reported, even if later ones are also absent.
   * For example, if ad_container is found but ad_loading is not, id still holds R.id.ad_loading
   * when the break happens.
   */
  @NonNull
  public static ActivityEvmeRioLibraryDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // The block ends in a return, so control reaches the lines after it only through a break.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_wa;
      FrameLayout addWa = ViewBindings.findChildViewById(rootView, id);
      if (addWa == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_layout;
      FrameLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.left_emoji;
      AppCompatTextView leftEmoji = ViewBindings.findChildViewById(rootView, id);
      if (leftEmoji == null) {
        break missingId;
      }

      id = R.id.left_emoji_parent;
      View leftEmojiParent = ViewBindings.findChildViewById(rootView, id);
      if (leftEmojiParent == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.plus;
      ImageView plus = ViewBindings.findChildViewById(rootView, id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.right_emoji;
      AppCompatTextView rightEmoji = ViewBindings.findChildViewById(rootView, id);
      if (rightEmoji == null) {
        break missingId;
      }

      id = R.id.right_emoji_parent;
      View rightEmojiParent = ViewBindings.findChildViewById(rootView, id);
      if (rightEmojiParent == null) {
        break missingId;
      }

      id = R.id.save_pack;
      TextView savePack = ViewBindings.findChildViewById(rootView, id);
      if (savePack == null) {
        break missingId;
      }

      id = R.id.tips_add;
      TextView tipsAdd = ViewBindings.findChildViewById(rootView, id);
      if (tipsAdd == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. A layout whose root is not a
      // ConstraintLayout fails here with a ClassCastException rather than the missing-view error.
      return new ActivityEvmeRioLibraryDetailBinding((ConstraintLayout) rootView, adContainer,
          adLoading, adPlaceholder, adView, addWa, closeBtn, img, imgLayout, leftEmoji,
          leftEmojiParent, nextBtn, plus, rightEmoji, rightEmojiParent, savePack, tipsAdd,
          titleBar);
    }
    // getResourceName gives the full package:type/entry name, so the message identifies both the
    // resource package and the view entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
