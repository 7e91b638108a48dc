/*
 * Binds the fragment_mine_tab_pack_created layout: two CardViews, two plain Views, a FrameLayout,
 * a LinearLayout, a SwipeRefreshLayout and a RecyclerView under a ConstraintLayout root. inflate
 * creates the tree and defers to bind. bind looks up the eight ids in order and either builds the
 * holder or throws NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class FragmentMineTabPackCreatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView createHeader;

  @NonNull
  public final CardView emptyCreateButton;

  /**
   * Typed as plain View, so any view class under this id satisfies the lookup; bind only requires
   * that it exists.
   */
  @NonNull
  public final View emptyCreateButtonDot;

  @NonNull
  public final View emptyCreateButtonDot2;

  @NonNull
  public final FrameLayout emptyPackContainer;

  @NonNull
  public final LinearLayout newPackStyle2;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rv;

  private FragmentMineTabPackCreatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView createHeader, @NonNull CardView emptyCreateButton,
      @NonNull View emptyCreateButtonDot, @NonNull View emptyCreateButtonDot2,
      @NonNull FrameLayout emptyPackContainer, @NonNull LinearLayout newPackStyle2,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.createHeader = createHeader;
    this.emptyCreateButton = emptyCreateButton;
    this.emptyCreateButtonDot = emptyCreateButtonDot;
    this.emptyCreateButtonDot2 = emptyCreateButtonDot2;
    this.emptyPackContainer = emptyPackContainer;
    this.newPackStyle2 = newPackStyle2;
    this.refreshLayout = refreshLayout;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineTabPackCreatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the inflated root rather than parent reaches
    // bind. Attachment is done by hand when requested.
    View root = inflater.inflate(R.layout.fragment_mine_tab_pack_created, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineTabPackCreatedBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the view that was missing.
    int id;
    missingId: {
      id = R.id.create_header;
      CardView createHeader = ViewBindings.findChildViewById(rootView, id);
      if (createHeader == null) {
        break missingId;
      }

      id = R.id.empty_create_button;
      CardView emptyCreateButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButton == null) {
        break missingId;
      }

      id = R.id.empty_create_button_dot;
      View emptyCreateButtonDot = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot == null) {
        break missingId;
      }

      // The field is emptyCreateButtonDot2 while the id is empty_create_button_dot_2.
      // new_pack_style_2 maps to newPackStyle2 the same way.
      id = R.id.empty_create_button_dot_2;
      View emptyCreateButtonDot2 = ViewBindings.findChildViewById(rootView, id);
      if (emptyCreateButtonDot2 == null) {
        break missingId;
      }

      id = R.id.empty_pack_container;
      FrameLayout emptyPackContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyPackContainer == null) {
        break missingId;
      }

      id = R.id.new_pack_style_2;
      LinearLayout newPackStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (newPackStyle2 == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentMineTabPackCreatedBinding((ConstraintLayout) rootView, createHeader,
          emptyCreateButton, emptyCreateButtonDot, emptyCreateButtonDot2, emptyPackContainer,
          newPackStyle2, refreshLayout, rv);
    }
    // Example: if refresh_layout is absent and the six earlier lookups succeeded, the message ends
    // with a name of the form package:id/refresh_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
