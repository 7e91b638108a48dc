/*
 * Gives typed access to fourteen views under a FrameLayout bottom bar: four ImageViews, three
 * plain Views, two LottieAnimationViews and five FrameLayouts. inflate builds
 * view_kit_main_bottom_bar and hands the root to bind. bind looks up each child in field order,
 * stops at the first one it cannot find, and throws naming that id. Instances come only from bind,
 * so each field of a returned binding refers to a view found under the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainBottomBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView addBtn;

  @NonNull
  public final ImageView addBtnNoSelect;

  @NonNull
  public final ImageView addBtnShake;

  @NonNull
  public final View bottomBarView;

  @NonNull
  public final View homeRedDot;

  @NonNull
  public final LottieAnimationView icHome;

  @NonNull
  public final LottieAnimationView icMine;

  @NonNull
  public final View mineRedDot;

  @NonNull
  public final FrameLayout navHome;

  @NonNull
  public final FrameLayout navHomeContainer;

  @NonNull
  public final FrameLayout navMine;

  @NonNull
  public final FrameLayout navMineContainer;

  @NonNull
  public final ImageView shadowIv;

  @NonNull
  public final FrameLayout touchPreventContainer;

  /**
   * Many parameters share a type: four ImageViews, three Views, two LottieAnimationViews and five
   * FrameLayouts. A reordered argument in bind compiles and silently binds the wrong view, so keep
   * this list and the call at the end of bind in the same order.
   */
  private MainBottomBarBinding(@NonNull FrameLayout root, @NonNull ImageView addBtn,
      @NonNull ImageView addBtnNoSelect, @NonNull ImageView addBtnShake,
      @NonNull View bottomBarView, @NonNull View homeRedDot, @NonNull LottieAnimationView icHome,
      @NonNull LottieAnimationView icMine, @NonNull View mineRedDot, @NonNull FrameLayout navHome,
      @NonNull FrameLayout navHomeContainer, @NonNull FrameLayout navMine,
      @NonNull FrameLayout navMineContainer, @NonNull ImageView shadowIv,
      @NonNull FrameLayout touchPreventContainer) {
    this.root = root;
    this.addBtn = addBtn;
    this.addBtnNoSelect = addBtnNoSelect;
    this.addBtnShake = addBtnShake;
    this.bottomBarView = bottomBarView;
    this.homeRedDot = homeRedDot;
    this.icHome = icHome;
    this.icMine = icMine;
    this.mineRedDot = mineRedDot;
    this.navHome = navHome;
    this.navHomeContainer = navHomeContainer;
    this.navMine = navMine;
    this.navMineContainer = navMineContainer;
    this.shadowIv = shadowIv;
    this.touchPreventContainer = touchPreventContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static MainBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is required here, so the inflater always builds the root's layout params from it. The
    // root is added only when attachToParent is true, and then as the parent's last child.
    View root = inflater.inflate(R.layout.view_kit_main_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBottomBarBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress. When a lookup returns null, the break
    // leaves it pointing at the missing view for the message below.
    int id;
    missingId: {
      // The fourteen lookups run in field order, so a layout missing both ic_home and shadow_iv is
      // reported as missing ic_home, and nothing after that lookup runs.
      id = R.id.add_btn;
      ImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.add_btn_no_select;
      ImageView addBtnNoSelect = ViewBindings.findChildViewById(rootView, id);
      if (addBtnNoSelect == null) {
        break missingId;
      }

      id = R.id.add_btn_shake;
      ImageView addBtnShake = ViewBindings.findChildViewById(rootView, id);
      if (addBtnShake == null) {
        break missingId;
      }

      id = R.id.bottom_bar_view;
      View bottomBarView = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarView == null) {
        break missingId;
      }

      id = R.id.home_red_dot;
      View homeRedDot = ViewBindings.findChildViewById(rootView, id);
      if (homeRedDot == null) {
        break missingId;
      }

      // icHome and icMine are typed as LottieAnimationView. If the views under these ids are of
      // another type, the assignment fails with ClassCastException, not the missing-view error.
      id = R.id.ic_home;
      LottieAnimationView icHome = ViewBindings.findChildViewById(rootView, id);
      if (icHome == null) {
        break missingId;
      }

      id = R.id.ic_mine;
      LottieAnimationView icMine = ViewBindings.findChildViewById(rootView, id);
      if (icMine == null) {
        break missingId;
      }

      id = R.id.mine_red_dot;
      View mineRedDot = ViewBindings.findChildViewById(rootView, id);
      if (mineRedDot == null) {
        break missingId;
      }

      // navHome and navHomeContainer are separate ids and each lookup must succeed; the same holds
      // for navMine and navMineContainer.
      id = R.id.nav_home;
      FrameLayout navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_home_container;
      FrameLayout navHomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (navHomeContainer == null) {
        break missingId;
      }

      id = R.id.nav_mine;
      FrameLayout navMine = ViewBindings.findChildViewById(rootView, id);
      if (navMine == null) {
        break missingId;
      }

      id = R.id.nav_mine_container;
      FrameLayout navMineContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMineContainer == null) {
        break missingId;
      }

      id = R.id.shadow_iv;
      ImageView shadowIv = ViewBindings.findChildViewById(rootView, id);
      if (shadowIv == null) {
        break missingId;
      }

      id = R.id.touch_prevent_container;
      FrameLayout touchPreventContainer = ViewBindings.findChildViewById(rootView, id);
      if (touchPreventContainer == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all fourteen lookups succeed. A root of another type
      // therefore throws ClassCastException rather than the missing-view error.
      return new MainBottomBarBinding((FrameLayout) rootView, addBtn, addBtnNoSelect, addBtnShake,
          bottomBarView, homeRedDot, icHome, icMine, mineRedDot, navHome, navHomeContainer, navMine,
          navMineContainer, shadowIv, touchPreventContainer);
    }
    // Because id was set before each lookup, the resource name in the message is always the first
    // child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
