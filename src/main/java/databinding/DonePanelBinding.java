/*
 * Inflates the avatar editor's done panel and exposes its close icon and done label, looking both
 * up by id on the LinearLayout root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.done_panel: the avatar editor's done panel (close, done).
 */
public final class DonePanelBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageView closeButton;
  public final TextView doneButton;

  private DonePanelBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.closeButton = rootView.findViewById(R.id.close_button);
    this.doneButton = rootView.findViewById(R.id.done_button);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DonePanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added by hand when asked, so the binding wraps the panel
    // itself; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.done_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast requires the done_panel layout's root element to be a LinearLayout.
    return new DonePanelBinding((LinearLayout) root);
  }
}
