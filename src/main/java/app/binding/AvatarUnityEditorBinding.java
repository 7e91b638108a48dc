/*
 * Holds typed references to the views of the avatar editor layout, which has a FrameLayout root
 * and twenty-one required child views. inflate creates the layout and hands its root to bind. bind
 * finds each child by id in a fixed order and builds the binding only when all of them are
 * present. The fields are final and set once, so callers read them directly. If any id is absent,
 * bind throws before any binding exists and names the first missing id in lookup order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.wastickerkit.stickerkit.R;

public final class AvatarUnityEditorBinding implements ViewBinding {
  /**
   * Private; callers get it through getRoot, typed as FrameLayout rather than View.
   */
  private final FrameLayout rootView;

  public final FrameLayout adContainer;

  public final FrameLayout adPlaceholder;

  public final ImageView backButton;

  public final TextView doneBadgeView;

  public final FrameLayout doneButton;

  public final FrameLayout mirrorH;

  public final FrameLayout mirrorV;

  public final FrameLayout overlay;

  public final FrameLayout paletteButton;

  public final ImageView paletteButtonIcon;

  public final FrameLayout panelContainer;

  public final FrameLayout randomButton;

  public final ImageView randomButtonBg;

  public final TextView randomCounter;

  public final LottieAnimationView randomFullAnimationView;

  public final LottieAnimationView randomView;

  public final FrameLayout resetButton;

  public final TextView titleView;

  public final FrameLayout unityEditor;

  public final FrameLayout unityEditorLoading;

  public final TextView unityEditorLoadingTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is assigned a
   * non-null view exactly once.
   */
  private AvatarUnityEditorBinding(FrameLayout rootView,
      FrameLayout adContainer, FrameLayout adPlaceholder,
      ImageView backButton, TextView doneBadgeView,
      FrameLayout doneButton, FrameLayout mirrorH, FrameLayout mirrorV,
      FrameLayout overlay, FrameLayout paletteButton,
      ImageView paletteButtonIcon, FrameLayout panelContainer,
      FrameLayout randomButton, ImageView randomButtonBg,
      TextView randomCounter, LottieAnimationView randomFullAnimationView,
      LottieAnimationView randomView, FrameLayout resetButton,
      TextView titleView, FrameLayout unityEditor,
      FrameLayout unityEditorLoading, TextView unityEditorLoadingTitle) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adPlaceholder = adPlaceholder;
    this.backButton = backButton;
    this.doneBadgeView = doneBadgeView;
    this.doneButton = doneButton;
    this.mirrorH = mirrorH;
    this.mirrorV = mirrorV;
    this.overlay = overlay;
    this.paletteButton = paletteButton;
    this.paletteButtonIcon = paletteButtonIcon;
    this.panelContainer = panelContainer;
    this.randomButton = randomButton;
    this.randomButtonBg = randomButtonBg;
    this.randomCounter = randomCounter;
    this.randomFullAnimationView = randomFullAnimationView;
    this.randomView = randomView;
    this.resetButton = resetButton;
    this.titleView = titleView;
    this.unityEditor = unityEditor;
    this.unityEditorLoading = unityEditorLoading;
    this.unityEditorLoadingTitle = unityEditorLoadingTitle;
  }

  /**
   * Returns the same view that was passed to bind, narrowed to FrameLayout by the covariant return
   * type.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This form passes no parent. LayoutInflater needs a parent to build layout params from the
   * root's XML layout_ attributes, so the root gets none until it is added somewhere.
   */
  public static AvatarUnityEditorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AvatarUnityEditorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here and the root is attached by hand below, so the
    // inflated root, not the parent, is what reaches bind. Passing parent still lets the inflater
    // create layout params for the root.
    View root = inflater.inflate(R.layout.activity_avatar_unity_editor, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the twenty-one children one at a time, and the first absent id ends the search. A
   * layout missing several views therefore reports only the earliest one in this order; for
   * example, a missing ad_container is reported ahead of a missing back_button.
   */
  public static AvatarUnityEditorBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.ad_container;
      // findChildViewById is generic and takes its target type from the assignment. If this id
      // belongs to a view of another class, the assignment fails with ClassCastException rather
      // than returning null.
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_placeholder;
      FrameLayout adPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholder == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.done_badge_view;
      TextView doneBadgeView = ViewBindings.findChildViewById(rootView, id);
      if (doneBadgeView == null) {
        break missingId;
      }

      id = R.id.done_button;
      FrameLayout doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.mirror_h;
      FrameLayout mirrorH = ViewBindings.findChildViewById(rootView, id);
      if (mirrorH == null) {
        break missingId;
      }

      id = R.id.mirror_v;
      FrameLayout mirrorV = ViewBindings.findChildViewById(rootView, id);
      if (mirrorV == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.palette_button;
      FrameLayout paletteButton = ViewBindings.findChildViewById(rootView, id);
      if (paletteButton == null) {
        break missingId;
      }

      id = R.id.palette_button_icon;
      ImageView paletteButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (paletteButtonIcon == null) {
        break missingId;
      }

      id = R.id.panel_container;
      FrameLayout panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      id = R.id.random_button;
      FrameLayout randomButton = ViewBindings.findChildViewById(rootView, id);
      if (randomButton == null) {
        break missingId;
      }

      id = R.id.random_button_bg;
      ImageView randomButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (randomButtonBg == null) {
        break missingId;
      }

      id = R.id.random_counter;
      TextView randomCounter = ViewBindings.findChildViewById(rootView, id);
      if (randomCounter == null) {
        break missingId;
      }

      id = R.id.random_full_animation_view;
      LottieAnimationView randomFullAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (randomFullAnimationView == null) {
        break missingId;
      }

      id = R.id.random_view;
      LottieAnimationView randomView = ViewBindings.findChildViewById(rootView, id);
      if (randomView == null) {
        break missingId;
      }

      id = R.id.reset_button;
      FrameLayout resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.unity_editor;
      FrameLayout unityEditor = ViewBindings.findChildViewById(rootView, id);
      if (unityEditor == null) {
        break missingId;
      }

      id = R.id.unity_editor_loading;
      FrameLayout unityEditorLoading = ViewBindings.findChildViewById(rootView, id);
      if (unityEditorLoading == null) {
        break missingId;
      }

      id = R.id.unity_editor_loading_title;
      TextView unityEditorLoadingTitle = ViewBindings.findChildViewById(rootView, id);
      if (unityEditorLoadingTitle == null) {
        break missingId;
      }

      // Arguments are matched to the constructor by position. Many share the FrameLayout type, so
      // swapping two of them would still compile but bind the wrong views.
      return new AvatarUnityEditorBinding((FrameLayout) rootView, adContainer, adPlaceholder,
          backButton, doneBadgeView, doneButton, mirrorH, mirrorV, overlay, paletteButton,
          paletteButtonIcon, panelContainer, randomButton, randomButtonBg, randomCounter,
          randomFullAnimationView, randomView, resetButton, titleView, unityEditor, unityEditorLoading,
          unityEditorLoadingTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. If
    // these resources do not know the id, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The cause is a missing view, but the thrown type is NullPointerException, so callers that
    // catch by type must catch that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
