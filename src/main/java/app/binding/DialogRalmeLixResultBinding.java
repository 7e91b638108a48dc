/*
 * Holds typed references to the views of the dialog_anim_maker_result layout, so callers reach
 * them as fields instead of repeated lookups. inflate builds the view tree and hands its root to
 * bind. bind looks up each required child by id in a fixed order, then either builds the holder or
 * throws, naming the first id it could not find. Every field is set once in the private
 * constructor, so a holder only exists when all views were present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.widget.button.CalrolinStateButton;
import com.calrolin.widget.button.CalrolinStateImageView;
import com.calrolin.widget.cornerlayout.CornerConstraintLayout;
import com.wastickerkit.stickerkit.R;

public final class DialogRalmeLixResultBinding implements ViewBinding {
  /**
   * The view bind received, cast to CornerConstraintLayout. getRoot returns it, and every other
   * field was found beneath it.
   */
  @NonNull
  private final CornerConstraintLayout rootView;

  @NonNull
  public final CalrolinStateButton bottomDownloadView;

  @NonNull
  public final ConstraintLayout bottomFunctionLayout;

  @NonNull
  public final CalrolinStateImageView bottomShareView;

  @NonNull
  public final AppCompatImageView closeView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout publishParent;

  @NonNull
  public final TextView publishSubtitle;

  @NonNull
  public final ImageView publishSwitch;

  @NonNull
  public final Space splitView;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private DialogRalmeLixResultBinding(@NonNull CornerConstraintLayout rootView,
      @NonNull CalrolinStateButton bottomDownloadView,
      @NonNull ConstraintLayout bottomFunctionLayout,
      @NonNull CalrolinStateImageView bottomShareView, @NonNull AppCompatImageView closeView,
      @NonNull ImageView imageView, @NonNull LinearLayout publishParent,
      @NonNull TextView publishSubtitle, @NonNull ImageView publishSwitch, @NonNull Space splitView) {
    this.rootView = rootView;
    this.bottomDownloadView = bottomDownloadView;
    this.bottomFunctionLayout = bottomFunctionLayout;
    this.bottomShareView = bottomShareView;
    this.closeView = closeView;
    this.imageView = imageView;
    this.publishParent = publishParent;
    this.publishSubtitle = publishSubtitle;
    this.publishSwitch = publishSwitch;
    this.splitView = splitView;
  }

  @Override
  @NonNull
  public CornerConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRalmeLixResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without attaching. Attaching manually afterwards keeps root as the inflated view; inflating
    // with attach set to true would return parent, and bind would then search and cast the wrong
    // view.
    View root = inflater.inflate(R.layout.dialog_anim_maker_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRalmeLixResultBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after any break it still holds the id whose
    // lookup failed, which the error path turns into a resource name.
    int id;
    missingId: {
      // Lookups run in this order and each null breaks out at once, so when several views are
      // absent only the first in this sequence is reported.
      id = R.id.bottom_download_view;
      CalrolinStateButton bottomDownloadView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDownloadView == null) {
        break missingId;
      }

      id = R.id.bottom_function_layout;
      ConstraintLayout bottomFunctionLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunctionLayout == null) {
        break missingId;
      }

      id = R.id.bottom_share_view;
      CalrolinStateImageView bottomShareView = ViewBindings.findChildViewById(rootView, id);
      if (bottomShareView == null) {
        break missingId;
      }

      id = R.id.close_view;
      AppCompatImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.publish_parent;
      LinearLayout publishParent = ViewBindings.findChildViewById(rootView, id);
      if (publishParent == null) {
        break missingId;
      }

      id = R.id.publish_subtitle;
      TextView publishSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (publishSubtitle == null) {
        break missingId;
      }

      id = R.id.publish_switch;
      ImageView publishSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publishSwitch == null) {
        break missingId;
      }

      id = R.id.split_view;
      Space splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast throws ClassCastException if the
      // bound root is not a CornerConstraintLayout.
      return new DialogRalmeLixResultBinding((CornerConstraintLayout) rootView,
          bottomDownloadView, bottomFunctionLayout, bottomShareView, closeView, imageView,
          publishParent, publishSubtitle, publishSwitch, splitView);
    }
    // Example: if close_view is absent but the four earlier lookups succeeded, id holds the
    // close_view id and the message ends with a name of the form package:id/close_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
