/*
 * Binds the dialog_sticker_detail_share layout: a LinearLayout root with a preview image, ad
 * frames and a badge, a row of share image buttons, a copy-link card, and a short id frame with
 * its text. inflate builds the view tree and calls bind. bind resolves fourteen children in a
 * fixed order and passes them, with the cast root, to the private constructor. An instance exists
 * only when every lookup succeeded; the first failure raises a NullPointerException naming that
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerDetailShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adLayout;

  @NonNull
  public final FrameLayout adRoot;

  @NonNull
  public final CardView copyLinkButton;

  @NonNull
  public final ImageView fbButton;

  @NonNull
  public final ImageView insButton;

  @NonNull
  public final ImageView insStoryButton;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final LinearLayout shareArea;

  @NonNull
  public final FrameLayout shortIdButton;

  @NonNull
  public final TextView shortIdText;

  @NonNull
  public final View topContainer;

  @NonNull
  public final ImageView waButton;

  private StickerDetailShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adLayout, @NonNull FrameLayout adRoot, @NonNull CardView copyLinkButton,
      @NonNull ImageView fbButton, @NonNull ImageView insButton, @NonNull ImageView insStoryButton,
      @NonNull ImageView moreButton, @NonNull ImageView preview, @NonNull LinearLayout shareArea,
      @NonNull FrameLayout shortIdButton, @NonNull TextView shortIdText, @NonNull View topContainer,
      @NonNull ImageView waButton) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adLayout = adLayout;
    this.adRoot = adRoot;
    this.copyLinkButton = copyLinkButton;
    this.fbButton = fbButton;
    this.insButton = insButton;
    this.insStoryButton = insStoryButton;
    this.moreButton = moreButton;
    this.preview = preview;
    this.shareArea = shareArea;
    this.shortIdButton = shortIdButton;
    this.shortIdText = shortIdText;
    this.topContainer = topContainer;
    this.waButton = waButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerDetailShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only provides layout params. The explicit addView
    // attaches the root exactly once and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_sticker_detail_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerDetailShareBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each step sets id, looks the child up and breaks out on null, so id always holds the failing
    // lookup. Example: with ad_badge through copy_link_btn present and fb_btn absent, id is
    // R.id.fb_btn when the break runs, and ins_btn onward are never searched.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adroot;
      FrameLayout adRoot = ViewBindings.findChildViewById(rootView, id);
      if (adRoot == null) {
        break missingId;
      }

      id = R.id.copy_link_btn;
      CardView copyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkButton == null) {
        break missingId;
      }

      id = R.id.fb_btn;
      ImageView fbButton = ViewBindings.findChildViewById(rootView, id);
      if (fbButton == null) {
        break missingId;
      }

      id = R.id.ins_btn;
      ImageView insButton = ViewBindings.findChildViewById(rootView, id);
      if (insButton == null) {
        break missingId;
      }

      id = R.id.ins_story_btn;
      ImageView insStoryButton = ViewBindings.findChildViewById(rootView, id);
      if (insStoryButton == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.share_area;
      LinearLayout shareArea = ViewBindings.findChildViewById(rootView, id);
      if (shareArea == null) {
        break missingId;
      }

      id = R.id.short_id_btn;
      FrameLayout shortIdButton = ViewBindings.findChildViewById(rootView, id);
      if (shortIdButton == null) {
        break missingId;
      }

      id = R.id.short_id_tv;
      TextView shortIdText = ViewBindings.findChildViewById(rootView, id);
      if (shortIdText == null) {
        break missingId;
      }

      id = R.id.top_container;
      // Looked up as a plain View, so any view class with this id passes the check.
      View topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.wa_btn;
      ImageView waButton = ViewBindings.findChildViewById(rootView, id);
      if (waButton == null) {
        break missingId;
      }

      // The cast is the last step. A root that is not a LinearLayout throws ClassCastException
      // here, even after all fourteen lookups succeeded.
      return new StickerDetailShareBinding((LinearLayout) rootView, adBadge, adLayout, adRoot,
          copyLinkButton, fbButton, insButton, insStoryButton, moreButton, preview, shareArea,
          shortIdButton, shortIdText, topContainer, waButton);
    }
    // The message is built from the full resource name, of the form package:id/entry, rather than
    // the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
