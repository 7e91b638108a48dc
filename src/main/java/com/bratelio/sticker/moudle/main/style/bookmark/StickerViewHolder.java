/*
 * Holds a bookmark sticker tile's preview ImageView, looked up once by the sticker_preview id when
 * the holder is built.
 */
package com.bratelio.sticker.moudle.main.style.bookmark;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView preview;

    StickerViewHolder(View view) {
        super(view);
        preview = view.findViewById(R.id.sticker_preview);
    }
}
