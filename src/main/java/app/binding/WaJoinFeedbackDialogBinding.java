/*
 * Binds the dialog_wagroup_join_feedback layout: a FrameLayout root with a close button, a layer
 * container and four sub-layers. Each sub-layer is found by id and then handed to its own binding
 * class's bind, so this binding holds nested bindings rather than raw views for those four.
 * inflate builds the tree and calls bind. bind resolves the children in order and throws on the
 * first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class WaJoinFeedbackDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * doneLayer is a nested binding over a sub-layout, not a view, and its views are reached through
   * that binding's fields.
   */
  @NonNull
  public final LinearLayoutBinding doneLayer;

  @NonNull
  public final FrameLayout layerContainer;

  @NonNull
  public final QuestionOneLayerBinding question1Layer;

  @NonNull
  public final ButtonBarBinding question2JoinedLayer;

  @NonNull
  public final QuestionTwoNotJoinedBinding question2NotJoinedLayer;

  private WaJoinFeedbackDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayoutBinding doneLayer,
      @NonNull FrameLayout layerContainer, @NonNull QuestionOneLayerBinding question1Layer,
      @NonNull ButtonBarBinding question2JoinedLayer,
      @NonNull QuestionTwoNotJoinedBinding question2NotJoinedLayer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneLayer = doneLayer;
    this.layerContainer = layerContainer;
    this.question1Layer = question1Layer;
    this.question2JoinedLayer = question2JoinedLayer;
    this.question2NotJoinedLayer = question2NotJoinedLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaJoinFeedbackDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root rather than parent. A
    // true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wagroup_join_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaJoinFeedbackDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.done_layer;
      View doneLayer = ViewBindings.findChildViewById(rootView, id);
      if (doneLayer == null) {
        break missingId;
      }
      // The nested bind runs only after done_layer itself has been found. Anything it throws
      // propagates from here rather than through the throw at the end of this method.
      LinearLayoutBinding binding_doneLayer = LinearLayoutBinding.bind(doneLayer);

      id = R.id.layer_container;
      FrameLayout layerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layerContainer == null) {
        break missingId;
      }

      id = R.id.question_1_layer;
      View question1Layer = ViewBindings.findChildViewById(rootView, id);
      if (question1Layer == null) {
        break missingId;
      }
      // The question 1 layer is bound the same way: located first, then wrapped by its own binding
      // before the next lookup starts.
      QuestionOneLayerBinding binding_question1Layer = QuestionOneLayerBinding.bind(question1Layer);

      id = R.id.question_2_joined_layer;
      View question2JoinedLayer = ViewBindings.findChildViewById(rootView, id);
      if (question2JoinedLayer == null) {
        break missingId;
      }
      // The joined and not-joined second-question layers use different binding classes,
      // ButtonBarBinding here and QuestionTwoNotJoinedBinding below.
      ButtonBarBinding binding_question2JoinedLayer = ButtonBarBinding.bind(question2JoinedLayer);

      id = R.id.question_2_not_joined_layer;
      View question2NotJoinedLayer = ViewBindings.findChildViewById(rootView, id);
      if (question2NotJoinedLayer == null) {
        break missingId;
      }
      QuestionTwoNotJoinedBinding binding_question2NotJoinedLayer = QuestionTwoNotJoinedBinding.bind(question2NotJoinedLayer);

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new WaJoinFeedbackDialogBinding((FrameLayout) rootView, closeButton,
          binding_doneLayer, layerContainer, binding_question1Layer, binding_question2JoinedLayer,
          binding_question2NotJoinedLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
