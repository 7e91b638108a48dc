/*
 * Binds the result-sheet container layout. inflate always inflates without attaching, adds the
 * root to the parent by hand when asked, then calls bind to find both required children. bind
 * checks each child in turn and throws with the resource name of the first missing id, so a
 * binding it returns has non-null fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.wastickerkit.stickerkit.R;

/**
 * Binds dialog_anim_maker_result_container: the sheet (bottom_sheet) holding the result fragment's container.
 */
public final class DialogAnimMakerResultContainerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout bottomSheet;

  @NonNull
  public final FragmentContainerView fragmentContainerViewId;

  private DialogAnimMakerResultContainerBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout bottomSheet, @NonNull FragmentContainerView fragmentContainerViewId) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.fragmentContainerViewId = fragmentContainerViewId;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAnimMakerResultContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAnimMakerResultContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand makes the new root, not the parent, the thing that
    // gets bound; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_anim_maker_result_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAnimMakerResultContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out to one shared error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.bottom_sheet;
      FrameLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.fragment_container_view_id;
      FragmentContainerView fragmentContainerViewId = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerViewId == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CoordinatorLayout.
      return new DialogAnimMakerResultContainerBinding((CoordinatorLayout) rootView, bottomSheet, fragmentContainerViewId);
    }
    // getResourceName yields the full name in package:id/entry form, such as the bottom_sheet id,
    // which makes the message point at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
