/*
 * Binds the dialog_wagroup_join layout: a FrameLayout root with a close ImageView, a FrameLayout
 * container and three sub-views, each wrapped in its own binding type. bind walks the ids in a
 * fixed order. Each time it finds one of these sub-views, it passes that view to the matching
 * binding's bind before moving on, so the finished object exposes nested bindings rather than raw
 * views. A missing view at either level stops construction with an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class JoinDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final FailedLayerBinding failedLayer;

  @NonNull
  public final FrameLayout layerContainer;

  @NonNull
  public final RootFrameBinding loadingLayer;

  @NonNull
  public final SingleRootBinding successfulLayer;

  private JoinDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull FailedLayerBinding failedLayer, @NonNull FrameLayout layerContainer,
      @NonNull RootFrameBinding loadingLayer, @NonNull SingleRootBinding successfulLayer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.failedLayer = failedLayer;
    this.layerContainer = layerContainer;
    this.loadingLayer = loadingLayer;
    this.successfulLayer = successfulLayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wagroup_join, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.failed_layer;
      // failed_layer is fetched as a plain View and passed whole to FailedLayerBinding.bind.
      // Failures inside that nested bind propagate straight out of this block instead of going
      // through missingId.
      View failedLayer = ViewBindings.findChildViewById(rootView, id);
      if (failedLayer == null) {
        break missingId;
      }
      // Any exception thrown by a nested bind leaves this method at once, so later ids such as
      // layer_container are never searched.
      FailedLayerBinding binding_failedLayer = FailedLayerBinding.bind(failedLayer);

      id = R.id.layer_container;
      FrameLayout layerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layerContainer == null) {
        break missingId;
      }

      id = R.id.loading_layer;
      View loadingLayer = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayer == null) {
        break missingId;
      }
      RootFrameBinding binding_loadingLayer = RootFrameBinding.bind(loadingLayer);

      id = R.id.successful_layer;
      View successfulLayer = ViewBindings.findChildViewById(rootView, id);
      if (successfulLayer == null) {
        break missingId;
      }
      SingleRootBinding binding_successfulLayer = SingleRootBinding.bind(successfulLayer);

      // The root cast assumes a FrameLayout; by this point every lookup and nested bind has
      // already succeeded.
      return new JoinDialogBinding((FrameLayout) rootView, closeButton, binding_failedLayer,
          layerContainer, binding_loadingLayer, binding_successfulLayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
