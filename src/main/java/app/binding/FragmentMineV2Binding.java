/*
 * Binds the fragment_mine_v2 layout, whose FrameLayout root must hold twenty-four required
 * children of mixed types. Among them are an AppBarLayout, a Toolbar, a TabLayout, a ViewPager2,
 * two CardViews, and a set of image and text views. inflate builds the tree from that layout and
 * passes its root to bind, which looks each child up by id in a fixed order and keeps them with
 * the root in public final fields. The first id that cannot be found stops bind with a
 * NullPointerException naming it. The binding only holds references, so callers fill in and wire
 * the views after bind returns.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.mine.fragment.StatusBarSizeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentMineV2Binding implements ViewBinding {
  /**
   * This field is private and reachable only through getRoot. It is the very view passed to bind,
   * narrowed to FrameLayout, so a caller attaching getRoot attaches the whole bound tree.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView bg;

  @NonNull
  public final CardView cardAvatar;

  /**
   * Declared as StatusBarSizeView, so the view under cl_top_status must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final StatusBarSizeView clTopStatus;

  @NonNull
  public final LinearLayout llFollows;

  @NonNull
  public final CardView loginBtn;

  /**
   * numFollowing, numFollows, numSticker, the tips fields and the user fields each need an
   * AppCompatTextView or a subclass under their ids, while pinNameTv and profile accept any
   * TextView. A type mismatch fails in bind with ClassCastException, not NullPointerException.
   */
  @NonNull
  public final AppCompatTextView numFollowing;

  @NonNull
  public final AppCompatTextView numFollows;

  @NonNull
  public final AppCompatTextView numSticker;

  @NonNull
  public final TextView pinNameTv;

  @NonNull
  public final TextView profile;

  @NonNull
  public final ImageView settings;

  @NonNull
  public final ImageView settingsIv;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final AppCompatTextView tipsFollowing;

  @NonNull
  public final AppCompatTextView tipsFollows;

  @NonNull
  public final AppCompatTextView tipsSticker;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView userLink;

  @NonNull
  public final AppCompatTextView userLoginTips;

  @NonNull
  public final AppCompatTextView userNickname;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Filled from the id wa_grouop, exactly as spelled in bind. Renaming that id in the layout to
   * match the field name would make bind throw for it.
   */
  @NonNull
  public final FrameLayout waGroup;

  /**
   * The constructor is private, so every instance comes from bind after all twenty-four lookups
   * succeed. The parameters follow the same order as the fields and the lookups.
   */
  private FragmentMineV2Binding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView avatar, @NonNull ImageView bg, @NonNull CardView cardAvatar,
      @NonNull StatusBarSizeView clTopStatus, @NonNull LinearLayout llFollows,
      @NonNull CardView loginBtn, @NonNull AppCompatTextView numFollowing,
      @NonNull AppCompatTextView numFollows, @NonNull AppCompatTextView numSticker,
      @NonNull TextView pinNameTv, @NonNull TextView profile, @NonNull ImageView settings,
      @NonNull ImageView settingsIv, @NonNull TabLayout tabLayout,
      @NonNull AppCompatTextView tipsFollowing, @NonNull AppCompatTextView tipsFollows,
      @NonNull AppCompatTextView tipsSticker, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView userLink, @NonNull AppCompatTextView userLoginTips,
      @NonNull AppCompatTextView userNickname, @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout waGroup) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatar = avatar;
    this.bg = bg;
    this.cardAvatar = cardAvatar;
    this.clTopStatus = clTopStatus;
    this.llFollows = llFollows;
    this.loginBtn = loginBtn;
    this.numFollowing = numFollowing;
    this.numFollows = numFollows;
    this.numSticker = numSticker;
    this.pinNameTv = pinNameTv;
    this.profile = profile;
    this.settings = settings;
    this.settingsIv = settingsIv;
    this.tabLayout = tabLayout;
    this.tipsFollowing = tipsFollowing;
    this.tipsFollows = tipsFollows;
    this.tipsSticker = tipsSticker;
    this.toolbar = toolbar;
    this.userLink = userLink;
    this.userLoginTips = userLoginTips;
    this.userNickname = userNickname;
    this.viewPager = viewPager;
    this.waGroup = waGroup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The parent goes to the inflater only so the root can take layout params from it. attachToRoot
   * stays false, and the root is added by the addView below at most once, so a true attachToParent
   * needs a non-null parent.
   */
  @NonNull
  public static FragmentMineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_mine_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineV2Binding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    // Lookups go from app_bar_layout first to wa_grouop last. findChildViewById is generic, so the
    // cast to each declared type happens at the assignment. A view of the wrong class throws
    // ClassCastException there, while an absent id gives null and breaks out.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.card_avatar;
      CardView cardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (cardAvatar == null) {
        break missingId;
      }

      id = R.id.cl_top_status;
      StatusBarSizeView clTopStatus = ViewBindings.findChildViewById(rootView, id);
      if (clTopStatus == null) {
        break missingId;
      }

      id = R.id.ll_follows;
      LinearLayout llFollows = ViewBindings.findChildViewById(rootView, id);
      if (llFollows == null) {
        break missingId;
      }

      id = R.id.login_btn;
      CardView loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.num_following;
      AppCompatTextView numFollowing = ViewBindings.findChildViewById(rootView, id);
      if (numFollowing == null) {
        break missingId;
      }

      id = R.id.num_follows;
      AppCompatTextView numFollows = ViewBindings.findChildViewById(rootView, id);
      if (numFollows == null) {
        break missingId;
      }

      id = R.id.num_sticker;
      AppCompatTextView numSticker = ViewBindings.findChildViewById(rootView, id);
      if (numSticker == null) {
        break missingId;
      }

      id = R.id.pin_name_tv;
      TextView pinNameTv = ViewBindings.findChildViewById(rootView, id);
      if (pinNameTv == null) {
        break missingId;
      }

      id = R.id.profile;
      TextView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      // settings and settings_iv are separate ids with separate ImageView fields. Both must be
      // present, and finding one does not satisfy the other.
      id = R.id.settings;
      ImageView settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      id = R.id.settings_iv;
      ImageView settingsIv = ViewBindings.findChildViewById(rootView, id);
      if (settingsIv == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tips_following;
      AppCompatTextView tipsFollowing = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollowing == null) {
        break missingId;
      }

      id = R.id.tips_follows;
      AppCompatTextView tipsFollows = ViewBindings.findChildViewById(rootView, id);
      if (tipsFollows == null) {
        break missingId;
      }

      id = R.id.tips_sticker;
      AppCompatTextView tipsSticker = ViewBindings.findChildViewById(rootView, id);
      if (tipsSticker == null) {
        break missingId;
      }

      // With a layout missing both toolbar and view_pager, this check fails first, so the message
      // names toolbar and the view_pager lookup never runs. Fixing toolbar alone would then
      // surface view_pager on the next call.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_link;
      AppCompatTextView userLink = ViewBindings.findChildViewById(rootView, id);
      if (userLink == null) {
        break missingId;
      }

      id = R.id.user_login_tips;
      AppCompatTextView userLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (userLoginTips == null) {
        break missingId;
      }

      id = R.id.user_nickname;
      AppCompatTextView userNickname = ViewBindings.findChildViewById(rootView, id);
      if (userNickname == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.wa_grouop;
      FrameLayout waGroup = ViewBindings.findChildViewById(rootView, id);
      if (waGroup == null) {
        break missingId;
      }

      // rootView is cast only here, after every child is found. A root that is not a FrameLayout
      // therefore still passes all lookups and then throws ClassCastException at this line.
      return new FragmentMineV2Binding((FrameLayout) rootView, appBarLayout, avatar, bg, cardAvatar,
          clTopStatus, llFollows, loginBtn, numFollowing, numFollows, numSticker, pinNameTv,
          profile, settings, settingsIv, tabLayout, tipsFollowing, tipsFollows, tipsSticker,
          toolbar, userLink, userLoginTips, userNickname, viewPager, waGroup);
    }
    // getResourceName turns the int id back into its full name, package:id/entry, so the message
    // names the missing entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
