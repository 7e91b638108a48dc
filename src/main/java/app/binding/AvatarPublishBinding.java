/*
 * Inflates the avatar publish layout without a parent and looks up each named child once by id.
 * The results are kept in public final fields that callers read directly. No lookup is checked, so
 * a view missing from the layout leaves its field null instead of failing at inflation.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.wastickerkit.stickerkit.R;

/**
 * Binding for R.layout.activity_avatar_publish: the avatar publish page (preview, add to WhatsApp, save HD /
 * save buttons, ad slot), shared by both AvatarPublishActivity classes.
 */
public final class AvatarPublishBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Toolbar toolbar;
  public final ImageView previewImage;
  public final TextView addToWhatsapp;
  public final TextView strokeSaveHdButton;
  public final TextView fillSaveHdButton;
  public final TextView saveButton;
  public final FrameLayout adContainer;
  public final View adPlaceholder;

  /**
   * Plain findViewById searches the whole tree under the root, not only its direct children.
   */
  private AvatarPublishBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
    this.previewImage = rootView.findViewById(R.id.preview_image);
    this.addToWhatsapp = rootView.findViewById(R.id.add_to_whatsapp);
    this.strokeSaveHdButton = rootView.findViewById(R.id.stroke_save_hd_button);
    this.fillSaveHdButton = rootView.findViewById(R.id.fill_save_hd_button);
    this.saveButton = rootView.findViewById(R.id.save_button);
    this.adContainer = rootView.findViewById(R.id.ad_container);
    this.adPlaceholder = rootView.findViewById(R.id.ad_placeholder);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating against a null parent leaves the root's own layout_ attributes unapplied. The cast
   * throws ClassCastException if the layout's root element is not a LinearLayout.
   */
  public static AvatarPublishBinding inflate(LayoutInflater inflater) {
    return new AvatarPublishBinding((LinearLayout) inflater.inflate(R.layout.activity_avatar_publish, null, false));
  }
}
