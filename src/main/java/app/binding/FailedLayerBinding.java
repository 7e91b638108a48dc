/*
 * Wraps an already inflated failed-layer view and requires only the retry button, throwing
 * NullPointerException with that id's resource name if it is missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/**
 * The failed layer of the WhatsApp group join sheet: its root and the retry button.
 */
public final class FailedLayerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView retryButton;

  private FailedLayerBinding(@NonNull LinearLayout rootView, @NonNull TextView retryButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No inflate method exists, so callers pass a view they have already inflated. It must be a
   * LinearLayout, or the cast throws ClassCastException after the lookup succeeds.
   */
  @NonNull
  public static FailedLayerBinding bind(@NonNull View rootView) {
    int id = R.id.retry_button;
    TextView retryButton = ViewBindings.findChildViewById(rootView, id);
    if (retryButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FailedLayerBinding((LinearLayout) rootView, retryButton);
  }
}
