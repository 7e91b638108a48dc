/*
 * Wraps the simpler report-reason row from report_item_plain. inflate builds the row and passes
 * its root to bind. bind finds the one title text view, or throws a NullPointerException naming
 * its id. The only views exposed are that title and the LinearLayout root.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.report_item_plain: a report reason with a check box and a title.
 */
public final class ReportItemPlainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private ReportItemPlainBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemPlainBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with a null parent and attach false, leaving the new row unattached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemPlainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_item_plain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportItemPlainBinding bind(@NonNull View rootView) {
    int id;
    // This holds a single lookup, kept in the same break-out form the other bindings use.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ReportItemPlainBinding((LinearLayout) rootView, title);
    }
    // The message carries the id's resource name, which points to the layout entry that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
