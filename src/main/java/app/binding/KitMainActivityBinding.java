/*
 * Binds the activity_kit_main layout, whose FrameLayout root holds a custom bottom bar and a
 * custom view pager; bind throws a NullPointerException naming whichever of the two is absent
 * first. Besides the three-argument inflate, it offers a one-argument form that passes no parent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.moudle.main.KitMainBottomBar;
import com.bratelio.sticker.widgets.CustomViewPager;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KitMainActivityBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final KitMainBottomBar bottomBar;

  public final CustomViewPager viewPager;

  private KitMainActivityBinding(FrameLayout rootView,
      KitMainBottomBar bottomBar, CustomViewPager viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.viewPager = viewPager;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static KitMainActivityBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not turned into layout params.
    // attachToParent must stay false here, because addView on a null parent would throw.
    return inflate(inflater, null, false);
  }

  public static KitMainActivityBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_kit_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static KitMainActivityBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.nav_bottom_container;
      // The layout id is nav_bottom_container, not a name matching the bottomBar field.
      KitMainBottomBar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new KitMainActivityBinding((FrameLayout) rootView, bottomBar, viewPager);
    }
    // Resolves the numeric id of the first missing view to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
