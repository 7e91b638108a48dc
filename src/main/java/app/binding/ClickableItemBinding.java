/*
 * Wraps an already inflated view and keeps typed references to nine of its descendants, each found
 * by a fixed resource ID. bind is the only factory. It looks the IDs up in a fixed order, stops at
 * the first one not found and throws with that ID's resource name. If every lookup succeeds, it
 * passes the root and all nine views to the private constructor. No inflate method exists here, so
 * the caller must inflate the layout, and its root must be a LinearLayout.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class ClickableItemBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as LinearLayout rather
   * than as a plain View.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CardView clickView;

  @NonNull
  public final CardView clickView2;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout container2;

  @NonNull
  public final ImageView img;

  @NonNull
  public final ImageView img2;

  @NonNull
  public final TextView index;

  @NonNull
  public final ImageView text;

  @NonNull
  public final ImageView text2;

  /**
   * Private, so bind is the only way to get an instance, and every field is set from a lookup that
   * succeeded.
   */
  private ClickableItemBinding(@NonNull LinearLayout root, @NonNull CardView clickView,
      @NonNull CardView clickView2, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout container2, @NonNull ImageView img, @NonNull ImageView img2,
      @NonNull TextView index, @NonNull ImageView text, @NonNull ImageView text2) {
    this.root = root;
    this.clickView = clickView;
    this.clickView2 = clickView2;
    this.container = container;
    this.container2 = container2;
    this.img = img;
    this.img2 = img2;
    this.index = index;
    this.text = text;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ClickableItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks to the code after it. id still holds the ID that
    // failed, because it is reassigned just before each lookup.
    missingId: {
      id = R.id.click_view;
      CardView clickView = ViewBindings.findChildViewById(rootView, id);
      if (clickView == null) {
        break missingId;
      }

      id = R.id.click_view_2;
      CardView clickView2 = ViewBindings.findChildViewById(rootView, id);
      if (clickView2 == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_2;
      ConstraintLayout container2 = ViewBindings.findChildViewById(rootView, id);
      if (container2 == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_2;
      ImageView img2 = ViewBindings.findChildViewById(rootView, id);
      if (img2 == null) {
        break missingId;
      }

      id = R.id.index;
      TextView index = ViewBindings.findChildViewById(rootView, id);
      if (index == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.text;
      ImageView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.text_2;
      ImageView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout, even when all
      // nine children were found.
      return new ClickableItemBinding((LinearLayout) rootView, clickView, clickView2, container,
          container2, img, img2, index, text, text2);
    }
    // Reached only through a break. For example, if img_2 is absent, the seven lookups after it
    // never run, and the message ends with img_2's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
