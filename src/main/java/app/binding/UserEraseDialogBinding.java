/*
 * Binds the dialog_user_erase layout, a ConstraintLayout root with one ImageView and five
 * TextViews. Both inflate overloads end in bind. bind looks up the six children by their ivHead
 * and tv-prefixed ids, stores them in final fields and throws naming the first id that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class UserEraseDialogBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * The field names drop the prefixes of their ids: head comes from ivHead, and cancel, confirm,
   * message, save and title come from tvCancel, tvConfirm, tvMessage, tvSave and tvTitle.
   */
  public final ImageView head;

  public final TextView cancel;

  public final TextView confirm;

  public final TextView message;

  public final TextView save;

  public final TextView title;

  private UserEraseDialogBinding(ConstraintLayout rootView, ImageView head,
      TextView cancel, TextView confirm, TextView message,
      TextView save, TextView title) {
    this.rootView = rootView;
    this.head = head;
    this.cancel = cancel;
    this.confirm = confirm;
    this.message = message;
    this.save = save;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and does not attach, so the inflated root has no parent layout params and
   * the caller must place it.
   */
  public static UserEraseDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static UserEraseDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that bind receives the layout root; an attaching inflate would
    // return the parent instead.
    View root = inflater.inflate(R.layout.dialog_user_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static UserEraseDialogBinding bind(View rootView) {
    // Each required view is looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.ivHead;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.tvSave;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new UserEraseDialogBinding((ConstraintLayout) rootView, head, cancel, confirm,
          message, save, title);
    }
    // id holds the lookup that failed; if the first four lookups succeed and tvSave is missing,
    // the message ends in id/tvSave.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
