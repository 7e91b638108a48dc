/*
 * Inflates or wraps one notification row and requires its picture, title and date views, building
 * the binding only when all three are found. inflate hands its result to bind, so both paths share
 * the checks.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.item_notification: one user message, its picture, title and date.
 */
public final class NotificationBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView img;

  public final AppCompatTextView title;

  public final AppCompatTextView date;

  private NotificationBinding(LinearLayout rootView, ImageView img, AppCompatTextView title,
      AppCompatTextView date) {
    this.rootView = rootView;
    this.img = img;
    this.title = title;
    this.date = date;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent set to true with a null parent throws NullPointerException at addView;
   * otherwise the parent only supplies layout params.
   */
  public static NotificationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go image, title, date, and the first null breaks out with id set to that view. With
   * title and date both missing, the message names only title.
   */
  public static NotificationBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.title;
      // Views with these ids must be AppCompatTextView or a subclass, or the assignment throws
      // ClassCastException.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.date;
      AppCompatTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      return new NotificationBinding((LinearLayout) rootView, img, title, date);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
