/*
 * Turns the inflated editor-save fragment layout into one object with a final, typed field for
 * each of its thirty required child views plus the ConstraintLayout root. inflate creates the view
 * tree, may attach it to a parent, and hands it to bind. bind looks up every id in a fixed order
 * and builds the object only when all are present. Otherwise it throws with the resource name of
 * the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.internal.FlowLayout;
import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Instances are built only by bind, so every public field is guaranteed non-null and fixed for the
 * life of the object.
 */
public final class EditorSaveBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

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

  @NonNull
  public final RelativeLayout addTagContainer;

  @NonNull
  public final TextView addTagText;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout bottomContent;

  @NonNull
  public final FrameLayout bottomFunction;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout doubleContainer;

  @NonNull
  public final ImageView doublePreview1;

  @NonNull
  public final ImageView doublePreview2;

  @NonNull
  public final LinearLayout llBottomAction;

  @NonNull
  public final FrameLayout multiContainer;

  @NonNull
  public final RecyclerView multiRv;

  @NonNull
  public final SwitchCompat publicSwitch;

  @NonNull
  public final TextView publish;

  @NonNull
  public final TextView publishSubtitle;

  @NonNull
  public final CardView saveBtn;

  @NonNull
  public final LinearLayout saveBtnArea;

  @NonNull
  public final TextView saveBtnText;

  /**
   * Typed as MaterialCardView, whereas saveBtn is a plain CardView, so only this card exposes
   * Material card attributes such as stroke settings.
   */
  @NonNull
  public final MaterialCardView saveToPack;

  @NonNull
  public final TextView saveToPackText;

  @NonNull
  public final FrameLayout sendParent;

  @NonNull
  public final FrameLayout singleContainer;

  @NonNull
  public final ImageView singlePreview;

  @NonNull
  public final ImageView tagAddBtn;

  /**
   * Typed as the Material components FlowLayout, which places its children in rows and wraps to a
   * new row when the width runs out.
   */
  @NonNull
  public final FlowLayout tagContainer;

  /**
   * Private so that only bind can call it, after all thirty lookups have succeeded. Parameters are
   * matched by position, so reordering them here requires the same change at the call in bind.
   */
  private EditorSaveBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout adArea,
      @NonNull ImageView adBadge, @NonNull FrameLayout adContainer,
      @NonNull AVLoadingIndicatorView adLoading, @NonNull FrameLayout adPlaceholder,
      @NonNull RelativeLayout addTagContainer, @NonNull TextView addTagText,
      @NonNull ImageView backBtn, @NonNull ConstraintLayout bottomContent,
      @NonNull FrameLayout bottomFunction, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout doubleContainer, @NonNull ImageView doublePreview1,
      @NonNull ImageView doublePreview2, @NonNull LinearLayout llBottomAction,
      @NonNull FrameLayout multiContainer, @NonNull RecyclerView multiRv,
      @NonNull SwitchCompat publicSwitch, @NonNull TextView publish,
      @NonNull TextView publishSubtitle, @NonNull CardView saveBtn,
      @NonNull LinearLayout saveBtnArea, @NonNull TextView saveBtnText,
      @NonNull MaterialCardView saveToPack, @NonNull TextView saveToPackText,
      @NonNull FrameLayout sendParent, @NonNull FrameLayout singleContainer,
      @NonNull ImageView singlePreview, @NonNull ImageView tagAddBtn,
      @NonNull FlowLayout tagContainer) {
    this.rootView = rootView;
    this.adArea = adArea;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adPlaceholder = adPlaceholder;
    this.addTagContainer = addTagContainer;
    this.addTagText = addTagText;
    this.backBtn = backBtn;
    this.bottomContent = bottomContent;
    this.bottomFunction = bottomFunction;
    this.contentLayout = contentLayout;
    this.doubleContainer = doubleContainer;
    this.doublePreview1 = doublePreview1;
    this.doublePreview2 = doublePreview2;
    this.llBottomAction = llBottomAction;
    this.multiContainer = multiContainer;
    this.multiRv = multiRv;
    this.publicSwitch = publicSwitch;
    this.publish = publish;
    this.publishSubtitle = publishSubtitle;
    this.saveBtn = saveBtn;
    this.saveBtnArea = saveBtnArea;
    this.saveBtnText = saveBtnText;
    this.saveToPack = saveToPack;
    this.saveToPackText = saveToPackText;
    this.sendParent = sendParent;
    this.singleContainer = singleContainer;
    this.singlePreview = singlePreview;
    this.tagAddBtn = tagAddBtn;
    this.tagContainer = tagContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This class has no single-argument overload, so callers always pass parent. Parent may be null
   * only when attachToParent is false.
   */
  @NonNull
  public static EditorSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout's own root, not parent. Parent is
    // still used to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_editor_save, parent, false);
    // Attaching is done here by hand. With attachToParent true and a null parent, the addView call
    // fails before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows the optional attach, so a missing view throws after root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Checks the thirty ids in the same order as the fields and stops at the first one not found
   * below rootView. If both publish and tag_container are missing, publish is checked first, so
   * the exception names publish.
   */
  @NonNull
  public static EditorSaveBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this labeled block with id still set to the failing value.
    // Normal completion ends in the return, so the code after the block handles only failures.
    missingId: {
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

      id = R.id.add_tag_container;
      RelativeLayout addTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (addTagContainer == null) {
        break missingId;
      }

      id = R.id.add_tag_text;
      TextView addTagText = ViewBindings.findChildViewById(rootView, id);
      if (addTagText == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_content;
      ConstraintLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.bottom_function;
      FrameLayout bottomFunction = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunction == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.double_container;
      FrameLayout doubleContainer = ViewBindings.findChildViewById(rootView, id);
      if (doubleContainer == null) {
        break missingId;
      }

      id = R.id.double_preview1;
      ImageView doublePreview1 = ViewBindings.findChildViewById(rootView, id);
      if (doublePreview1 == null) {
        break missingId;
      }

      id = R.id.double_preview2;
      ImageView doublePreview2 = ViewBindings.findChildViewById(rootView, id);
      if (doublePreview2 == null) {
        break missingId;
      }

      id = R.id.ll_bottom_action;
      LinearLayout llBottomAction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomAction == null) {
        break missingId;
      }

      id = R.id.multi_container;
      FrameLayout multiContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiContainer == null) {
        break missingId;
      }

      id = R.id.multi_rv;
      RecyclerView multiRv = ViewBindings.findChildViewById(rootView, id);
      if (multiRv == null) {
        break missingId;
      }

      id = R.id.public_switch;
      SwitchCompat publicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publicSwitch == null) {
        break missingId;
      }

      id = R.id.publish;
      TextView publish = ViewBindings.findChildViewById(rootView, id);
      if (publish == null) {
        break missingId;
      }

      id = R.id.publish_subtitle;
      TextView publishSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (publishSubtitle == null) {
        break missingId;
      }

      id = R.id.save_btn;
      CardView saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.save_btn_area;
      LinearLayout saveBtnArea = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnArea == null) {
        break missingId;
      }

      id = R.id.save_btn_text;
      TextView saveBtnText = ViewBindings.findChildViewById(rootView, id);
      if (saveBtnText == null) {
        break missingId;
      }

      id = R.id.save_to_pack;
      MaterialCardView saveToPack = ViewBindings.findChildViewById(rootView, id);
      if (saveToPack == null) {
        break missingId;
      }

      id = R.id.save_to_pack_text;
      TextView saveToPackText = ViewBindings.findChildViewById(rootView, id);
      if (saveToPackText == null) {
        break missingId;
      }

      id = R.id.send_parent;
      FrameLayout sendParent = ViewBindings.findChildViewById(rootView, id);
      if (sendParent == null) {
        break missingId;
      }

      id = R.id.single_container;
      FrameLayout singleContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleContainer == null) {
        break missingId;
      }

      id = R.id.single_preview;
      ImageView singlePreview = ViewBindings.findChildViewById(rootView, id);
      if (singlePreview == null) {
        break missingId;
      }

      id = R.id.tag_add_btn;
      ImageView tagAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (tagAddBtn == null) {
        break missingId;
      }

      id = R.id.tag_container;
      FlowLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      // All lookups succeeded by this point. The cast of rootView throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new EditorSaveBinding((ConstraintLayout) rootView, adArea, adBadge, adContainer,
          adLoading, adPlaceholder, addTagContainer, addTagText, backBtn, bottomContent,
          bottomFunction, contentLayout, doubleContainer, doublePreview1, doublePreview2,
          llBottomAction, multiContainer, multiRv, publicSwitch, publish, publishSubtitle, saveBtn,
          saveBtnArea, saveBtnText, saveToPack, saveToPackText, sendParent, singleContainer,
          singlePreview, tagAddBtn, tagContainer);
    }
    // Converts the numeric id into its package:type/name string. getResourceName throws
    // Resources.NotFoundException if these resources do not define the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never hold a binding with some views absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
