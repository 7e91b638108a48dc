/*
 * Wraps the template tab's layout. Here the root itself is the SwipeRefreshLayout, so only the
 * inner RecyclerView needs a lookup. The refresh control comes straight from the root. inflate
 * builds the tree and passes it to bind, and bind throws a NullPointerException naming content_rv
 * if that list is absent.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

/**
 * Binds layout R.layout.fragment_templates (the Make center's Template tab): a refresh layout
 * holding the template list.
 */
public final class FragmentTemplatesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView contentRv;

  /**
   * This is the same object as rootView, exposed under a second name for code that deals with
   * refreshing.
   */
  @NonNull
  public final SwipeRefreshLayout refreshContainer;

  private FragmentTemplatesBinding(@NonNull SwipeRefreshLayout rootView, @NonNull RecyclerView contentRv) {
    this.rootView = rootView;
    this.contentRv = contentRv;
    // No lookup is needed, because the layout's root view is the refresh container.
    this.refreshContainer = rootView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTemplatesBinding bind(@NonNull View rootView) {
    // With a single required view, a plain check replaces the labelled block that the bindings
    // with several views use.
    int id = R.id.content_rv;
    RecyclerView contentRv = ViewBindings.findChildViewById(rootView, id);
    if (contentRv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentTemplatesBinding((SwipeRefreshLayout) rootView, contentRv);
  }
}
