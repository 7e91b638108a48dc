/*
 * Gives typed access to the fragment_mine_avatar_way layout. Its root is a ConstraintLayout
 * holding two parallel groups, camera and gallary, each with a Flow helper, a next image and a
 * tips text, plus a placeholder view. Both inflate overloads end in bind, which looks up all seven
 * children by id and throws on the first missing one. The one-argument inflate builds a detached
 * tree for the caller to attach later.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class MineAvatarWayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * camera and gallary are Flow helpers, which position the ConstraintLayout children they
   * reference rather than drawing content of their own.
   */
  @NonNull
  public final Flow camera;

  @NonNull
  public final Flow gallary;

  @NonNull
  public final AppCompatImageView nextCamera;

  @NonNull
  public final AppCompatImageView nextGallary;

  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatTextView tipsCamera;

  @NonNull
  public final AppCompatTextView tipsGallary;

  /**
   * The constructor is private, so every instance has passed through bind's null checks.
   */
  private MineAvatarWayBinding(@NonNull ConstraintLayout rootView, @NonNull Flow camera,
      @NonNull Flow gallary, @NonNull AppCompatImageView nextCamera,
      @NonNull AppCompatImageView nextGallary, @NonNull View placeholder,
      @NonNull AppCompatTextView tipsCamera, @NonNull AppCompatTextView tipsGallary) {
    this.rootView = rootView;
    this.camera = camera;
    this.gallary = gallary;
    this.nextCamera = nextCamera;
    this.nextGallary = nextGallary;
    this.placeholder = placeholder;
    this.tipsCamera = tipsCamera;
    this.tipsGallary = tipsGallary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineAvatarWayBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent from which to build layout parameters for the
    // root. The root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineAvatarWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view equal to the layout's root. With
    // true, inflate would return parent instead, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_mine_avatar_way, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineAvatarWayBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    // A failed lookup leaves id at the value just tried and jumps to the throw. For example, if
    // tips_camera and tips_gallary are both missing, the message names tips_camera, since it is
    // checked first.
    missingId: {
      id = R.id.camera;
      Flow camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      id = R.id.gallary;
      Flow gallary = ViewBindings.findChildViewById(rootView, id);
      if (gallary == null) {
        break missingId;
      }

      id = R.id.next_camera;
      AppCompatImageView nextCamera = ViewBindings.findChildViewById(rootView, id);
      if (nextCamera == null) {
        break missingId;
      }

      id = R.id.next_gallary;
      AppCompatImageView nextGallary = ViewBindings.findChildViewById(rootView, id);
      if (nextGallary == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tips_camera;
      AppCompatTextView tipsCamera = ViewBindings.findChildViewById(rootView, id);
      if (tipsCamera == null) {
        break missingId;
      }

      id = R.id.tips_gallary;
      AppCompatTextView tipsGallary = ViewBindings.findChildViewById(rootView, id);
      if (tipsGallary == null) {
        break missingId;
      }

      // A ClassCastException here means the root passed in is not a ConstraintLayout.
      return new MineAvatarWayBinding((ConstraintLayout) rootView, camera, gallary, nextCamera,
          nextGallary, placeholder, tipsCamera, tipsGallary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
