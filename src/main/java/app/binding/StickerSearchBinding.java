/*
 * Holds typed references to the sticker search screen: a ConstraintLayout root with fifteen
 * required children, including two Group helpers and two RecyclerViews. There is no inflate
 * method, so callers pass an already inflated root to bind. bind looks up each child in a fixed
 * order and returns a binding only if all of them are found. An absent child aborts binding with
 * an exception that names its id.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

public final class StickerSearchBinding implements ViewBinding {
  /**
   * Private; callers reach it through getRoot, typed as ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ConstraintLayout bgView;

  public final TextView cancel;

  public final ImageView del;

  /**
   * A ConstraintLayout Group is a helper view that applies its visibility to the views it
   * references, so changing this field's visibility affects all of those views together.
   */
  public final Group hotWordsGroup;

  public final AVLoadingIndicatorView hotWordsLoading;

  public final RecyclerView hotWordsRv;

  public final TextView hotWordsTips;

  public final ImageView icSearch;

  public final EditText input;

  public final FrameLayout loading;

  public final ConstraintLayout searchBar;

  public final Group searchGroup;

  public final RecyclerView stickerRv;

  public final FrameLayout textCreatorContainer;

  public final FrameLayout textCreatorContainerClick;

  /**
   * Called only from bind after all fifteen lookups succeed, so every field holds a non-null view
   * and never changes.
   */
  private StickerSearchBinding(ConstraintLayout rootView,
      ConstraintLayout bgView, TextView cancel, ImageView del,
      Group hotWordsGroup, AVLoadingIndicatorView hotWordsLoading,
      RecyclerView hotWordsRv, TextView hotWordsTips,
      ImageView icSearch, EditText input, FrameLayout loading,
      ConstraintLayout searchBar, Group searchGroup,
      RecyclerView stickerRv, FrameLayout textCreatorContainer,
      FrameLayout textCreatorContainerClick) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.cancel = cancel;
    this.del = del;
    this.hotWordsGroup = hotWordsGroup;
    this.hotWordsLoading = hotWordsLoading;
    this.hotWordsRv = hotWordsRv;
    this.hotWordsTips = hotWordsTips;
    this.icSearch = icSearch;
    this.input = input;
    this.loading = loading;
    this.searchBar = searchBar;
    this.searchGroup = searchGroup;
    this.stickerRv = stickerRv;
    this.textCreatorContainer = textCreatorContainer;
    this.textCreatorContainerClick = textCreatorContainerClick;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fails on the first child that cannot be found, in the order below. If several are missing,
   * only the earliest, for example bg_view before cancel, appears in the message.
   */
  public static StickerSearchBinding bind(View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.bg_view;
      // The target type comes from this assignment. If the view under this id is not a
      // ConstraintLayout, a ClassCastException is thrown here instead of a null result.
      ConstraintLayout bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.del;
      ImageView del = ViewBindings.findChildViewById(rootView, id);
      if (del == null) {
        break missingId;
      }

      id = R.id.hot_words_group;
      Group hotWordsGroup = ViewBindings.findChildViewById(rootView, id);
      if (hotWordsGroup == null) {
        break missingId;
      }

      id = R.id.hot_words_loading;
      AVLoadingIndicatorView hotWordsLoading = ViewBindings.findChildViewById(rootView, id);
      if (hotWordsLoading == null) {
        break missingId;
      }

      id = R.id.hot_words_rv;
      RecyclerView hotWordsRv = ViewBindings.findChildViewById(rootView, id);
      if (hotWordsRv == null) {
        break missingId;
      }

      id = R.id.hot_words_tips;
      TextView hotWordsTips = ViewBindings.findChildViewById(rootView, id);
      if (hotWordsTips == null) {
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

      id = com.appsflyer.R.id.search_bar;
      ConstraintLayout searchBar = ViewBindings.findChildViewById(rootView, id);
      if (searchBar == null) {
        break missingId;
      }

      id = R.id.search_group;
      Group searchGroup = ViewBindings.findChildViewById(rootView, id);
      if (searchGroup == null) {
        break missingId;
      }

      // The emotion sticker choice binding uses R.id.sticker_rv too. Each lookup searches only
      // under the root it is given, so the two layouts do not clash.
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

      // Arguments are matched by position. Several pairs share a type, such as the two Groups and
      // the two RecyclerViews, so swapping them would compile but bind the wrong views.
      return new StickerSearchBinding((ConstraintLayout) rootView, bgView, cancel, del,
          hotWordsGroup, hotWordsLoading, hotWordsRv, hotWordsTips, icSearch, input, loading,
          searchBar, searchGroup, stickerRv, textCreatorContainer, textCreatorContainerClick);
    }
    // getResourceName renders the id as package:type/entry, and throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as a resource or state exception, so
    // callers catching by type must catch that.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
