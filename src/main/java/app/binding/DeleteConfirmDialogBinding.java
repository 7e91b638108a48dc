/*
 * Inflates the dialog_more_menu_delete_confirm layout, or wraps a view already built from it, and
 * keeps typed references to five of its children. inflate never attaches while inflating. It adds
 * the root to parent itself when asked, then hands the view to bind. bind looks up each ID in turn
 * and throws naming the first one that is missing. The root must be a ConstraintLayout for the
 * final cast to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class DeleteConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView discard;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private DeleteConfirmDialogBinding(@NonNull ConstraintLayout root, @NonNull TextView cancel,
      @NonNull TextView discard, @NonNull ImageView edit, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.root = root;
    this.cancel = cancel;
    this.discard = discard;
    this.edit = edit;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DeleteConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, LayoutInflater returns the layout's own root rather than parent,
    // which is what bind needs. parent is still passed so that the root's XML layout params are
    // generated for it.
    View root = inflater.inflate(R.layout.dialog_more_menu_delete_confirm, parent, false);
    // parent is marked nullable, but passing null together with attachToParent true throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return DeleteConfirmDialogBinding.bind(root);
  }

  @NonNull
  public static DeleteConfirmDialogBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control jumps past this block with id still set to the ID just tried.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.discard;
      TextView discard = ViewBindings.findChildViewById(rootView, id);
      if (discard == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new DeleteConfirmDialogBinding((ConstraintLayout) rootView, cancel, discard, edit,
          subtitle, title);
    }
    // The message uses the full resource name of the missing ID; for example, if only subtitle is
    // absent, the message names subtitle's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
