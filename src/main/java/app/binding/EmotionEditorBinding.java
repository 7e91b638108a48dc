/*
 * Binds the views of the R.layout.fragment_emotion_editor layout to typed public fields, so
 * callers reach each view without their own findViewById calls. inflate builds the view tree and
 * hands it to bind, and bind can also be called on a tree inflated elsewhere. bind looks up each
 * required id below the root in a fixed order. The first id that resolves to no view stops the
 * lookups and ends in a NullPointerException naming that id. The private constructor runs only
 * when every lookup succeeds, so a built binding never holds a null view field, and the root must
 * be a FrameLayout because bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.IgnoredDrawErrorImageView;

public final class EmotionEditorBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind stores this same object here and in
   * rootFrame.
   */
  private final FrameLayout root;

  public final ConstraintLayout adArea;

  public final ImageView adBadge;

  public final FrameLayout adContainer;

  public final AVLoadingIndicatorView adLoading;

  public final FrameLayout adPlaceholder;

  public final CardView animContainer;

  public final LinearLayout bottomContainer;

  /**
   * Filled from the id R.id.bottom_pannel as spelled in the resource; renaming this field does not
   * change the id that bind looks up.
   */
  public final ConstraintLayout bottomPanel;

  public final FrameLayout bubbleContainer;

  public final ImageView closeBtn;

  /**
   * edit1 through edit4 come from the ids edit1 through edit4. The same numbered suffix runs
   * through the mask, memeBtn, memeContainer, memeShadow, preview and text fields, and each set is
   * looked up by its matching numbered id.
   */
  public final TextView edit1;

  public final TextView edit2;

  public final TextView edit3;

  public final TextView edit4;

  public final CardView editButton;

  public final View mask1;

  public final View mask2;

  public final View mask3;

  public final View mask4;

  public final ImageView memeBtn1;

  public final ImageView memeBtn2;

  public final ImageView memeBtn3;

  public final ImageView memeBtn4;

  public final FrameLayout memeContainer1;

  public final FrameLayout memeContainer2;

  public final FrameLayout memeContainer3;

  public final FrameLayout memeContainer4;

  public final ImageView memeShadow1;

  public final ImageView memeShadow2;

  public final ImageView memeShadow3;

  public final ImageView memeShadow4;

  public final TextView nextBtn;

  public final CardView photoButton;

  public final ImageView photoButtonBg;

  public final ImageView preview;

  /**
   * preview1 through preview4 are declared as IgnoredDrawErrorImageView, while preview is a plain
   * ImageView. The found view is cast to the declared type when bind assigns it, so the layout
   * must use that class for these four ids.
   */
  public final com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview1;

  public final com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview2;

  public final com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview3;

  public final com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview4;

  public final FrameLayout refreshButton;

  public final ImageView refreshIcon;

  public final CardView refreshStateButton;

  public final ImageView ringButton;

  public final ImageView ringPreview;

  /**
   * Not a child lookup: bind fills this with the root view itself, so it is the same object that
   * getRoot returns.
   */
  public final FrameLayout rootFrame;

  public final TextView tapItem;

  /** Where a saved sticker flies to: sticker_target, over the ring preview. */
  public final View stickerTarget;

  /**
   * text and text2 are looked up with ids from another library's R class rather than this app's R,
   * while text1, text3 and text4 use the app's own ids; the layout must carry those ids for these
   * views.
   */
  public final StyleEditText text;

  public final StyleEditText text1;

  public final StyleEditText text2;

  public final StyleEditText text3;

  public final StyleEditText text4;

  public final ConstraintLayout titleArea;

  public final LinearLayout topArea;

  public final LinearLayout topContainer;

  /**
   * Private, so bind is the only way to build an instance. Parameters are positional and many
   * share a type: swapping two same-typed arguments still compiles but binds the wrong views.
   * stickerTarget comes last here even though its field is declared after tapItem.
   */
  private EmotionEditorBinding(FrameLayout root, ConstraintLayout adArea, ImageView adBadge,
      FrameLayout adContainer, AVLoadingIndicatorView adLoading, FrameLayout adPlaceholder,
      CardView animContainer, LinearLayout bottomContainer, ConstraintLayout bottomPanel,
      FrameLayout bubbleContainer, ImageView closeBtn, TextView edit1, TextView edit2,
      TextView edit3, TextView edit4, CardView editButton, View mask1, View mask2, View mask3,
      View mask4, ImageView memeBtn1, ImageView memeBtn2, ImageView memeBtn3, ImageView memeBtn4,
      FrameLayout memeContainer1, FrameLayout memeContainer2, FrameLayout memeContainer3,
      FrameLayout memeContainer4, ImageView memeShadow1, ImageView memeShadow2, ImageView memeShadow3,
      ImageView memeShadow4, TextView nextBtn, CardView photoButton, ImageView photoButtonBg,
      ImageView preview, com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview1,
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview2,
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview3,
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview4, FrameLayout refreshButton,
      ImageView refreshIcon, CardView refreshStateButton, ImageView ringButton, ImageView ringPreview,
      FrameLayout rootFrame, TextView tapItem, StyleEditText text, StyleEditText text1,
      StyleEditText text2, StyleEditText text3, StyleEditText text4, ConstraintLayout titleArea,
      LinearLayout topArea, LinearLayout topContainer, View stickerTarget) {
    this.root = root;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.animContainer = animContainer;
    this.bottomContainer = bottomContainer;
    this.bottomPanel = bottomPanel;
    this.bubbleContainer = bubbleContainer;
    this.closeBtn = closeBtn;
    this.edit1 = edit1;
    this.edit2 = edit2;
    this.edit3 = edit3;
    this.edit4 = edit4;
    this.editButton = editButton;
    this.mask1 = mask1;
    this.mask2 = mask2;
    this.mask3 = mask3;
    this.mask4 = mask4;
    this.memeBtn1 = memeBtn1;
    this.memeBtn2 = memeBtn2;
    this.memeBtn3 = memeBtn3;
    this.memeBtn4 = memeBtn4;
    this.memeContainer1 = memeContainer1;
    this.memeContainer2 = memeContainer2;
    this.memeContainer3 = memeContainer3;
    this.memeContainer4 = memeContainer4;
    this.memeShadow1 = memeShadow1;
    this.memeShadow2 = memeShadow2;
    this.memeShadow3 = memeShadow3;
    this.memeShadow4 = memeShadow4;
    this.nextBtn = nextBtn;
    this.photoButton = photoButton;
    this.photoButtonBg = photoButtonBg;
    this.preview = preview;
    this.preview1 = preview1;
    this.preview2 = preview2;
    this.preview3 = preview3;
    this.preview4 = preview4;
    this.refreshButton = refreshButton;
    this.refreshIcon = refreshIcon;
    this.refreshStateButton = refreshStateButton;
    this.ringButton = ringButton;
    this.ringPreview = ringPreview;
    this.rootFrame = rootFrame;
    this.tapItem = tapItem;
    this.text = text;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.titleArea = titleArea;
    this.topArea = topArea;
    this.topContainer = topContainer;
    this.stickerTarget = stickerTarget;
  }

  /**
   * Returns the FrameLayout that bind received, which is the view to hand to setContentView or
   * return from a fragment.
   */
  @Override
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Builds a fresh view tree for the layout and binds it; attachToParent decides whether the new
   * tree is added to parent.
   */
  public static EmotionEditorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent is passed with attach set to false, so the inflater can create layout params that
    // suit parent. With attach set to true, inflate would return parent instead of the new view.
    // Attaching is therefore done below, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_emotion_editor, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree inflated from this layout, for example one inflated by a fragment. It throws
   * rather than returning a partial binding.
   */
  public static EmotionEditorBinding bind(View rootView) {
    // Leaving the labeled block means a required view was not found; id holds its resource id.
    int id;
    missingId: {
      // The order of the checks below decides which id is reported when several are missing: the
      // first one in this sequence wins.
      id = R.id.ad_area;
      // findChildViewById searches the views below rootView. A found view of the wrong class fails
      // with ClassCastException at this assignment, not with the missing-view error.
      ConstraintLayout adArea = ViewBindings.findChildViewById(rootView, id);
      if (adArea == null) {
        break missingId;
      }

      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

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

      id = R.id.anim_container;
      CardView animContainer = ViewBindings.findChildViewById(rootView, id);
      if (animContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      // Uses the resource id bottom_pannel, while the field and local variable are named
      // bottomPanel.
      id = R.id.bottom_pannel;
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.bubble_container;
      FrameLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.edit1;
      TextView edit1 = ViewBindings.findChildViewById(rootView, id);
      if (edit1 == null) {
        break missingId;
      }

      id = R.id.edit2;
      TextView edit2 = ViewBindings.findChildViewById(rootView, id);
      if (edit2 == null) {
        break missingId;
      }

      id = R.id.edit3;
      TextView edit3 = ViewBindings.findChildViewById(rootView, id);
      if (edit3 == null) {
        break missingId;
      }

      id = R.id.edit4;
      TextView edit4 = ViewBindings.findChildViewById(rootView, id);
      if (edit4 == null) {
        break missingId;
      }

      id = R.id.edit_button;
      CardView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.mask1;
      View mask1 = ViewBindings.findChildViewById(rootView, id);
      if (mask1 == null) {
        break missingId;
      }

      id = R.id.mask2;
      View mask2 = ViewBindings.findChildViewById(rootView, id);
      if (mask2 == null) {
        break missingId;
      }

      id = R.id.mask3;
      View mask3 = ViewBindings.findChildViewById(rootView, id);
      if (mask3 == null) {
        break missingId;
      }

      id = R.id.mask4;
      View mask4 = ViewBindings.findChildViewById(rootView, id);
      if (mask4 == null) {
        break missingId;
      }

      id = R.id.meme_btn1;
      ImageView memeBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (memeBtn1 == null) {
        break missingId;
      }

      id = R.id.meme_btn2;
      ImageView memeBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (memeBtn2 == null) {
        break missingId;
      }

      id = R.id.meme_btn3;
      ImageView memeBtn3 = ViewBindings.findChildViewById(rootView, id);
      if (memeBtn3 == null) {
        break missingId;
      }

      id = R.id.meme_btn4;
      ImageView memeBtn4 = ViewBindings.findChildViewById(rootView, id);
      if (memeBtn4 == null) {
        break missingId;
      }

      id = R.id.meme_container1;
      FrameLayout memeContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer1 == null) {
        break missingId;
      }

      id = R.id.meme_container2;
      FrameLayout memeContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer2 == null) {
        break missingId;
      }

      id = R.id.meme_container3;
      FrameLayout memeContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer3 == null) {
        break missingId;
      }

      id = R.id.meme_container4;
      FrameLayout memeContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (memeContainer4 == null) {
        break missingId;
      }

      id = R.id.meme_shadow1;
      ImageView memeShadow1 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow1 == null) {
        break missingId;
      }

      id = R.id.meme_shadow2;
      ImageView memeShadow2 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow2 == null) {
        break missingId;
      }

      id = R.id.meme_shadow3;
      ImageView memeShadow3 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow3 == null) {
        break missingId;
      }

      id = R.id.meme_shadow4;
      ImageView memeShadow4 = ViewBindings.findChildViewById(rootView, id);
      if (memeShadow4 == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.photo_button;
      CardView photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.photo_button_bg;
      ImageView photoButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (photoButtonBg == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.preview1;
      // Same lookup as the others, but the cast target is the project's own image view subclass,
      // so a plain ImageView under this id would fail the cast.
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview1 = ViewBindings.findChildViewById(rootView, id);
      if (preview1 == null) {
        break missingId;
      }

      id = R.id.preview2;
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview2 = ViewBindings.findChildViewById(rootView, id);
      if (preview2 == null) {
        break missingId;
      }

      id = R.id.preview3;
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview3 = ViewBindings.findChildViewById(rootView, id);
      if (preview3 == null) {
        break missingId;
      }

      id = R.id.preview4;
      com.bratelio.sticker.widgets.IgnoredDrawErrorImageView preview4 = ViewBindings.findChildViewById(rootView, id);
      if (preview4 == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      FrameLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_icon;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.refresh_state_button;
      CardView refreshStateButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshStateButton == null) {
        break missingId;
      }

      id = R.id.ring_button;
      ImageView ringButton = ViewBindings.findChildViewById(rootView, id);
      if (ringButton == null) {
        break missingId;
      }

      id = R.id.ring_preview;
      ImageView ringPreview = ViewBindings.findChildViewById(rootView, id);
      if (ringPreview == null) {
        break missingId;
      }

      // Only reached after every earlier view was found. A root that is not a FrameLayout throws
      // ClassCastException here, before tapItem and the later ids are checked.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.tap_item;
      TextView tapItem = ViewBindings.findChildViewById(rootView, id);
      if (tapItem == null) {
        break missingId;
      }

      // This id belongs to another library's R class, so a layout that gives this view the app's
      // own text id fails this lookup.
      id = com.appsflyer.R.id.text;
      StyleEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text1;
      StyleEditText text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      // Like text, text2 is looked up by the other library's id; the neighbouring text1 and text3
      // use the app's R.
      id = com.appsflyer.R.id.text2;
      StyleEditText text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      StyleEditText text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      StyleEditText text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.title_area;
      ConstraintLayout titleArea = ViewBindings.findChildViewById(rootView, id);
      if (titleArea == null) {
        break missingId;
      }

      id = R.id.top_area;
      LinearLayout topArea = ViewBindings.findChildViewById(rootView, id);
      if (topArea == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // Checked last, matching its position as the last constructor argument.
      id = R.id.sticker_target;
      View stickerTarget = ViewBindings.findChildViewById(rootView, id);
      if (stickerTarget == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded. Arguments must follow the constructor's
      // parameter order exactly, with rootView cast once more for the root and rootFrame passed as
      // the same object.
      return new EmotionEditorBinding((FrameLayout) rootView, adArea, adBadge, adContainer,
          adLoading, adPlaceholder, animContainer, bottomContainer, bottomPanel, bubbleContainer,
          closeBtn, edit1, edit2, edit3, edit4, editButton, mask1, mask2, mask3, mask4, memeBtn1,
          memeBtn2, memeBtn3, memeBtn4, memeContainer1, memeContainer2, memeContainer3,
          memeContainer4, memeShadow1, memeShadow2, memeShadow3, memeShadow4, nextBtn, photoButton,
          photoButtonBg, preview, preview1, preview2, preview3, preview4, refreshButton, refreshIcon,
          refreshStateButton, ringButton, ringPreview, rootFrame, tapItem, text, text1, text2, text3,
          text4, titleArea, topArea, topContainer, stickerTarget);
    }
    // Example: if close_btn is absent, the nine checks from ad_area to bubble_container pass and
    // id holds R.id.close_btn. getResourceName then turns that id into a name of the form
    // package:id/close_btn for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing view, because the ids after it are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
