/*
 * Inflates the dialog_mix_tool layout, or wraps a view built from it, and exposes a FrameLayout
 * and an ImageView under a LinearLayout root. bind looks up content first and the close view
 * second, and throws naming whichever is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class LandeVanDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final FrameLayout content;

  /**
   * The field name differs from its ID, dialog_mix_tool_close, and a missing-view error shows the
   * ID.
   */
  @NonNull
  public final ImageView close;

  private LandeVanDialogBinding(@NonNull LinearLayout root, @NonNull FrameLayout content,
      @NonNull ImageView close) {
    this.root = root;
    this.content = content;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LandeVanDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(com.wastickerkit.stickerkit.R.layout.dialog_mix_tool, parent, false);
    // parent must be non-null when attachToParent is true, or this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return LandeVanDialogBinding.bind(root);
  }

  @NonNull
  public static LandeVanDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The bare R here is the imported class; the layout and the close ID use the fully qualified
      // one.
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.dialog_mix_tool_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LandeVanDialogBinding((LinearLayout) rootView, content, close);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
