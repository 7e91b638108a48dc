/*
 * Binds an inflated layout whose root is a ConstraintLayout to 21 typed child views: layouts,
 * image and text views, loading and button widgets, a Guideline and a FreeHandImageContainer. bind
 * looks up every child by id, in the same order as the fields. Only when all are present does it
 * call the private constructor, which stores them unchanged. Callers reach the root through
 * getRoot and the children through the public final fields, which are non-null on any instance
 * that bind returned.
 */
package app.bratatec;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.calrolin.uikit.widget.loading.LoadingView;
import com.calrolin.widget.button.CalrolinButton;
import com.calrolin.widget.button.CalrolinStateButton;
import com.bratelio.sticker.maker.crop.simple.R;
import com.bratelio.sticker.maker.crop.simple.widgets.FreeHandImageContainer;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FreeHandCropBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns the narrower ConstraintLayout type
   * instead of View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout toolFrame;

  @NonNull
  public final LoadingView progressView;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final ImageView toolIcon;

  @NonNull
  public final FrameLayout actionFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CalrolinButton confirmButton;

  @NonNull
  public final ConstraintLayout toolLayout;

  @NonNull
  public final LinearLayout toolRow;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout buttonRow;

  /**
   * The Guideline is bound like any other child, so a layout without it fails bind the same way a
   * missing button would.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Typed as the custom FreeHandImageContainer; the layout must declare that class for this id, or
   * the cast in bind throws.
   */
  @NonNull
  public final FreeHandImageContainer freeHandContainer;

  @NonNull
  public final LinearLayout sideButtonRow;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final CalrolinStateButton stateButton;

  @NonNull
  public final ConstraintLayout sideLayout;

  private FreeHandCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView imageView,
      @NonNull FrameLayout toolFrame, @NonNull LoadingView progressView,
      @NonNull FrameLayout progressContainer, @NonNull AppCompatImageView backButton,
      @NonNull ConstraintLayout overlayLayout, @NonNull ImageView toolIcon,
      @NonNull FrameLayout actionFrame, @NonNull TextView titleText,
      @NonNull CalrolinButton confirmButton, @NonNull ConstraintLayout toolLayout,
      @NonNull LinearLayout toolRow, @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout buttonRow, @NonNull Guideline guideline,
      @NonNull FreeHandImageContainer freeHandContainer, @NonNull LinearLayout sideButtonRow,
      @NonNull FrameLayout imageContainer, @NonNull CalrolinStateButton stateButton,
      @NonNull ConstraintLayout sideLayout) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.imageView = imageView;
    this.toolFrame = toolFrame;
    this.progressView = progressView;
    this.progressContainer = progressContainer;
    this.backButton = backButton;
    this.overlayLayout = overlayLayout;
    this.toolIcon = toolIcon;
    this.actionFrame = actionFrame;
    this.titleText = titleText;
    this.confirmButton = confirmButton;
    this.toolLayout = toolLayout;
    this.toolRow = toolRow;
    this.contentLayout = contentLayout;
    this.buttonRow = buttonRow;
    this.guideline = guideline;
    this.freeHandContainer = freeHandContainer;
    this.sideButtonRow = sideButtonRow;
    this.imageContainer = imageContainer;
    this.stateButton = stateButton;
    this.sideLayout = sideLayout;
  }

  /**
   * Returns the same root view that was passed to bind; no lookup happens here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each step writes the id first and then looks it up, so a break leaves id pointing at the view
   * that was not found. Views later in the sequence are never searched once one is missing.
   */
  @NonNull
  public static FreeHandCropBinding bind(@NonNull View rootView) {
    // leaves the block with the id of the first missing child view
    int id;
    missingId: {
      // The order of these lookups decides which id is reported: if both tool_frame and guideline
      // are missing, the error names tool_frame because it is checked earlier.
      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tool_frame;
      FrameLayout toolFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolFrame == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LoadingView progressView = (LoadingView) ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.progress_container;
      FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.back_button;
      // A view with this id but of another type throws ClassCastException here instead of taking
      // the missing-view path; the same holds for every cast lookup in this sequence.
      AppCompatImageView backButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.overlay_layout;
      ConstraintLayout overlayLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (overlayLayout == null) {
        break missingId;
      }

      id = R.id.tool_icon;
      ImageView toolIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (toolIcon == null) {
        break missingId;
      }

      id = R.id.action_frame;
      FrameLayout actionFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionFrame == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      CalrolinButton confirmButton = (CalrolinButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tool_layout;
      ConstraintLayout toolLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolLayout == null) {
        break missingId;
      }

      id = R.id.tool_row;
      LinearLayout toolRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolRow == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.button_row;
      LinearLayout buttonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.free_hand_container;
      FreeHandImageContainer freeHandContainer = (FreeHandImageContainer) ViewBindings.findChildViewById(rootView, id);
      if (freeHandContainer == null) {
        break missingId;
      }

      id = R.id.side_button_row;
      LinearLayout sideButtonRow = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sideButtonRow == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.state_button;
      CalrolinStateButton stateButton = (CalrolinStateButton) ViewBindings.findChildViewById(rootView, id);
      if (stateButton == null) {
        break missingId;
      }

      id = R.id.side_layout;
      ConstraintLayout sideLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (sideLayout == null) {
        break missingId;
      }

      // Reached only when all 21 lookups succeeded; the root is cast here, so bind also requires
      // the root passed in to be a ConstraintLayout.
      return new FreeHandCropBinding((ConstraintLayout) rootView, bottomLayout, imageView, toolFrame,
          progressView, progressContainer, backButton, overlayLayout, toolIcon, actionFrame, titleText,
          confirmButton, toolLayout, toolRow, contentLayout, buttonRow, guideline, freeHandContainer,
          sideButtonRow, imageContainer, stateButton, sideLayout);
    }
    // getResourceName turns the numeric id into its package-qualified name for the message, and
    // the exception is thrown instead of returning a partly bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
