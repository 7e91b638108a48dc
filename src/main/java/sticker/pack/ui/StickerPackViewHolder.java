/*
 * Binds one sticker-pack row: title, publisher, sticker count, an animated tag and a strip of up
 * to five thumbnails. bind fills the text, attaches a throttled row click through handleClick,
 * then clears and rebuilds the strip by calling createImageView once per slot. When the add flag
 * is set, slot 0 holds an add-sticker icon and sticker indexes shift by one. Slots for which
 * createImageView returns null are skipped, so the strip can hold fewer thumbnails than slots.
 */
package sticker.pack.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.view.BaseAdViewHolder;
import app.sticker.feed.StickerPackItem;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import com.bratelio.sticker.feed.FeedAdapter;

import core.AppContext;

public class StickerPackViewHolder extends BaseAdViewHolder {

    private TextView title;
    private TextView publisher;
    private TextView count;
    private LinearLayout imageList;
    private ImageView animatedTag;
    /**
     * Public reference to the row view; bind attaches the row click to it.
     */
    public View itemView;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        title = itemView.findViewById(R.id.sticker_pack_title);
        publisher = itemView.findViewById(R.id.sticker_pack_publisher);
        count = itemView.findViewById(R.id.sticker_count);
        imageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        animatedTag = itemView.findViewById(R.id.anim_tag);
    }

    /**
     * Returns null, meaning the slot is left out, for sticker files whose name contains
     * "brand_preset" and for any exception while inflating or loading.
     */
    private ImageView createImageView(Context context, StickerPack stickerPack, boolean hasAddButton, int i) {
        try {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            View view = mLayoutInflater.inflate(R.layout.pack_style_item_image, imageList, false);
            ImageView imageView = view.findViewById(R.id.sticker_pack_list_item_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Weight 1 on every thumbnail shares the strip's width equally among the ones actually
            // added.
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);

            Uri imgUri;
            // With the add button shown, slot 0 holds it and stickers shift by one
            int stickerIndex = hasAddButton ? i - 1 : i;
            // The add icon is addressed by a res-scheme Uri built from its drawable id, so it goes
            // through the same ImageLoader call as sticker images.
            if (hasAddButton && i == 0) {
                imgUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.ico_list_addsticker))
                        .build();
            } else {
                String imageFileName = stickerPack.getStickers().get(stickerIndex).getImageFileName();
                if (StringUtils.contains(imageFileName, "brand_preset")) {
                    return null;
                }
                imgUri = StickerPackLoader.getStickerAssetUri(stickerPack.getIdentifier(), imageFileName);
            }
            // The image is requested at the inflated layout's width and height.
            ImageLoader.load(imageView, imgUri, layoutParams.width, layoutParams.height);
            return imageView;
        } catch (Exception ignore) {
            return null;
        }
    }

    private static void handleClick(FeedAdapter.OnItemClickListener listener, StickerPackItem item, View v) {
        // Taps that ImageLoader's companion ViewUtils reports as rapid repeats are dropped;
        // listener must be non-null, as it is called without a check.
        if (ViewUtils.isRapidClick(v)) {
            return;
        }
        listener.onItemClick(item);
    }

    public void bind(StickerPackItem stickerPackItem, boolean isAddToLocation, FeedAdapter.OnItemClickListener listener) {
        StickerPack stickerPack = (StickerPack) stickerPackItem.getData();
        // With no pack data the holder keeps whatever a previous bind left on it.
        if (stickerPack == null) {
            return;
        }
        final Context context = publisher.getContext();
        publisher.setText(stickerPack.obtainPublisher());
        // The count shows every sticker in the pack, not only those in the strip.
        count.setText(AppContext.getInstance().getResources().getString((R.string.style_sticker_count), String.valueOf(stickerPack.getStickers().size())));

        title.setText(StringUtils.orEmpty(stickerPack.getName()));
        itemView.setOnClickListener(v -> handleClick(listener, stickerPackItem, v));
        // Cleared first because recycled holders still hold the previous pack's thumbnails.
        imageList.removeAllViews();
        // Example: 3 stickers with the add flag gives 4 slots, the icon then stickers 0 to 2; 10
        // stickers without it gives 5 slots, stickers 0 to 4.
        int max = Math.min(5, stickerPack.getStickers().size() + (isAddToLocation ? 1 : 0));
        for (int i = 0; i < max; i++) {
            ImageView mImageView = createImageView(context, stickerPack, isAddToLocation, i);
            if (mImageView != null) {
                imageList.addView(mImageView);
            }
        }
        animatedTag.setVisibility(stickerPack.isAnimatedStickerPack() ? View.VISIBLE : View.GONE);
    }
}
