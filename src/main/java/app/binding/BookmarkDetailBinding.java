/*
 * Turns the inflated bookmark-detail activity layout into one object with a typed, final field for
 * each required view. Both inflate methods end in bind. bind looks up each id in a fixed order and
 * builds the object only when every lookup succeeds. If a lookup fails, it throws and names the
 * missing id. The main field is not looked up: it holds the root view itself, so main and getRoot
 * return the same LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each field is set once in the constructor and never changes, so one instance always describes
 * one inflated view tree.
 */
public final class BookmarkDetailBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which narrows the ViewBinding return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adBadge;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final AVLoadingIndicatorView adLoading;

  @NonNull
  public final FrameLayout adView;

  @NonNull
  public final CardView addBtn;

  @NonNull
  public final TextView addToWhat;

  @NonNull
  public final ImageView animTag;

  @NonNull
  public final View appbarDivider;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final CardView avatarLayout;

  @NonNull
  public final ImageView backBtn;

  /**
   * Despite its name, this field is filled from the cl_user_info id and is typed as a
   * ConstraintLayout, not a CardView.
   */
  @NonNull
  public final ConstraintLayout cardView;

  @NonNull
  public final CardView cvSubscribe;

  @NonNull
  public final RecyclerView detailBookmarkList;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivUserMark;

  @NonNull
  public final LinearLayout llTitleAndCount;

  /**
   * Set to the same object as rootView in bind, with no id lookup of its own.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final TextView stickerTitle;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvBookmarkCount;

  @NonNull
  public final TextView tvBookmarkTitle;

  @NonNull
  public final TextView tvStickerCount;

  @NonNull
  public final TextView tvSubscribe;

  /**
   * Private, so instances come only from bind after every view has been checked non-null.
   * Arguments are assigned by position, so their order must match the constructor call at the end
   * of bind.
   */
  private BookmarkDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView adBadge,
      @NonNull FrameLayout adContainer, @NonNull AVLoadingIndicatorView adLoading,
      @NonNull FrameLayout adView, @NonNull CardView addBtn, @NonNull TextView addToWhat,
      @NonNull ImageView animTag, @NonNull View appbarDivider, @NonNull ImageView avatar,
      @NonNull CardView avatarLayout, @NonNull ImageView backBtn, @NonNull ConstraintLayout cardView,
      @NonNull CardView cvSubscribe, @NonNull RecyclerView detailBookmarkList,
      @NonNull View divider, @NonNull ImageView ivUserMark,
      @NonNull LinearLayout llTitleAndCount, @NonNull LinearLayout main,
      @NonNull ImageView moreBtn, @NonNull TextView stickerTitle,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView title,
      @NonNull TextView tvBookmarkCount, @NonNull TextView tvBookmarkTitle,
      @NonNull TextView tvStickerCount, @NonNull TextView tvSubscribe) {
    this.rootView = rootView;
    this.adBadge = adBadge;
    this.adContainer = adContainer;
    this.adLoading = adLoading;
    this.adView = adView;
    this.addBtn = addBtn;
    this.addToWhat = addToWhat;
    this.animTag = animTag;
    this.appbarDivider = appbarDivider;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.backBtn = backBtn;
    this.cardView = cardView;
    this.cvSubscribe = cvSubscribe;
    this.detailBookmarkList = detailBookmarkList;
    this.divider = divider;
    this.ivUserMark = ivUserMark;
    this.llTitleAndCount = llTitleAndCount;
    this.main = main;
    this.moreBtn = moreBtn;
    this.stickerTitle = stickerTitle;
    this.swipeContainer = swipeContainer;
    this.title = title;
    this.tvBookmarkCount = tvBookmarkCount;
    this.tvBookmarkTitle = tvBookmarkTitle;
    this.tvStickerCount = tvStickerCount;
    this.tvSubscribe = tvSubscribe;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the inflater has no container from which to build
   * the root's layout params.
   */
  @NonNull
  public static BookmarkDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAttached(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because it is dereferenced to add the
   * view. When it is false, parent only supplies layout params.
   */
  @NonNull
  public static BookmarkDetailBinding inflateAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. That way inflate returns the layout's
    // own root rather than parent, which is the view bind needs. Attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_bookmark_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the optional attach, so if a view is missing, the exception is thrown
    // with root already added to parent.
    return bind(root);
  }

  /**
   * Searches the descendants of rootView for each id and stops at the first one missing. For a
   * layout lacking both back_btn and divider, back_btn is checked first, so the error names
   * back_btn.
   */
  @NonNull
  public static BookmarkDetailBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding the id that
    // failed. The block's only normal exit is the return, so code after it runs only on failure.
    missingId: {
      id = R.id.ad_badge;
      ImageView adBadge = ViewBindings.findChildViewById(rootView, id);
      if (adBadge == null) {
        break missingId;
      }

      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_loading;
      AVLoadingIndicatorView adLoading = ViewBindings.findChildViewById(rootView, id);
      if (adLoading == null) {
        break missingId;
      }

      id = R.id.adView;
      FrameLayout adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.add_btn;
      CardView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_to_what;
      TextView addToWhat = ViewBindings.findChildViewById(rootView, id);
      if (addToWhat == null) {
        break missingId;
      }

      id = R.id.anim_tag;
      ImageView animTag = ViewBindings.findChildViewById(rootView, id);
      if (animTag == null) {
        break missingId;
      }

      id = R.id.appbar_divider;
      View appbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (appbarDivider == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      CardView avatarLayout = ViewBindings.findChildViewById(rootView, id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cv_subscribe;
      CardView cvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (cvSubscribe == null) {
        break missingId;
      }

      id = R.id.detail_bookmark_list;
      RecyclerView detailBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (detailBookmarkList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_user_mark;
      ImageView ivUserMark = ViewBindings.findChildViewById(rootView, id);
      if (ivUserMark == null) {
        break missingId;
      }

      id = R.id.ll_title_and_count;
      LinearLayout llTitleAndCount = ViewBindings.findChildViewById(rootView, id);
      if (llTitleAndCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout, and it does
      // so before the later lookups run.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.sticker_title;
      TextView stickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (stickerTitle == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_count;
      TextView tvBookmarkCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkCount == null) {
        break missingId;
      }

      id = R.id.tv_bookmark_title;
      TextView tvBookmarkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBookmarkTitle == null) {
        break missingId;
      }

      id = R.id.tv_sticker_count;
      TextView tvStickerCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStickerCount == null) {
        break missingId;
      }

      id = R.id.tv_subscribe;
      TextView tvSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscribe == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded, so every argument passed here is non-null.
      return new BookmarkDetailBinding((LinearLayout) rootView, adBadge, adContainer, adLoading,
          adView, addBtn, addToWhat, animTag, appbarDivider, avatar, avatarLayout, backBtn,
          cardView, cvSubscribe, detailBookmarkList, divider, ivUserMark, llTitleAndCount, main,
          moreBtn, stickerTitle, swipeContainer, title, tvBookmarkCount, tvBookmarkTitle,
          tvStickerCount, tvSubscribe);
    }
    // getResourceName turns the integer id into its package:type/name form for the message. It
    // throws Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means callers never receive a partly bound object with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
