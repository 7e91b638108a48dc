/*
 * Holds typed references to every child of the view_dlg_guide layout, whose root is a FrameLayout.
 * The children are a close button, an open label, a title, and three matching sets of icon, image,
 * number and tip views. inflate builds the view tree from the layout and hands it to bind. bind
 * resolves all fifteen children by id in a fixed order and throws on the first one it cannot find,
 * so a returned binding never holds a null field. Callers reach the whole tree through getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class GuideDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView closeBtn;

  /**
   * icOne, icTwo and icThree are typed only as View, so callers get only View methods on them
   * without a cast.
   */
  @NonNull
  public final View icOne;

  @NonNull
  public final View icThree;

  @NonNull
  public final View icTwo;

  @NonNull
  public final AppCompatImageView imgOne;

  @NonNull
  public final AppCompatImageView imgThree;

  @NonNull
  public final AppCompatImageView imgTwo;

  @NonNull
  public final AppCompatTextView numOne;

  @NonNull
  public final AppCompatTextView numThree;

  @NonNull
  public final AppCompatTextView numTwo;

  @NonNull
  public final AppCompatTextView open;

  @NonNull
  public final AppCompatTextView tipsOne;

  @NonNull
  public final AppCompatTextView tipsThree;

  @NonNull
  public final AppCompatTextView tipsTwo;

  @NonNull
  public final AppCompatTextView title;

  /**
   * The constructor is private, so instances come only from bind, which has already checked that
   * none of these arguments is null.
   */
  private GuideDialogBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView closeBtn,
      @NonNull View icOne, @NonNull View icThree, @NonNull View icTwo,
      @NonNull AppCompatImageView imgOne, @NonNull AppCompatImageView imgThree,
      @NonNull AppCompatImageView imgTwo, @NonNull AppCompatTextView numOne,
      @NonNull AppCompatTextView numThree, @NonNull AppCompatTextView numTwo,
      @NonNull AppCompatTextView open, @NonNull AppCompatTextView tipsOne,
      @NonNull AppCompatTextView tipsThree, @NonNull AppCompatTextView tipsTwo,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.icOne = icOne;
    this.icThree = icThree;
    this.icTwo = icTwo;
    this.imgOne = imgOne;
    this.imgThree = imgThree;
    this.imgTwo = imgTwo;
    this.numOne = numOne;
    this.numThree = numThree;
    this.numTwo = numTwo;
    this.open = open;
    this.tipsOne = tipsOne;
    this.tipsThree = tipsThree;
    this.tipsTwo = tipsTwo;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout parameters from it. Forcing attachToRoot to
    // false keeps the returned view equal to the layout's root instead of parent, and the add
    // happens below, so the view is attached at most once.
    View root = inflater.inflate(R.layout.view_dlg_guide, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment. If a child is missing, the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static GuideDialogBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    // Lookups run in the order close_btn, ic_one, ic_three, ic_two, img_one and onward. If both
    // img_two and open were absent, only img_two would be reported, because the break happens at
    // the first null.
    missingId: {
      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.ic_one;
      View icOne = ViewBindings.findChildViewById(rootView, id);
      if (icOne == null) {
        break missingId;
      }

      id = R.id.ic_three;
      View icThree = ViewBindings.findChildViewById(rootView, id);
      if (icThree == null) {
        break missingId;
      }

      id = R.id.ic_two;
      View icTwo = ViewBindings.findChildViewById(rootView, id);
      if (icTwo == null) {
        break missingId;
      }

      id = R.id.img_one;
      AppCompatImageView imgOne = ViewBindings.findChildViewById(rootView, id);
      if (imgOne == null) {
        break missingId;
      }

      id = R.id.img_three;
      AppCompatImageView imgThree = ViewBindings.findChildViewById(rootView, id);
      if (imgThree == null) {
        break missingId;
      }

      id = R.id.img_two;
      AppCompatImageView imgTwo = ViewBindings.findChildViewById(rootView, id);
      if (imgTwo == null) {
        break missingId;
      }

      id = R.id.num_one;
      AppCompatTextView numOne = ViewBindings.findChildViewById(rootView, id);
      if (numOne == null) {
        break missingId;
      }

      id = R.id.num_three;
      AppCompatTextView numThree = ViewBindings.findChildViewById(rootView, id);
      if (numThree == null) {
        break missingId;
      }

      id = R.id.num_two;
      AppCompatTextView numTwo = ViewBindings.findChildViewById(rootView, id);
      if (numTwo == null) {
        break missingId;
      }

      id = R.id.open;
      AppCompatTextView open = ViewBindings.findChildViewById(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.tips_one;
      AppCompatTextView tipsOne = ViewBindings.findChildViewById(rootView, id);
      if (tipsOne == null) {
        break missingId;
      }

      id = R.id.tips_three;
      AppCompatTextView tipsThree = ViewBindings.findChildViewById(rootView, id);
      if (tipsThree == null) {
        break missingId;
      }

      id = R.id.tips_two;
      AppCompatTextView tipsTwo = ViewBindings.findChildViewById(rootView, id);
      if (tipsTwo == null) {
        break missingId;
      }

      // The title id comes from a different package's R class than the other ids here. The lookup
      // succeeds only when that constant equals the id the layout gave the title view.
      id = com.appsflyer.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a FrameLayout.
      return new GuideDialogBinding((FrameLayout) rootView, closeBtn, icOne, icThree, icTwo, imgOne,
          imgThree, imgTwo, numOne, numThree, numTwo, open, tipsOne, tipsThree, tipsTwo, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
