/*
 * Gives typed access to the title sheet's three text views, either by inflating the layout itself
 * or by binding a root the caller inflated. inflate always goes through bind, so both paths check
 * the same required views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout R.layout.dialog_title_sheet: a bottom sheet with a title, a done and a cancel button.
 */
public final class TitleSheetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView tvTitle;

  public final TextView btnDone;

  public final TextView btnCancel;

  private TitleSheetBinding(LinearLayout rootView, TextView tvTitle, TextView btnDone, TextView btnCancel) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.btnDone = btnDone;
    this.btnCancel = btnCancel;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TitleSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false still gives the root its layout params
    // from parent. addView then attaches it only when asked, and parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_title_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TitleSheetBinding bind(View rootView) {
    int id;
    // Any null lookup breaks to the throw, whose message names the first missing view in the order
    // title, done, cancel.
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      return new TitleSheetBinding((LinearLayout) rootView, tvTitle, btnDone, btnCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
