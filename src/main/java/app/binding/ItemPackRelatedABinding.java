/*
 * Binds the item_pack_related_a layout: a ConstraintLayout root holding nine children. They are an
 * add container, author text, a dot, a fire flag, a sticker count, a text view, a title, its
 * container and a tray icon. inflate builds the tree and bind looks up each child by ID in a fixed
 * order, throwing on the first missing one. Only when all nine are found is the holder built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wastickerkit.stickerkit.R;

public final class ItemPackRelatedABinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout addContainer;

  @NonNull
  public final TextView author;

  @NonNull
  public final View dot;

  @NonNull
  public final ImageView fireFlag;

  @NonNull
  public final TextView stickerCount;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageView trayIcon;

  /**
   * Four parameters are TextViews, so their order here and in the bind call must match exactly. A
   * swap compiles but wires the wrong text view to each field.
   */
  private ItemPackRelatedABinding(@NonNull ConstraintLayout root,
      @NonNull FrameLayout addContainer, @NonNull TextView author, @NonNull View dot,
      @NonNull ImageView fireFlag, @NonNull TextView stickerCount, @NonNull TextView textView,
      @NonNull TextView title, @NonNull LinearLayout titleContainer,
      @NonNull ImageView trayIcon) {
    this.root = root;
    this.addContainer = addContainer;
    this.author = author;
    this.dot = dot;
    this.fireFlag = fireFlag;
    this.stickerCount = stickerCount;
    this.textView = textView;
    this.title = title;
    this.titleContainer = titleContainer;
    this.trayIcon = trayIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPackRelatedABinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the item root, with parent supplying only layout
    // params.
    View root = inflater.inflate(R.layout.item_pack_related_a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPackRelatedABinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error can name the missing one.
    int id;
    // Lookups run in a fixed order. For example, if author and dot are both missing, the break at
    // author ends the block first, so the message names author.
    missingId: {
      id = R.id.add_container;
      FrameLayout addContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContainer == null) {
        break missingId;
      }

      id = R.id.author;
      TextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.fire_flag;
      ImageView fireFlag = ViewBindings.findChildViewById(rootView, id);
      if (fireFlag == null) {
        break missingId;
      }

      id = R.id.sticker_count;
      TextView stickerCount = ViewBindings.findChildViewById(rootView, id);
      if (stickerCount == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // title's ID comes from another package's R class rather than this app's. The view in this
      // layout must carry that exact ID value for the lookup to succeed.
      id = com.appsflyer.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tray_icon;
      ImageView trayIcon = ViewBindings.findChildViewById(rootView, id);
      if (trayIcon == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs last, only after all nine lookups succeed.
      return new ItemPackRelatedABinding((ConstraintLayout) rootView, addContainer, author, dot,
          fireFlag, stickerCount, textView, title, titleContainer, trayIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
