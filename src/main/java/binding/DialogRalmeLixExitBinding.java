/*
 * Wraps the exit dialog's view tree. Either inflate overload builds the tree and passes its root
 * to bind. bind looks up the cancel and discard text views under that root and keeps them in final
 * fields. getRoot returns the root LinearLayout. bind throws a NullPointerException naming the
 * first id it cannot find.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.wastickerkit.stickerkit.R;

/**
 * Binds dialog_anim_maker_exit: the leave-the-maker question with its cancel and discard buttons.
 */
public final class DialogRalmeLixExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView discardButton;

  private DialogRalmeLixExitBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton, @NonNull TextView discardButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.discardButton = discardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRalmeLixExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRalmeLixExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the parent supply layout params. The root is then added by
    // hand only when asked, so bind always sees the full tree either way.
    View root = inflater.inflate(R.layout.dialog_anim_maker_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRalmeLixExitBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block holds the success path. A failed lookup breaks out with id still holding
    // the view that was missing, so the code after the block can name it.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.discard_button;
      TextView discardButton = ViewBindings.findChildViewById(rootView, id);
      if (discardButton == null) {
        break missingId;
      }

      return new DialogRalmeLixExitBinding((LinearLayout) rootView, cancelButton, discardButton);
    }
    // getResourceName gives the id's package:type/name text, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
