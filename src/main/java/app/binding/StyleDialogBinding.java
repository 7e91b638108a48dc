/*
 * Gives typed access to a CardView, a RecyclerView and a TextView under a LinearLayout root.
 * inflate builds anim_maker_style_dialog and passes the root to bind. bind looks up the three
 * children in field order and throws with the resource name of the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StyleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CardView editDone;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final TextView tips;

  private StyleDialogBinding(@NonNull LinearLayout root, @NonNull CardView editDone,
      @NonNull RecyclerView rv, @NonNull TextView tips) {
    this.root = root;
    this.editDone = editDone;
    this.rv = rv;
    this.tips = tips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static StyleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive the root's layout params. A null parent
    // with attachToParent true makes the addView call below throw NullPointerException.
    View root = inflater.inflate(R.layout.anim_maker_style_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StyleDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run edit_done, rv, tips. If edit_done and tips are both absent, the error names
      // edit_done because it is checked first.
      id = R.id.edit_done;
      CardView editDone = ViewBindings.findChildViewById(rootView, id);
      if (editDone == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all three children are found, so a root of another
      // type throws ClassCastException rather than the missing-view error.
      return new StyleDialogBinding((LinearLayout) rootView, editDone, rv, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
