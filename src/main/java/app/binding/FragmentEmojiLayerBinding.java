/*
 * Inflates the emoji layer fragment layout and keeps its tab strip and view pager as fields. They
 * are found by unchecked findViewById, so either field is null if its id is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.fragment_emoji_layer: the emoji editor's layer tabs (tabs over the pager of component grids).
 */
public final class FragmentEmojiLayerBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TabLayout tabLayout;
  public final ViewPager2 viewPager;

  private FragmentEmojiLayerBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.tabLayout = rootView.findViewById(R.id.tab_layout);
    this.viewPager = rootView.findViewById(R.id.view_pager);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation uses the parent for layout params only. addView runs only when attachToParent is
   * true, and parent must then be non-null.
   */
  public static FragmentEmojiLayerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_emoji_layer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentEmojiLayerBinding((LinearLayout) root);
  }
}
