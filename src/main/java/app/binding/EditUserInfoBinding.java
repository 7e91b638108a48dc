/*
 * Holds typed references to the views of the user info editing screen, whose root is a
 * ConstraintLayout. inflate builds the layout and passes its root to bind. bind resolves eleven
 * required children by id and constructs the binding only when all of them exist. The two input
 * background children are typed only as View.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.widgets.CommonTitleView;

public final class EditUserInfoBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView avatar;

  public final ImageView bg;

  public final CommonTitleView commonTitle;

  /**
   * The field and its id use a different word order: this field is filled from R.id.ic_bg_camera.
   */
  public final AppCompatImageView icCameraBg;

  public final AppCompatImageView icCamera;

  /**
   * Typed as plain View, so the view found under this id can be of any class without the cast
   * failing.
   */
  public final View nameBgInput;

  public final AppCompatEditText nameInput;

  public final AppCompatTextView nameTipsUserHint;

  public final View websiteBgInput;

  public final AppCompatEditText websiteInput;

  public final AppCompatTextView websiteTipsUserHint;

  private EditUserInfoBinding(ConstraintLayout rootView, ImageView avatar,
      ImageView bg, CommonTitleView commonTitle,
      AppCompatImageView icCameraBg, AppCompatImageView icCamera,
      View nameBgInput, AppCompatEditText nameInput,
      AppCompatTextView nameTipsUserHint, View websiteBgInput,
      AppCompatEditText websiteInput, AppCompatTextView websiteTipsUserHint) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bg = bg;
    this.commonTitle = commonTitle;
    this.icCameraBg = icCameraBg;
    this.icCamera = icCamera;
    this.nameBgInput = nameBgInput;
    this.nameInput = nameInput;
    this.nameTipsUserHint = nameTipsUserHint;
    this.websiteBgInput = websiteBgInput;
    this.websiteInput = websiteInput;
    this.websiteTipsUserHint = websiteTipsUserHint;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root gets no layout params from its XML layout_ attributes until
   * it is added to a parent.
   */
  public static EditUserInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static EditUserInfoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root by hand below, so bind always receives the
    // inflated root. Passing parent still lets the inflater create layout params for the root.
    View root = inflater.inflate(R.layout.fragment_edit_user_info, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order the constructor takes its arguments. The first lookup that returns
   * null ends the search and decides which id the exception names.
   */
  public static EditUserInfoBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.common_title;
      // The view found under this id must be a CommonTitleView; any other class makes the inferred
      // cast throw ClassCastException.
      CommonTitleView commonTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonTitle == null) {
        break missingId;
      }

      id = R.id.ic_bg_camera;
      AppCompatImageView icCameraBg = ViewBindings.findChildViewById(rootView, id);
      if (icCameraBg == null) {
        break missingId;
      }

      id = R.id.ic_camera;
      AppCompatImageView icCamera = ViewBindings.findChildViewById(rootView, id);
      if (icCamera == null) {
        break missingId;
      }

      id = R.id.name_bg_input;
      View nameBgInput = ViewBindings.findChildViewById(rootView, id);
      if (nameBgInput == null) {
        break missingId;
      }

      id = R.id.name_input;
      AppCompatEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.name_tips_user_hint;
      AppCompatTextView nameTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (nameTipsUserHint == null) {
        break missingId;
      }

      id = R.id.website_bg_input;
      View websiteBgInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteBgInput == null) {
        break missingId;
      }

      id = R.id.website_input;
      AppCompatEditText websiteInput = ViewBindings.findChildViewById(rootView, id);
      if (websiteInput == null) {
        break missingId;
      }

      id = R.id.website_tips_user_hint;
      AppCompatTextView websiteTipsUserHint = ViewBindings.findChildViewById(rootView, id);
      if (websiteTipsUserHint == null) {
        break missingId;
      }

      // Arguments are matched by position. Several share a type, such as the two AppCompatEditText
      // inputs, so swapping them would compile but bind the wrong views.
      return new EditUserInfoBinding((ConstraintLayout) rootView, avatar, bg, commonTitle,
          icCameraBg, icCamera, nameBgInput, nameInput, nameTipsUserHint, websiteBgInput,
          websiteInput, websiteTipsUserHint);
    }
    // Converts the numeric id to its package:type/entry name; an unknown id throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
