/*
 * Holds a sticker cell's preview image and the cover view used to mark selection, both found once
 * by id in the inflated layout.
 */
package app.sticker.vallanix;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
  public ImageView previewImage;
  public View coverView;

  StickerViewHolder(View itemView) {
    super(itemView);
    this.previewImage = itemView.findViewById(R.id.sticker_preview);
    this.coverView = itemView.findViewById(R.id.block_cover);
  }
}
