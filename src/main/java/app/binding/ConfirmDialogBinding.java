/*
 * Holds typed references to six children of a ConstraintLayout root, so callers reach them without
 * repeated lookups. Only bind creates an instance. It looks up each child by id in a fixed order,
 * and the private constructor just stores what bind found. If any lookup fails, bind stops at that
 * id and throws, so each public field of a returned binding is non-null.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View bgClose;

  @NonNull
  public final AppCompatImageView icClose;

  @NonNull
  public final AppCompatTextView still;

  @NonNull
  public final AppCompatTextView sure;

  @NonNull
  public final AppCompatTextView tips;

  @NonNull
  public final AppCompatTextView title;

  /**
   * still, sure, tips and title all share one type. Swapping arguments here or in bind still
   * compiles but wires the wrong views, so keep this parameter order matched to the call at the
   * end of bind.
   */
  private ConfirmDialogBinding(@NonNull ConstraintLayout root, @NonNull View bgClose,
      @NonNull AppCompatImageView icClose, @NonNull AppCompatTextView still,
      @NonNull AppCompatTextView sure, @NonNull AppCompatTextView tips,
      @NonNull AppCompatTextView title) {
    this.root = root;
    this.bgClose = bgClose;
    this.icClose = icClose;
    this.still = still;
    this.sure = sure;
    this.tips = tips;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ConfirmDialogBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup. When a lookup returns null and the break leaves the
    // block, id still holds the view that was missing.
    int id;
    missingId: {
      id = R.id.bg_close;
      View bgClose = ViewBindings.findChildViewById(rootView, id);
      if (bgClose == null) {
        break missingId;
      }

      id = R.id.ic_close;
      AppCompatImageView icClose = ViewBindings.findChildViewById(rootView, id);
      if (icClose == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported. For example, if both still and tips are
      // absent, the error names still, and the later lookups never run.
      id = R.id.still;
      AppCompatTextView still = ViewBindings.findChildViewById(rootView, id);
      if (still == null) {
        break missingId;
      }

      id = R.id.sure;
      AppCompatTextView sure = ViewBindings.findChildViewById(rootView, id);
      if (sure == null) {
        break missingId;
      }

      id = R.id.tips;
      AppCompatTextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs only after all six children are found. A root that is not a ConstraintLayout
      // throws ClassCastException here instead of the missing-view error.
      return new ConfirmDialogBinding((ConstraintLayout) rootView, bgClose, icClose, still, sure,
          tips, title);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the exception
    // message names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
