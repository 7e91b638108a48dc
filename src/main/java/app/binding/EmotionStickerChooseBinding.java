/*
 * Holds typed references to the views of the emotion sticker choice dialog, rooted at a
 * LinearLayout. A binding is created either by inflate, which comes only in the three-argument
 * form, or by bind on an existing view. bind needs all four children and throws otherwise.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class EmotionStickerChooseBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView backBtn;

  public final FrameLayout bottomContainer;

  public final FrameLayout completeBtn;

  public final RecyclerView stickerRv;

  private EmotionStickerChooseBinding(LinearLayout rootView, TextView backBtn,
      FrameLayout bottomContainer, FrameLayout completeBtn,
      RecyclerView stickerRv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomContainer = bottomContainer;
    this.completeBtn = completeBtn;
    this.stickerRv = stickerRv;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static EmotionStickerChooseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand below, so bind always receives the
    // inflated root. The parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_emotion_sticker_choose, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only after all four lookups succeed. A null result at any step breaks to the
   * exception with that step's id.
   */
  public static EmotionStickerChooseBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.back_btn;
      TextView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      FrameLayout completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong class throws ClassCastException only after
      // every child has been found.
      return new EmotionStickerChooseBinding((LinearLayout) rootView, backBtn, bottomContainer,
          completeBtn, stickerRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
