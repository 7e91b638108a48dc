/*
 * Binds the loading_card layout, whose root is a CardView, to typed fields for its loading
 * indicator, title text and spacer. inflate builds the view tree detached from the parent and,
 * when asked, adds it itself, then hands the root to bind. bind looks up each required child by id
 * and stops at the first one it cannot find.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrolin.uikit.R;
import com.calrolin.uikit.widget.loading.LoadingView;

public final class LoadingCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final Space spacer;

  private LoadingCardBinding(@NonNull CardView rootView, @NonNull LoadingView loadingView,
      @NonNull TextView titleView, @NonNull Space spacer) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.titleView = titleView;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated root rather than the parent, which
    // bind needs. When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.loading_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingCardBinding bind(@NonNull View rootView) {
    // id keeps the id being looked up, so that when a lookup fails and the labelled block is left
    // by break, the message below can name that view.
    int id;
    missingId: {
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView; any other view type gives a
      // ClassCastException.
      return new LoadingCardBinding((CardView) rootView, loadingView, titleView, spacer);
    }
    // getResourceName returns the full "package:type/entry" name, so the error names the missing
    // view rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
