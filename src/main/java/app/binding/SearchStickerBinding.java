/*
 * Exposes the children of a search screen rooted at a ConstraintLayout. The children are the back,
 * del and ic_search images, the EditText input, a loading FrameLayout, the search bar and
 * container, the sticker RecyclerView, two text-creator frames and the title bar. There is no
 * inflate here, so callers inflate the layout themselves and pass its root to bind. bind resolves
 * the eleven children in a fixed order and throws on the first missing id.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class SearchStickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final ImageView del;

  @NonNull
  public final ImageView icSearch;

  /**
   * input is typed as EditText, so callers can read or watch its text directly without a cast.
   */
  @NonNull
  public final EditText input;

  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final ConstraintLayout searchBar;

  @NonNull
  public final ConstraintLayout searchContainer;

  /**
   * bind only locates this RecyclerView and sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView stickerRv;

  @NonNull
  public final FrameLayout textCreatorContainer;

  /**
   * This frame is separate from textCreatorContainer. Both ids must be present, and each maps to
   * its own FrameLayout.
   */
  @NonNull
  public final FrameLayout textCreatorContainerClick;

  @NonNull
  public final ConstraintLayout titleBar;

  /**
   * The constructor is private, so instances come only from bind after every lookup has returned
   * non-null.
   */
  private SearchStickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull ImageView del, @NonNull ImageView icSearch, @NonNull EditText input,
      @NonNull FrameLayout loading, @NonNull ConstraintLayout searchBar,
      @NonNull ConstraintLayout searchContainer, @NonNull RecyclerView stickerRv,
      @NonNull FrameLayout textCreatorContainer, @NonNull FrameLayout textCreatorContainerClick,
      @NonNull ConstraintLayout titleBar) {
    this.rootView = rootView;
    this.back = back;
    this.del = del;
    this.icSearch = icSearch;
    this.input = input;
    this.loading = loading;
    this.searchBar = searchBar;
    this.searchContainer = searchContainer;
    this.stickerRv = stickerRv;
    this.textCreatorContainer = textCreatorContainer;
    this.textCreatorContainerClick = textCreatorContainerClick;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchStickerBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing id is reported below.
    int id;
    // When the block is left by break, id holds the lookup that failed. The message below
    // therefore names exactly the first absent child in this order.
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.del;
      ImageView del = ViewBindings.findChildViewById(rootView, id);
      if (del == null) {
        break missingId;
      }

      id = R.id.ic_search;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The search_bar id constant is read from a different package's R than the rest. This lookup
      // depends on that constant matching the id in the inflated layout.
      id = com.appsflyer.R.id.search_bar;
      ConstraintLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_container;
      ConstraintLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.sticker_rv;
      RecyclerView stickerRv = ViewBindings.findChildViewById(rootView, id);
      if (stickerRv == null) {
        break missingId;
      }

      id = R.id.text_creator_container;
      FrameLayout textCreatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainer == null) {
        break missingId;
      }

      id = R.id.text_creator_container_click;
      FrameLayout textCreatorContainerClick = ViewBindings.findChildViewById(rootView, id);
      if (textCreatorContainerClick == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new SearchStickerBinding((ConstraintLayout) rootView, back, del, icSearch, input,
          loading, searchBar, searchContainer, stickerRv, textCreatorContainer,
          textCreatorContainerClick, titleBar);
    }
    // Both exceptions abort binding entirely, so a partial binding is never returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
