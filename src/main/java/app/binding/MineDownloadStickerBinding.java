/*
 * Binds the item_mine_download_sticker layout, whose root must be a FrameLayout, to four child
 * views. inflate builds the layout detached, attaches it to a given container if asked, and hands
 * the root to bind. bind looks up container, lock, more and preview in that order and throws for
 * the first one missing; otherwise it returns a binding holding all four.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.ads.widget.RectFrameLayout;

public final class MineDownloadStickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RectFrameLayout container;

  @NonNull
  public final ImageView lock;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ImageView preview;

  private MineDownloadStickerBinding(@NonNull FrameLayout rootView,
      @NonNull RectFrameLayout container, @NonNull ImageView lock, @NonNull ImageView more,
      @NonNull ImageView preview) {
    this.rootView = rootView;
    this.container = container;
    this.lock = lock;
    this.more = more;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineDownloadStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The container only supplies layout params; attachToRoot is false so bind gets the layout's
    // own root rather than parent.
    View root = inflater.inflate(R.layout.item_mine_download_sticker, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineDownloadStickerBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // If preview were absent, the first three lookups would succeed and id would stay at
    // R.id.preview when the break reaches the throw.
    missingId: {
      // This id is read from a different package's R class, and the view found must be a
      // RectFrameLayout, or the typed assignment throws ClassCastException.
      id = com.appsflyer.R.id.container;
      RectFrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.lock;
      ImageView lock = ViewBindings.findChildViewById(rootView, id);
      if (lock == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.preview;
      ImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout.
      return new MineDownloadStickerBinding((FrameLayout) rootView, container, lock, more,
          preview);
    }
    // The message names the first missing id in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
