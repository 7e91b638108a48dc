/*
 * Binds the activity_settings layout, a LinearLayout root with thirty child views. These include a
 * scroll container, a user info block, login and notification tip texts, a notification switch and
 * nine MineSettingsItemView rows. Both inflate overloads end in bind, which searches each id in a
 * fixed order and returns a binding only when every view is found. The object holds nothing but
 * these final references, so each inflate or bind call yields a separate set tied to that one view
 * tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.mine.view.MineSettingsItemView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView avatarNew;

  /**
   * bgNotiLeft is typed as plain View, so only View methods are reachable on it without a cast.
   */
  @NonNull
  public final View bgNotiLeft;

  /**
   * Declared as TextView, so any TextView subclass in the layout, a Button included, satisfies
   * this lookup.
   */
  @NonNull
  public final TextView btEraseUserData;

  @NonNull
  public final ConstraintLayout clUserInfo;

  /**
   * clear and the other MineSettingsItemView fields need that class, or a subclass, at their ids.
   * The lookup's generic result is cast on assignment, so any other widget type at one of these
   * ids throws ClassCastException inside bind.
   */
  @NonNull
  public final MineSettingsItemView clear;

  @NonNull
  public final MineSettingsItemView cmp;

  @NonNull
  public final ImageView commonBack;

  @NonNull
  public final MineSettingsItemView debugView;

  @NonNull
  public final AppCompatTextView edit;

  @NonNull
  public final MineSettingsItemView feedback;

  /**
   * groupLoginTips and groupNotLoginTips are separate Groups; each changes only the views it
   * references, so toggling one leaves the other's views as they were.
   */
  @NonNull
  public final Group groupLoginTips;

  @NonNull
  public final Group groupNotLoginTips;

  @NonNull
  public final AppCompatImageView icNoti;

  @NonNull
  public final View itemNoti;

  @NonNull
  public final AppCompatTextView nickname;

  /**
   * notiArea is a Group too, so its visibility setting reaches every view it references in the
   * constraint layout at once.
   */
  @NonNull
  public final Group notiArea;

  @NonNull
  public final View placeholder;

  @NonNull
  public final MineSettingsItemView privacy;

  @NonNull
  public final MineSettingsItemView rate;

  /**
   * scrollContainer is the NestedScrollView found under the root, not the root itself; getRoot
   * returns the outer LinearLayout.
   */
  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final MineSettingsItemView settingsShareApp;

  @NonNull
  public final SwitchCompat switchNoti;

  @NonNull
  public final AppCompatTextView tipsLogin1;

  @NonNull
  public final AppCompatTextView tipsLogin2;

  @NonNull
  public final AppCompatTextView tipsNoti;

  @NonNull
  public final AppCompatTextView tipsNoti2;

  /**
   * tipsSignOut is typed as AppCompatButton, so a plain TextView at this id would fail the cast
   * when bind assigns it.
   */
  @NonNull
  public final AppCompatButton tipsSignOut;

  @NonNull
  public final MineSettingsItemView tos;

  @NonNull
  public final MineSettingsItemView version;

  /**
   * Private, so bind is the only way to build an instance, and every field is non-null once bind
   * returns.
   */
  private SettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView avatarNew, @NonNull View bgNotiLeft, @NonNull TextView btEraseUserData,
      @NonNull ConstraintLayout clUserInfo, @NonNull MineSettingsItemView clear,
      @NonNull MineSettingsItemView cmp, @NonNull ImageView commonBack,
      @NonNull MineSettingsItemView debugView, @NonNull AppCompatTextView edit,
      @NonNull MineSettingsItemView feedback, @NonNull Group groupLoginTips,
      @NonNull Group groupNotLoginTips, @NonNull AppCompatImageView icNoti, @NonNull View itemNoti,
      @NonNull AppCompatTextView nickname, @NonNull Group notiArea, @NonNull View placeholder,
      @NonNull MineSettingsItemView privacy, @NonNull MineSettingsItemView rate,
      @NonNull NestedScrollView scrollContainer, @NonNull MineSettingsItemView settingsShareApp,
      @NonNull SwitchCompat switchNoti, @NonNull AppCompatTextView tipsLogin1,
      @NonNull AppCompatTextView tipsLogin2, @NonNull AppCompatTextView tipsNoti,
      @NonNull AppCompatTextView tipsNoti2, @NonNull AppCompatButton tipsSignOut,
      @NonNull MineSettingsItemView tos, @NonNull MineSettingsItemView version) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarNew = avatarNew;
    this.bgNotiLeft = bgNotiLeft;
    this.btEraseUserData = btEraseUserData;
    this.clUserInfo = clUserInfo;
    this.clear = clear;
    this.cmp = cmp;
    this.commonBack = commonBack;
    this.debugView = debugView;
    this.edit = edit;
    this.feedback = feedback;
    this.groupLoginTips = groupLoginTips;
    this.groupNotLoginTips = groupNotLoginTips;
    this.icNoti = icNoti;
    this.itemNoti = itemNoti;
    this.nickname = nickname;
    this.notiArea = notiArea;
    this.placeholder = placeholder;
    this.privacy = privacy;
    this.rate = rate;
    this.scrollContainer = scrollContainer;
    this.settingsShareApp = settingsShareApp;
    this.switchNoti = switchNoti;
    this.tipsLogin1 = tipsLogin1;
    this.tipsLogin2 = tipsLogin2;
    this.tipsNoti = tipsNoti;
    this.tipsNoti2 = tipsNoti2;
    this.tipsSignOut = tipsSignOut;
    this.tos = tos;
    this.version = version;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the inflater has no parent from which to build LayoutParams. The
   * root's layout_ attributes then take effect only once some later container adds the view.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added by hand below, after
    // inflation, and only when asked. A null parent with attachToParent true throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // The labelled block lets every failed lookup share one exit. Each step writes id before it
    // searches, so the code after the block always knows which view was missing.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_new;
      ImageView avatarNew = ViewBindings.findChildViewById(rootView, id);
      if (avatarNew == null) {
        break missingId;
      }

      id = R.id.bg_noti_left;
      View bgNotiLeft = ViewBindings.findChildViewById(rootView, id);
      if (bgNotiLeft == null) {
        break missingId;
      }

      id = R.id.btEraseUserData;
      TextView btEraseUserData = ViewBindings.findChildViewById(rootView, id);
      if (btEraseUserData == null) {
        break missingId;
      }

      id = R.id.cl_user_info;
      ConstraintLayout clUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUserInfo == null) {
        break missingId;
      }

      id = R.id.clear;
      MineSettingsItemView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.cmp;
      MineSettingsItemView cmp = ViewBindings.findChildViewById(rootView, id);
      if (cmp == null) {
        break missingId;
      }

      id = R.id.common_back;
      ImageView commonBack = ViewBindings.findChildViewById(rootView, id);
      if (commonBack == null) {
        break missingId;
      }

      id = R.id.debug_view;
      MineSettingsItemView debugView = ViewBindings.findChildViewById(rootView, id);
      if (debugView == null) {
        break missingId;
      }

      id = R.id.edit;
      AppCompatTextView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.feedback;
      MineSettingsItemView feedback = ViewBindings.findChildViewById(rootView, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.group_login_tips;
      Group groupLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (groupLoginTips == null) {
        break missingId;
      }

      id = R.id.group_not_login_tips;
      Group groupNotLoginTips = ViewBindings.findChildViewById(rootView, id);
      if (groupNotLoginTips == null) {
        break missingId;
      }

      id = R.id.ic_noti;
      AppCompatImageView icNoti = ViewBindings.findChildViewById(rootView, id);
      if (icNoti == null) {
        break missingId;
      }

      id = R.id.item_noti;
      View itemNoti = ViewBindings.findChildViewById(rootView, id);
      if (itemNoti == null) {
        break missingId;
      }

      // Other layouts may reuse the nickname id. The search covers only views under rootView, so a
      // view with the same id in another tree is never returned here.
      id = R.id.nickname;
      AppCompatTextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.noti_area;
      Group notiArea = ViewBindings.findChildViewById(rootView, id);
      if (notiArea == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.privacy;
      MineSettingsItemView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.rate;
      MineSettingsItemView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.settings_share_app;
      MineSettingsItemView settingsShareApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsShareApp == null) {
        break missingId;
      }

      id = R.id.switch_noti;
      SwitchCompat switchNoti = ViewBindings.findChildViewById(rootView, id);
      if (switchNoti == null) {
        break missingId;
      }

      id = R.id.tips_login1;
      AppCompatTextView tipsLogin1 = ViewBindings.findChildViewById(rootView, id);
      if (tipsLogin1 == null) {
        break missingId;
      }

      id = R.id.tips_login2;
      AppCompatTextView tipsLogin2 = ViewBindings.findChildViewById(rootView, id);
      if (tipsLogin2 == null) {
        break missingId;
      }

      id = R.id.tips_noti;
      AppCompatTextView tipsNoti = ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti == null) {
        break missingId;
      }

      id = R.id.tips_noti2;
      AppCompatTextView tipsNoti2 = ViewBindings.findChildViewById(rootView, id);
      if (tipsNoti2 == null) {
        break missingId;
      }

      id = R.id.tips_sign_out;
      AppCompatButton tipsSignOut = ViewBindings.findChildViewById(rootView, id);
      if (tipsSignOut == null) {
        break missingId;
      }

      id = R.id.tos;
      MineSettingsItemView tos = ViewBindings.findChildViewById(rootView, id);
      if (tos == null) {
        break missingId;
      }

      id = R.id.version;
      MineSettingsItemView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Thirty-one arguments must follow the constructor's parameter order. Many share a type,
      // such as the nine MineSettingsItemView rows and the AppCompatTextView tips, so a misplaced
      // argument compiles but points a field at the wrong view.
      return new SettingsBinding((LinearLayout) rootView, avatar, avatarNew, bgNotiLeft,
          btEraseUserData, clUserInfo, clear, cmp, commonBack, debugView, edit, feedback,
          groupLoginTips, groupNotLoginTips, icNoti, itemNoti, nickname, notiArea, placeholder,
          privacy, rate, scrollContainer, settingsShareApp, switchNoti, tipsLogin1, tipsLogin2,
          tipsNoti, tipsNoti2, tipsSignOut, tos, version);
    }
    // For example, if avatar is found but avatar_new is absent, id still holds R.id.avatar_new,
    // and the exception message ends in id/avatar_new.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
