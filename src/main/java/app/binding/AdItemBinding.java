/*
 * Wraps an already-inflated list-item view whose root is a LinearLayout and exposes its ad image,
 * icon and title children as typed fields. The only way in is bind. It looks up each child by id
 * and either returns a filled binding or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class AdItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ad;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private AdItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ad,
      @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.ad = ad;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdItemBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    // Each failed lookup breaks out of this labeled block, which skips the return and lands on the
    // throw. id still holds the value that failed, so that is the id the message names.
    missingId: {
      id = R.id.ad;
      ImageView ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      // This id and the title id are read from a different package's R class than the ad id. Each
      // lookup succeeds only if that constant equals the id the layout assigned.
      id = com.appsflyer.R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new AdItemBinding((LinearLayout) rootView, ad, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
