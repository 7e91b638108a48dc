/*
 * Inflates or wraps the downloaded-stickers fragment view and checks that its empty placeholder
 * and recycler view both exist before building the binding. inflate routes through bind, so both
 * paths throw the same NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/**
 * Binds fragment_mine_download (the Mine "Downloaded" stickers tab): the grid and the empty
 * placeholder.
 */
public final class FragmentMineDownloadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View emptyStickerContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMineDownloadBinding(@NonNull FrameLayout root,
      @NonNull View emptyStickerContainer, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.emptyStickerContainer = emptyStickerContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * parent may be null, but attachToParent set to true with a null parent throws
   * NullPointerException at addView.
   */
  @NonNull
  public static FragmentMineDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run on the placeholder first, then the recycler. If both are missing, id still holds
   * empty_sticker_container when the block breaks, so only that name is reported.
   */
  @NonNull
  public static FragmentMineDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_sticker_container;
      View emptyStickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyStickerContainer == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type throws ClassCastException here after
      // both lookups succeed.
      return new FragmentMineDownloadBinding((FrameLayout) rootView, emptyStickerContainer,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
