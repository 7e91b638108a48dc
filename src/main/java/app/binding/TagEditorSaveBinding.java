/*
 * Binds the tag_editor_save layout, whose CardView root contains one TextView. inflate creates the
 * card and passes it to bind, which checks for tag_tv before building the holder.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class TagEditorSaveBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final TextView tagTv;

  private TagEditorSaveBinding(@NonNull CardView root, @NonNull TextView tagTv) {
    this.root = root;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static TagEditorSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is returned unattached so bind sees the CardView itself. Attaching below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.tag_editor_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagEditorSaveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Only one ID is checked, so any failure names tag_tv.
    missingId: {
      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // A root that is not a CardView fails here with ClassCastException, after tag_tv was found.
      return new TagEditorSaveBinding((CardView) rootView, tagTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
