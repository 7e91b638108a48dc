/*
 * Binds the dialog_sticker_list_menu layout: a LinearLayout root holding four FrameLayout children
 * under block_btn, delete_btn, report_btn and share_btn. inflate creates the tree and passes it to
 * bind. bind resolves each child in that order and returns a binding only when all four exist;
 * otherwise it throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StickerListMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout blockButton;

  @NonNull
  public final FrameLayout deleteButton;

  @NonNull
  public final FrameLayout reportButton;

  @NonNull
  public final FrameLayout shareButton;

  private StickerListMenuBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout blockButton, @NonNull FrameLayout deleteButton,
      @NonNull FrameLayout reportButton, @NonNull FrameLayout shareButton) {
    this.rootView = rootView;
    this.blockButton = blockButton;
    this.deleteButton = deleteButton;
    this.reportButton = reportButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StickerListMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root; parent only supplies layout params. The explicit
    // addView does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_sticker_list_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickerListMenuBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Example: with block_btn and delete_btn present but report_btn missing, the break leaves id
    // at R.id.report_btn, and share_btn is never searched.
    missingId: {
      id = R.id.block_btn;
      FrameLayout blockButton = ViewBindings.findChildViewById(rootView, id);
      if (blockButton == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      FrameLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.report_btn;
      FrameLayout reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.share_btn;
      FrameLayout shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // Only here is the root cast to LinearLayout; any other root type throws ClassCastException
      // after all four lookups succeeded.
      return new StickerListMenuBinding((LinearLayout) rootView, blockButton, deleteButton,
          reportButton, shareButton);
    }
    // Builds the package:type/entry name of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
