/*
 * Binds the dialog_avatar_download layout. inflate builds the view tree from that layout and hands
 * its root to bind, which looks up eight required children and stores them with the root in final
 * fields. Callers read the frames, texts and indicator through those fields and change what is
 * shown themselves, because the binding only holds references. A layout that lacks any of the
 * eight ids fails in bind with a NullPointerException that names the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.widget.AVLoadingIndicatorView;
import com.wastickerkit.stickerkit.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAvatarDownloadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final FrameLayout adFrame;

  @NonNull
  public final AVLoadingIndicatorView animationView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final TextView prepareSubtitle;

  @NonNull
  public final TextView prepareTitle;

  @NonNull
  public final FrameLayout preparingFrame;

  @NonNull
  public final FrameLayout successFrame;

  private DialogAvatarDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adContainer, @NonNull FrameLayout adFrame,
      @NonNull AVLoadingIndicatorView animationView, @NonNull FrameLayout closeButton,
      @NonNull TextView prepareSubtitle, @NonNull TextView prepareTitle,
      @NonNull FrameLayout preparingFrame, @NonNull FrameLayout successFrame) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.adFrame = adFrame;
    this.animationView = animationView;
    this.closeButton = closeButton;
    this.prepareSubtitle = prepareSubtitle;
    this.prepareTitle = prepareTitle;
    this.preparingFrame = preparingFrame;
    this.successFrame = successFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent to the inflater lets the layout's root take layout params from it, while
   * attachToRoot stays false so the root is added at most once, by the addView below. When
   * attachToParent is true, parent must not be null, because addView is then called on it.
   */
  @NonNull
  public static DialogAvatarDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_avatar_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // This goes through bind, so a freshly inflated tree is checked the same way as a view passed
    // in directly.
    return bind(root);
  }

  @NonNull
  public static DialogAvatarDownloadBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    // Lookups run in field order. For example, if only prepare_title and success_frame are absent,
    // bind stops at prepare_title, the message names that id, and the later checks never run.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.ad_frame;
      FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
      if (adFrame == null) {
        break missingId;
      }

      id = R.id.animation_view;
      AVLoadingIndicatorView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.close_button;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.prepare_subtitle;
      TextView prepareSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareSubtitle == null) {
        break missingId;
      }

      id = R.id.prepare_title;
      TextView prepareTitle = ViewBindings.findChildViewById(rootView, id);
      if (prepareTitle == null) {
        break missingId;
      }

      id = R.id.preparing_frame;
      FrameLayout preparingFrame = ViewBindings.findChildViewById(rootView, id);
      if (preparingFrame == null) {
        break missingId;
      }

      id = R.id.success_frame;
      FrameLayout successFrame = ViewBindings.findChildViewById(rootView, id);
      if (successFrame == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so dialog_avatar_download must have a FrameLayout at its
      // top, or this line throws ClassCastException.
      return new DialogAvatarDownloadBinding((FrameLayout) rootView, adContainer, adFrame,
          animationView, closeButton, prepareSubtitle, prepareTitle, preparingFrame, successFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
