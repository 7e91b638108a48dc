/*
 * Binds one tag-feed sticker: it loads the preview image and forwards taps to the feed listener as
 * a primary action.
 */
package sticker.tag.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.feed.view.FeedViewHolder;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.OnlineStickerItem2;
import app.util.ImageLoader;
import app.util.ViewUtils;

import com.wastickerkit.stickerkit.R;

import app.image.ImageLoadListener;

public class StickerTagViewHolder extends FeedViewHolder {
    private ImageView previewImage;

    public StickerTagViewHolder(View view) {
        super(view);
        previewImage = view.findViewById(R.id.sticker_preview);
    }

    private static void onItemClick(StickerFeedAdapter.StickerActionListener listener, OnlineStickerItem2 item, View v) {
        // Taps that ViewUtils reports as rapid repeats are dropped, and a null listener is
        // tolerated.
        if (ViewUtils.isRapidClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onPrimaryAction(v, item);
        }
    }

    public void bind(OnlineStickerItem2 item, StickerFeedAdapter.StickerActionListener listener) {
        itemView.setOnClickListener(v->onItemClick(listener, item, v));
        // The error drawable is set first so a recycled holder does not keep the previous
        // sticker's image while the new URL loads.
        previewImage.setImageResource(R.drawable.sticker_error);
        String url = item.getImageUrl();
        ImageLoader.load(previewImage, url, 2, R.color.sticker_bg, new ImageLoadListener() {
            @Override
            public void onResourceReady(Drawable drawable) {
                super.onResourceReady(drawable);
                StickerTagViewHolder.this.previewImage.setImageDrawable(drawable);
            }
        });
    }
}
