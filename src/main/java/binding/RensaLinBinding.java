/*
 * Holds the avatar editor screen's views. inflate builds activity_rensa_lin without a parent,
 * casts its root to FrameLayout and passes it to the private constructor. The constructor looks up
 * each of the eighteen views once by id, so the activity reads these fields instead of searching
 * the tree. None of the lookups is checked.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.bratelio.avatar.ui.editor.widget.CanvasView;
import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.activity_rensa_lin: the avatar editor (canvas, top bar, random / palette / eraser
 * buttons, panel container, ad slot, loading and showcase overlays).
 */
public final class RensaLinBinding implements ViewBinding {
  /**
   * The fields have no nullability annotations. Any id that is absent from the layout leaves its
   * field null.
   */
  private final FrameLayout rootView;
  public final FrameLayout showcase;
  public final ImageView showcaseImage;
  public final View overlay;
  public final ImageView backButton;
  public final FrameLayout doneButton;
  public final TextView titleText;
  public final View doneBadgeView;
  public final TextView randomCounter;
  public final FrameLayout randomButton;
  public final LottieAnimationView randomIcon;
  public final LottieAnimationView randomEmojiAnimation;
  public final FrameLayout paletteButton;
  public final ImageView paletteIcon;
  public final FrameLayout eraserButton;
  public final ProgressBar loadingView;
  public final View adPlaceholder;
  public final FrameLayout adContainer;
  /**
   * The field's type is the editor's own CanvasView, so the drawing surface can be used without a
   * cast.
   */
  public final CanvasView canvasView;

  /**
   * Each findViewById assignment infers the field's declared type. A view of a different type
   * under that id fails with a ClassCastException when the field is assigned.
   */
  private RensaLinBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.showcase = rootView.findViewById(R.id.showcase);
    this.showcaseImage = rootView.findViewById(R.id.showcase_image);
    this.overlay = rootView.findViewById(R.id.overlay);
    this.backButton = rootView.findViewById(R.id.back_button);
    this.doneButton = rootView.findViewById(R.id.done_button);
    this.titleText = rootView.findViewById(R.id.title_text);
    this.doneBadgeView = rootView.findViewById(R.id.done_badge_view);
    this.randomCounter = rootView.findViewById(R.id.random_counter);
    this.randomButton = rootView.findViewById(R.id.random_button);
    this.randomIcon = rootView.findViewById(R.id.random_icon);
    this.randomEmojiAnimation = rootView.findViewById(R.id.random_emoji_animation);
    this.paletteButton = rootView.findViewById(R.id.palette_button);
    this.paletteIcon = rootView.findViewById(R.id.palette_icon);
    this.eraserButton = rootView.findViewById(R.id.eraser_button);
    this.loadingView = rootView.findViewById(R.id.loading_view);
    this.adPlaceholder = rootView.findViewById(R.id.ad_placeholder);
    this.adContainer = rootView.findViewById(R.id.ad_container);
    this.canvasView = rootView.findViewById(R.id.canvas_view);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent with attach false returns a detached root. The caller places it, and the
   * root's layout_ attributes have no parent to apply against until then.
   */
  public static RensaLinBinding inflate(LayoutInflater inflater) {
    return new RensaLinBinding((FrameLayout) inflater.inflate(R.layout.activity_rensa_lin, null, false));
  }
}
