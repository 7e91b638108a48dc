/*
 * Adds one image view to the row's view in code at construction, then fills it on each bind. bind
 * loads the sticker's large thumbnail and replaces the row's click listener. Each tap reports the
 * item bound at that moment to the listener's primary action.
 */
package feedholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.feed.view.FeedViewHolder;
import app.feed.view.StickerFeedAdapter;
import app.sticker.feed.AnimHeaderItem;
import app.util.ImageLoader;

/**
 * One animated sticker of the header row above the pack feed (sticker_anim_header_viewholder):
 * its image; a tap is the row's primary action.
 */
public class AnimHeaderViewHolder extends FeedViewHolder {
    private final ImageView image;

    public AnimHeaderViewHolder(View itemView) {
        super(itemView);
        image = new ImageView(itemView.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image height is 96dp, so at density 3.0 it is 288px, and it fills the row's width.
        // The cast on the next line requires itemView to be a ViewGroup.
        int size = (int) (96 * itemView.getResources().getDisplayMetrics().density);
        ((ViewGroup) itemView).addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
    }

    public void bind(AnimHeaderItem item, StickerFeedAdapter.StickerActionListener listener) {
        OnlineSticker sticker = item.getData();
        // When the item has no sticker, ImageLoader is called with null rather than being skipped.
        ImageLoader.load(image, sticker == null ? null : sticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE));
        // A new listener is set on every bind, so a recycled row never reports the item it showed
        // before.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrimaryAction(v, item);
            }
        });
    }
}
