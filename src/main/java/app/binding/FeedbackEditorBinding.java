/*
 * Inflates the activity_feedback_editor layout, or wraps a view built from it, and keeps typed
 * references to five children: a plain View, an EditText, two AppCompatTextViews and a custom
 * title view. The one-argument inflate delegates to the three-argument form with no parent. Both
 * forms end in bind, which stops at the first ID it cannot find and throws with that ID's resource
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class FeedbackEditorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Typed only as View, so callers need a cast to use any subclass methods on it.
   */
  @NonNull
  public final View bgEdit;

  @NonNull
  public final EditText input;

  @NonNull
  public final AppCompatTextView num;

  @NonNull
  public final AppCompatTextView submit;

  @NonNull
  public final CommonTitleView titleView;

  private FeedbackEditorBinding(@NonNull ConstraintLayout root, @NonNull View bgEdit,
      @NonNull EditText input, @NonNull AppCompatTextView num, @NonNull AppCompatTextView submit,
      @NonNull CommonTitleView titleView) {
    this.root = root;
    this.bgEdit = bgEdit;
    this.input = input;
    this.num = num;
    this.submit = submit;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout_ attributes are not applied until the view is
    // added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_feedback_editor, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return FeedbackEditorBinding.bind(root);
  }

  @NonNull
  public static FeedbackEditorBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id holding the ID just tried. For example, if num is missing, bg_edit and
    // input were found, submit and title_view were never checked, and the message names num.
    missingId: {
      id = R.id.bg_edit;
      View bgEdit = ViewBindings.findChildViewById(rootView, id);
      if (bgEdit == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.num;
      AppCompatTextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.submit;
      AppCompatTextView submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FeedbackEditorBinding((ConstraintLayout) rootView, bgEdit, input, num, submit,
          titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
