/*
 * Shows a flat list of sticker image names as square, padded previews and reports taps and long
 * presses to a StickerActionListener along with the name's index in the list. setDatas stores the
 * list, and getItemCount treats a missing list as empty. Each bind shows the placeholder first,
 * then loads the image from a local file or from the pack loader's URI.
 */
package app.sticker.vallanix;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;

import callbacks.DataAdapter;

import app.util.ImageLoader;
import app.util.UriUtils;

import java.io.File;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter implements DataAdapter {
  private final int imageSize;
  private int padding;
  private LayoutInflater inflater;
  private StickerActionListener listener;
  private int placeholderRes;
  /**
   * Raw list of String names. It is null until setDatas runs, and getItemCount reports that as
   * zero items.
   */
  private List stickers;

  StickerAdapter(StickerActionListener listener, LayoutInflater inflater, int placeholderRes, int imageSize, int stickerImagePadding) {
    this.imageSize = imageSize;
    this.padding = stickerImagePadding;
    this.inflater = inflater;
    this.placeholderRes = placeholderRes;
    this.listener = listener;
  }

  /**
   * The position comes from indexOf, so duplicate names report the first match and a name no
   * longer in the list reports -1.
   */
  private void notifyClick(String imageName, View view) {
    if (this.listener != null) {
      this.listener.onStickerClick(view, imageName, stickers.indexOf(imageName));
    }
  }

  private boolean notifyLongClick(String imageName, View view) {
    if (this.listener != null) {
      this.listener.onStickerLongClick(view, imageName, stickers.indexOf(imageName));
    }
    // Returning true consumes the long press even without a listener, so the click listener does
    // not also fire.
    return true;
  }

  public void bindSticker(StickerViewHolder viewHolder, int position) {
    String imageName = (String) this.stickers.get(position);
    // Holders are recycled, so the placeholder replaces the previous sticker while the new image
    // loads.
    viewHolder.previewImage.setImageResource(placeholderRes);
    Uri stickerUri = UriUtils.isLocalStoragePath(imageName) ? Uri.fromFile(new File(imageName)) : StickerPackLoader.getStickerFileUri(imageName);
    ImageLoader.loadWithPlaceholder(viewHolder.previewImage, stickerUri, 2, R.color.sticker_bg);
    // Listeners are set on each bind so that they capture this position's name.
    viewHolder.previewImage.setOnClickListener(view -> notifyClick(imageName, view));
    viewHolder.previewImage.setOnLongClickListener(view -> notifyLongClick(imageName, view));
  }

  @Override
  public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    final View layout = this.inflater.inflate(R.layout.local_sticker_image, viewGroup, false);
    StickerViewHolder imgHolder = new StickerViewHolder(layout);
    ViewGroup.LayoutParams imgParams = imgHolder.previewImage.getLayoutParams();
    imgParams.width = imgParams.height = imageSize;
    imgHolder.previewImage.setLayoutParams(imgParams);
    imgHolder.previewImage.setPadding(padding, padding, padding, padding);
    return imgHolder;
  }

  @Override
  public int getItemCount() {
    return stickers == null ? 0 : stickers.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    this.bindSticker((StickerViewHolder) viewHolder, position);
  }

  @Override
  public void setDatas(List stickers) {
    // Only the reference is stored and no notify call is made here, so the view redraws only when
    // something else notifies the adapter.
    if (this.stickers != stickers) {
      this.stickers = stickers;
    }
  }

  public interface StickerActionListener {
    public void onStickerClick(View view, String imageName, int position);

    public void onStickerLongClick(View view, String imageName, int position);
  }

}
