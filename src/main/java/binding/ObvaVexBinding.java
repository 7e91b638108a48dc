/*
 * Wraps the Mine tab's created-sticker layout. inflate builds the tree from
 * fragment_mine_tab_sticker_created and passes the root to bind. bind looks up six required views
 * in a fixed order: the two create buttons, the empty view, the new-sticker dot, the list and the
 * refresh layout. It throws a NullPointerException naming the first one it cannot find. On
 * success, every view is kept in a final field next to the FrameLayout root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/**
 * Binds fragment_mine_tab_sticker_created (the Mine "Created" stickers tab): the list in its
 * pull-to-refresh, and the empty view with its create buttons.
 */
public final class ObvaVexBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final View createPackButton;

  @NonNull
  public final View createStickerButton;

  @NonNull
  public final View emptyView;

  @NonNull
  public final View newStickerDot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * The constructor is private, so instances come only from bind after every view has been found.
   */
  private ObvaVexBinding(@NonNull FrameLayout root, @NonNull View createPackButton,
      @NonNull View createStickerButton, @NonNull View emptyView, @NonNull View newStickerDot,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.root = root;
    this.createPackButton = createPackButton;
    this.createStickerButton = createStickerButton;
    this.emptyView = emptyView;
    this.newStickerDot = newStickerDot;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ObvaVexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_tab_sticker_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ObvaVexBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, and the first failure stops the rest. For example, if
    // empty_view and swipe_refresh are both missing, the message names only empty_view.
    missingId: {
      id = R.id.create_pack_button;
      View createPackButton = ViewBindings.findChildViewById(rootView, id);
      if (createPackButton == null) {
        break missingId;
      }

      id = R.id.create_sticker_button;
      View createStickerButton = ViewBindings.findChildViewById(rootView, id);
      if (createStickerButton == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.new_sticker_dot;
      View newStickerDot = ViewBindings.findChildViewById(rootView, id);
      if (newStickerDot == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The casts keep the exact list and refresh types, so callers can use their specific methods
      // without casting again.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // This is reached only when all six lookups returned a view. The root itself must be a
      // FrameLayout.
      return new ObvaVexBinding((FrameLayout) rootView, createPackButton, createStickerButton,
          emptyView, newStickerDot, recyclerView, swipeRefresh);
    }
    // At this point id still holds the last id tried, which is the one that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
