/*
 * Wraps the report sheet's layout. inflate builds the tree from report_fragment and passes it to
 * bind. bind finds the close button, the reason container, the submit background and the submit
 * text, in that order. It throws a NullPointerException with the resource name of the first one
 * missing. The reasons are not bound here; the container is kept as a LinearLayout so that rows
 * can be added to it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.report_fragment: a close button, the list of report reasons and the
 * submit button on its background.
 */
public final class ReportFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout reasonContainer;

  @NonNull
  public final FrameLayout submitBackground;

  @NonNull
  public final TextView submitButton;

  /**
   * All four views arrive already found and non-null, because bind is the only caller.
   */
  private ReportFragmentBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
      @NonNull LinearLayout reasonContainer, @NonNull FrameLayout submitBackground,
      @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.reasonContainer = reasonContainer;
    this.submitBackground = submitBackground;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each step updates id before its lookup. A break therefore leaves id pointing at the failed
    // view, which the message below reports.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.reason_container;
      LinearLayout reasonContainer = ViewBindings.findChildViewById(rootView, id);
      if (reasonContainer == null) {
        break missingId;
      }

      id = R.id.submit_background;
      // The submit text and its background frame are looked up as separate views. The frame must
      // be a FrameLayout for this assignment to hold.
      FrameLayout submitBackground = ViewBindings.findChildViewById(rootView, id);
      if (submitBackground == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other top view fails the cast.
      return new ReportFragmentBinding((LinearLayout) rootView, closeButton, reasonContainer,
          submitBackground, submitButton);
    }
    // getResourceName resolves the int id to its package:type/name text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
