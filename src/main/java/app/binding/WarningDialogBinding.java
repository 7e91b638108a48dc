/*
 * Binds the dialog_wa_sticker_warning layout, a FrameLayout root with a FrameLayout close control
 * and a TextView message, and exposes them as final fields. inflate always defers to bind, so a
 * view tree missing either id fails the same way whichever entry point is used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WarningDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * closeBtn is typed as FrameLayout, so only FrameLayout and View methods are reachable on it
   * without a cast.
   */
  @NonNull
  public final FrameLayout closeBtn;

  @NonNull
  public final TextView message;

  private WarningDialogBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout closeBtn,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.message = message;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_wa_sticker_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WarningDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // close_btn is searched first; if it is absent, the message view is never looked up and the
      // exception names close_btn.
      id = R.id.close_btn;
      FrameLayout closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // This id is read from com.appsflyer.R.id rather than the app's R; the view in the layout
      // must carry that same id value or the lookup yields null.
      id = com.appsflyer.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new WarningDialogBinding((FrameLayout) rootView, closeBtn, message);
    }
    // If id has no entry in the view's resources, getResourceName throws
    // Resources.NotFoundException instead of building this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
