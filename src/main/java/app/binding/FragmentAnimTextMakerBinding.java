/*
 * Binds the fragment_anim_text_maker layout to twenty-two typed public view fields plus the
 * private root. inflate creates the tree and defers to bind. bind runs twenty-one id lookups in a
 * fixed order and casts the root once for the public root field. It then either builds the holder
 * or throws NullPointerException naming the first id not found, so a constructed holder always has
 * every field non-null.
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
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.maker.obtenia.CustomObteniaView;

public final class FragmentAnimTextMakerBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. The public root field refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adAndEmojiContainer;

  @NonNull
  public final ConstraintLayout adArea;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adPlaceholder;

  /**
   * Filled from the id anim_text_sticker_0, not from an id matching the field name, so renaming
   * the id in the layout requires changing the lookup in bind.
   */
  @NonNull
  public final CustomObteniaView animTextSticker;

  @NonNull
  public final LinearLayout chooseContainer;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Not looked up by id. bind assigns it the root view itself, so it is the same object as
   * rootView, exposed as a public ConstraintLayout field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ImageView delBtn;

  @NonNull
  public final RecyclerView emojiRv;

  @NonNull
  public final RecyclerView fontList;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final TextView nextBtn;

  @NonNull
  public final ConstraintLayout stickersBox;

  @NonNull
  public final RecyclerView styleList;

  @NonNull
  public final CardView textCard;

  @NonNull
  public final ConstraintLayout textCardContainer;

  @NonNull
  public final AppCompatEditText textInput;

  @NonNull
  public final TextView tvFont;

  @NonNull
  public final TextView tvStyle;

  /**
   * Private, so instances come only from bind after every lookup has returned a view.
   */
  private FragmentAnimTextMakerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adAndEmojiContainer, @NonNull ConstraintLayout adArea,
      @NonNull ImageView adBadge, @NonNull FrameLayout adContainer,
      @NonNull AVLoadingIndicatorView adLoading, @NonNull FrameLayout adPlaceholder,
      @NonNull CustomObteniaView animTextSticker, @NonNull LinearLayout chooseContainer,
      @NonNull ImageView closeBtn, @NonNull ConstraintLayout root,
      @NonNull ImageView delBtn, @NonNull RecyclerView emojiRv, @NonNull RecyclerView fontList,
      @NonNull LinearLayout inputLayout, @NonNull TextView nextBtn,
      @NonNull ConstraintLayout stickersBox, @NonNull RecyclerView styleList,
      @NonNull CardView textCard, @NonNull ConstraintLayout textCardContainer,
      @NonNull AppCompatEditText textInput, @NonNull TextView tvFont, @NonNull TextView tvStyle) {
    this.rootView = rootView;
    this.adAndEmojiContainer = adAndEmojiContainer;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.animTextSticker = animTextSticker;
    this.chooseContainer = chooseContainer;
    this.closeBtn = closeBtn;
    this.root = root;
    this.delBtn = delBtn;
    this.emojiRv = emojiRv;
    this.fontList = fontList;
    this.inputLayout = inputLayout;
    this.nextBtn = nextBtn;
    this.stickersBox = stickersBox;
    this.styleList = styleList;
    this.textCard = textCard;
    this.textCardContainer = textCardContainer;
    this.textInput = textInput;
    this.tvFont = tvFont;
    this.tvStyle = tvStyle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnimTextMakerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so the inflated view itself reaches bind. With
    // attach set to true the inflater would return parent instead.
    View root = inflater.inflate(R.layout.fragment_anim_text_maker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnimTextMakerBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still names the id that failed.
    int id;
    missingId: {
      // The first null ends the block, so the error reports only the earliest missing id in this
      // order even when later ones are also missing.
      id = R.id.ad_and_emoji_container;
      ConstraintLayout adAndEmojiContainer = ViewBindings.findChildViewById(rootView, id);
      if (adAndEmojiContainer == null) {
        break missingId;
      }

      id = R.id.ad_area;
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

      id = R.id.anim_text_sticker_0;
      CustomObteniaView animTextSticker = ViewBindings.findChildViewById(rootView, id);
      if (animTextSticker == null) {
        break missingId;
      }

      id = R.id.choose_container;
      LinearLayout chooseContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseContainer == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // This cast runs midway through the lookups. A root that is not a ConstraintLayout therefore
      // throws ClassCastException here, before any missing-id error for del or the ids after it.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // The id is del while the field is delBtn.
      id = R.id.del;
      ImageView delBtn = ViewBindings.findChildViewById(rootView, id);
      if (delBtn == null) {
        break missingId;
      }

      id = R.id.emoji_rv;
      RecyclerView emojiRv = ViewBindings.findChildViewById(rootView, id);
      if (emojiRv == null) {
        break missingId;
      }

      id = R.id.font_list;
      RecyclerView fontList = ViewBindings.findChildViewById(rootView, id);
      if (fontList == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.next_btn;
      TextView nextBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextBtn == null) {
        break missingId;
      }

      id = R.id.stickers_box;
      ConstraintLayout stickersBox = ViewBindings.findChildViewById(rootView, id);
      if (stickersBox == null) {
        break missingId;
      }

      id = R.id.style_list;
      RecyclerView styleList = ViewBindings.findChildViewById(rootView, id);
      if (styleList == null) {
        break missingId;
      }

      // Uses the id text_card_0 for the textCard field.
      id = R.id.text_card_0;
      CardView textCard = ViewBindings.findChildViewById(rootView, id);
      if (textCard == null) {
        break missingId;
      }

      id = R.id.text_card_container;
      ConstraintLayout textCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCardContainer == null) {
        break missingId;
      }

      id = R.id.text_input;
      AppCompatEditText textInput = ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      id = R.id.tv_font;
      TextView tvFont = ViewBindings.findChildViewById(rootView, id);
      if (tvFont == null) {
        break missingId;
      }

      id = R.id.tv_style;
      TextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // rootView is cast again and passed twice, as the private root and as the public root field,
      // so both point to the same view.
      return new FragmentAnimTextMakerBinding((ConstraintLayout) rootView, adAndEmojiContainer,
          adArea, adBadge, adContainer, adLoading, adPlaceholder, animTextSticker, chooseContainer,
          closeBtn, root, delBtn, emojiRv, fontList, inputLayout, nextBtn, stickersBox, styleList,
          textCard, textCardContainer, textInput, tvFont, tvStyle);
    }
    // Example: if style_list is absent and every earlier lookup succeeded, id still holds the
    // style_list id and the message ends with a name of the form package:id/style_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
