/*
 * Inflates the fragment_emotion_text layout, or wraps a view built from it, and keeps typed
 * references to six children, two of them custom widget types imported from other packages. bind
 * checks the IDs in a fixed order, from bottom to title_bar. It throws for the first one not
 * found, so the error names only that ID even if later ones are also missing. The bare name R here
 * refers to the imported class, while the other IDs and the layout are spelled out with the fully
 * qualified one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;
import com.bratelio.sticker.moudle.maker.photo.StyleEditText;
import com.bratelio.sticker.widgets.CustomTitleBar;

public final class EmotionTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout bottom;

  @NonNull
  public final StyleEditText editText;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final EditText stickerTextEditInput;

  @NonNull
  public final RecyclerView textColorList;

  @NonNull
  public final CustomTitleBar titleBar;

  private EmotionTextBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout bottom,
      @NonNull StyleEditText editText, @NonNull ImageView preview,
      @NonNull EditText stickerTextEditInput, @NonNull RecyclerView textColorList,
      @NonNull CustomTitleBar titleBar) {
    this.root = root;
    this.bottom = bottom;
    this.editText = editText;
    this.preview = preview;
    this.stickerTextEditInput = stickerTextEditInput;
    this.textColorList = textColorList;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmotionTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fully qualified because the bare R in this file is the imported class, not the one that
    // holds this layout.
    View root = inflater.inflate(com.wastickerkit.stickerkit.R.layout.fragment_emotion_text, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return EmotionTextBinding.bind(root);
  }

  @NonNull
  public static EmotionTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Read through the imported R class; every later ID in this method uses the fully qualified
      // one.
      id = R.id.bottom;
      LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
      if (bottom == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.edit_text;
      // findChildViewById is generic, so the cast happens on this assignment. A view of another
      // class under this ID throws ClassCastException here instead of yielding null.
      StyleEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.sticker_text_edit_input;
      EditText stickerTextEditInput = ViewBindings.findChildViewById(rootView, id);
      if (stickerTextEditInput == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.text_color_list;
      RecyclerView textColorList = ViewBindings.findChildViewById(rootView, id);
      if (textColorList == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.title_bar;
      CustomTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even though all
      // six children were found.
      return new EmotionTextBinding((ConstraintLayout) rootView, bottom, editText, preview,
          stickerTextEditInput, textColorList, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
