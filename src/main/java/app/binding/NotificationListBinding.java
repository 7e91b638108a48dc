/*
 * Inflates the notification list screen without a parent and requires its title view and recycler
 * view, throwing NullPointerException that names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.widgets.CommonTitleView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.activity_notification_list: a title row over the list of user messages.
 */
public final class NotificationListBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final CommonTitleView titleView;

  public final RecyclerView recyclerView;

  private NotificationListBinding(LinearLayout rootView, CommonTitleView titleView,
      RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleView = titleView;
    this.recyclerView = recyclerView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes are not applied, and the root is never
   * attached to anything here.
   */
  public static NotificationListBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_notification_list, null, false));
  }

  /**
   * Checks run on the title view, then the recycler. If the title is missing, the recycler is
   * never looked up and id names title_view.
   */
  public static NotificationListBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.title_view;
      CommonTitleView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new NotificationListBinding((LinearLayout) rootView, titleView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
