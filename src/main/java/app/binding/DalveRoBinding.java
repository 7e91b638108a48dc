/*
 * Gives typed access to the views of the fragment_wa_sticker layout. inflate builds the view tree
 * and passes its root to bind, which looks up eight descendant views by id and wraps them, with
 * the root, in an immutable holder. bind can also be called on its own with a tree that was
 * inflated elsewhere. If any required child is missing, bind throws a NullPointerException that
 * names the first id it could not find, so a constructed instance never holds a null view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DalveRoBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object that was passed to bind.
   */
  private final LinearLayout rootView;

  public final LinearLayout connectContainer;

  public final LinearLayout mainContainer;

  public final RecyclerView mainList;

  public final CardView scanButton;

  public final AVLoadingIndicatorView scanProgress;

  public final SwipeRefreshLayout swipeContainer;

  public final ImageView tipClose;

  public final CardView dalveRoTip;

  private DalveRoBinding(LinearLayout rootView, LinearLayout connectContainer,
      LinearLayout mainContainer, RecyclerView mainList,
      CardView scanButton, AVLoadingIndicatorView scanProgress,
      SwipeRefreshLayout swipeContainer, ImageView tipClose,
      CardView dalveRoTip) {
    this.rootView = rootView;
    this.connectContainer = connectContainer;
    this.mainContainer = mainContainer;
    this.mainList = mainList;
    this.scanButton = scanButton;
    this.scanProgress = scanProgress;
    this.swipeContainer = swipeContainer;
    this.tipClose = tipClose;
    this.dalveRoTip = dalveRoTip;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DalveRoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false so the call returns the root itself rather than
    // the parent, while parent can still supply layout params for the root; attaching is then done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_wa_sticker, parent, false);
    if (attachToParent) {
      // If parent is null and attachToParent is true, this throws before any lookup happens.
      parent.addView(root);
    }
    return bind(root);
  }

  public static DalveRoBinding bind(View rootView) {
    // Records the id being looked up so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips construction, leaving id at the id
    // that failed. For example, a missing main_list leaves id at R.id.main_list after
    // connect_container and main_container were already found.
    missingId: {
      id = R.id.connect_container;
      LinearLayout connectContainer = ViewBindings.findChildViewById(rootView, id);
      if (connectContainer == null) {
        break missingId;
      }

      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_list;
      RecyclerView mainList = ViewBindings.findChildViewById(rootView, id);
      if (mainList == null) {
        break missingId;
      }

      id = R.id.scan_btn;
      CardView scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.scan_progressing;
      AVLoadingIndicatorView scanProgress = ViewBindings.findChildViewById(rootView, id);
      if (scanProgress == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.tip_close;
      ImageView tipClose = ViewBindings.findChildViewById(rootView, id);
      if (tipClose == null) {
        break missingId;
      }

      id = R.id.wa_sticker_tip;
      CardView dalveRoTip = ViewBindings.findChildViewById(rootView, id);
      if (dalveRoTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new DalveRoBinding((LinearLayout) rootView, connectContainer, mainContainer,
          mainList, scanButton, scanProgress, swipeContainer, tipClose, dalveRoTip);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
