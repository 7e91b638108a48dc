/*
 * Binds the item_component layout, a ConstraintLayout with an image and a pro label text, built
 * either by inflate or from an existing view via bind. R is imported from a different package than
 * the layout's own. The image id therefore comes from that import, while the layout and the
 * pro_label id are written fully qualified.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.appsflyer.R;

public final class ProLabelItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView proLabel;

  private ProLabelItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView proLabel) {
    this.rootView = rootView;
    this.image = image;
    this.proLabel = proLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is named through the fully qualified R because the imported R belongs to another
    // package.
    View root = inflater.inflate(com.wastickerkit.stickerkit.R.layout.item_component, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProLabelItemBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    missingId: {
      // This lookup finds the image only when the imported constant equals the id the layout
      // assigned.
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.wastickerkit.stickerkit.R.id.pro_label;
      TextView proLabel = ViewBindings.findChildViewById(rootView, id);
      if (proLabel == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root is not a ConstraintLayout.
      return new ProLabelItemBinding((ConstraintLayout) rootView, image, proLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
