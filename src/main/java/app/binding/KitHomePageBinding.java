/*
 * Binds the fragment_kit_home_page layout: a LinearLayout root holding a ComposeView, a search
 * entry with its icon, a tip bar with a close icon, and a TabLayout with a ViewPager. inflate
 * builds the tree and delegates to bind, which fetches seven children by id and reuses the root as
 * container. The binding is built only if every lookup succeeds. A missing child aborts with a
 * NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.wastickerkit.stickerkit.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class KitHomePageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView icSearch;

  @NonNull
  public final CardView notifTipBar;

  @NonNull
  public final ImageView notifTipBarClose;

  @NonNull
  public final LinearLayout searchEnter;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager viewPager;

  private KitHomePageBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull LinearLayout container, @NonNull ImageView icSearch, @NonNull CardView notifTipBar,
      @NonNull ImageView notifTipBarClose, @NonNull LinearLayout searchEnter,
      @NonNull TabLayout tabLayout, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.container = container;
    this.icSearch = icSearch;
    this.notifTipBar = notifTipBar;
    this.notifTipBarClose = notifTipBarClose;
    this.searchEnter = searchEnter;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KitHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so parent only supplies layout params and the single addView
    // below does the attach. A null parent with attachToParent true fails at that addView.
    View root = inflater.inflate(R.layout.fragment_kit_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KitHomePageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Lookups run in a fixed order, and id is updated before each one, so on a break it names the
    // view that was missing. Example: if compose_view is absent, the error names compose_view even
    // when later children are also absent, because they are never searched.
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // Taken from the root because findChildViewById looks only at descendants. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.ic_search;
      ImageView icSearch = ViewBindings.findChildViewById(rootView, id);
      if (icSearch == null) {
        break missingId;
      }

      id = R.id.notif_tip_bar;
      CardView notifTipBar = ViewBindings.findChildViewById(rootView, id);
      if (notifTipBar == null) {
        break missingId;
      }

      id = R.id.notif_tip_bar_close;
      ImageView notifTipBarClose = ViewBindings.findChildViewById(rootView, id);
      if (notifTipBarClose == null) {
        break missingId;
      }

      id = R.id.search_enter;
      LinearLayout searchEnter = ViewBindings.findChildViewById(rootView, id);
      if (searchEnter == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new KitHomePageBinding((LinearLayout) rootView, composeView, container, icSearch,
          notifTipBar, notifTipBarClose, searchEnter, tabLayout, viewPager);
    }
    // Converts id to its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
