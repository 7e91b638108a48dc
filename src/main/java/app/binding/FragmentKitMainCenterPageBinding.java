/*
 * Binds the fragment_kit_main_center_page layout: a LinearLayout root holding four ComposeView
 * slots, a view named statusbar_view and a ViewPager2. inflate produces the tree and bind resolves
 * each child by ID, throwing on the first missing one. The content field is the root itself, so
 * content and getRoot() return the same LinearLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.wastickerkit.stickerkit.R;

public final class FragmentKitMainCenterPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ComposeView composeView;

  /**
   * Same object as root, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ComposeView headerCreateView;

  @NonNull
  public final ComposeView headerToolView;

  @NonNull
  public final View statusbarView;

  @NonNull
  public final ComposeView tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentKitMainCenterPageBinding(@NonNull LinearLayout root,
      @NonNull ComposeView composeView, @NonNull LinearLayout content,
      @NonNull ComposeView headerCreateView, @NonNull ComposeView headerToolView,
      @NonNull View statusbarView, @NonNull ComposeView tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.root = root;
    this.composeView = composeView;
    this.content = content;
    this.headerCreateView = headerCreateView;
    this.headerToolView = headerToolView;
    this.statusbarView = statusbarView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentKitMainCenterPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. The view is attached by hand below when requested,
    // and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_kit_main_center_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKitMainCenterPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // ViewBindings.findChildViewById searches only below rootView, never rootView itself. That is
    // why content is taken by casting the root rather than by lookup.
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      // This cast happens mid-sequence. A root that is not a LinearLayout throws
      // ClassCastException here, after compose_view is found but before the remaining lookups run.
      LinearLayout content = (LinearLayout) rootView;

      id = R.id.header_create_view;
      ComposeView headerCreateView = ViewBindings.findChildViewById(rootView, id);
      if (headerCreateView == null) {
        break missingId;
      }

      id = R.id.header_tool_view;
      ComposeView headerToolView = ViewBindings.findChildViewById(rootView, id);
      if (headerToolView == null) {
        break missingId;
      }

      id = R.id.statusbar_view;
      View statusbarView = ViewBindings.findChildViewById(rootView, id);
      if (statusbarView == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      ComposeView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast a second time for the root field, and both casts target the same object.
      return new FragmentKitMainCenterPageBinding((LinearLayout) rootView, composeView, content,
          headerCreateView, headerToolView, statusbarView, tabLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
