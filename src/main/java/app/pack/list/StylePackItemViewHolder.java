/*
 * Fills one sticker pack row in a list. bind first sets the red dot and padding, then either lets
 * the Action made in setUiStyle draw a custom view and stops, or fills the default row with
 * publisher, count, title, button listeners and up to five thumbnails. Taps on the row or on the
 * custom view reach the listener and, for a pack with a red dot, mark it viewed and refresh the
 * list. setUiStyle must run before bind whenever the style is non-zero, because bind then calls
 * the Action it creates.
 */
package app.pack.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.common.utils.DensityUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

import app.action.ActionFactory;
import app.ads.view.BaseAdViewHolder;
import core.AppContext;
import com.bratelio.sticker.feed.FeedAdapter;
import app.feed.view.StickerWrapperAdapter;
import logging.Logger;
import packstyle.Action;
import app.sticker.feed.PackListItem;
import app.sticker6.PgcHelper;
import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.StringUtils;
import app.util.ViewUtils;
import reddot.ListRedDotUtils;

public class StylePackItemViewHolder extends BaseAdViewHolder {
    public View rootView;
    private TextView titleView;
    private TextView publisherView;
    private TextView countView;
    private LinearLayout thumbList;
    private View shareButton;
    private View addButton;
    private ImageView animTagView;
    /**
     * Zero selects the default row; any other value sends bind through packViewHelper first.
     */
    private int uiStyle;
    /**
     * Made from uiStyle in setUiStyle and null until then.
     */
    private Action packViewHelper;
    /**
     * Holds the row's content; a custom view from packViewHelper replaces its children.
     */
    private final FrameLayout contentView;
    private final View redDotView;

    public StylePackItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        countView = itemView.findViewById(R.id.sticker_count);
        thumbList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        shareButton = itemView.findViewById(R.id.share_btn);
        addButton = itemView.findViewById(R.id.add_btn);
        animTagView = itemView.findViewById(R.id.anim_tag);
        contentView = itemView.findViewById(R.id.content_view);
        redDotView = itemView.findViewById(R.id.red_dot);
    }

    public void bind(PackListItem item, FeedAdapter.OnItemClickListener itemListener, boolean isFavoritePack) {
        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        // A row whose item has no pack data keeps what it showed from its previous bind.
        if (pack == null) return;

        // Any non-zero red dot state shows the dot.
        redDotView.setVisibility(item.getRedDotState() == 0 ? View.GONE : View.VISIBLE);

        // Styles 104 and 701 get no inner padding; every other style gets 10dp on three sides and
        // 15dp on the right.
        if (uiStyle == 104 || uiStyle == 701) {
            contentView.setPadding(0, 0, 0, 0);
        } else {
            contentView.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(10.0F));
        }
        if (uiStyle != 0) {
            View customView = packViewHelper.createView(itemView.getContext());
            // When createView returns null, the helper binds onto contentView itself; the boolean
            // it returns says whether the custom layout takes over the row.
            boolean isCustomView = packViewHelper.bindView(customView == null ? contentView : customView, item, itemListener);
            if (customView != null) {
                customView.setOnClickListener(v -> {
                    onCustomViewClick(itemListener, item, v);
                });
            }
            if (isCustomView) {
                contentView.removeAllViews();
                contentView.addView(customView);
            }
            // On a takeover, the default fields below are left unfilled.
            if (isCustomView) {
                return;
            }
        }

        Context context = publisherView.getContext();

        // The bundled preset packs carry no author.
        OnlineStickerPack.AuthorInfo author = pack.getAuthorInfo();
        publisherView.setText(author != null ? author.getName() : "");
        PgcHelper.INSTANCE.setVerifiedIcon(publisherView, author != null && author.isArtist());

        // The count is the number of MEDIUM thumbnails, including any that the thumbnail row below
        // skips.
        countView.setText(AppContext.getContext().getResources().getString(R.string.style_sticker_count, String.valueOf(CollectionUtils.size(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)))));

        titleView.setText(StringUtils.toSafeText(pack.getName()));
        // Set again on each bind, since a recycled holder must report the item it now shows.
        rootView.setOnClickListener(v -> {
            this.onItemClick(itemListener, item, v);
        });

        if (((OnlineStickerPack) item.getData()).isWhitelisted()) {
            shareButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
        }
        shareButton.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        // Share reports action 4 and add reports action 1 to the listener.
        shareButton.setOnClickListener(v -> {
            onShareClick(itemListener, item, v);
        });
        addButton.setOnClickListener(v -> {
            onAddClick(itemListener, item, v);
        });

        // Cleared first because a recycled holder still holds the previous pack's thumbnails.
        thumbList.removeAllViews();
        List<String> imgList = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM);
        int thumbCount = imgList.size();
        int size = Math.min(5, thumbCount);
        int nextIndex = 0;
        // Example: seven thumbnails where sticker 0 has id "brand_preset" give size 5; index 0 is
        // skipped, indices 1 to 5 are added, and the loop ends with nextIndex 5. The sticker list
        // is read with the thumbnail index, so both lists are expected to line up.
        for (int i = 0; nextIndex < size && i < thumbCount; i++) {
            try {
                if (StringUtils.isEqual(pack.getStickers().get(i).getId(), "brand_preset")) {
                    continue;
                }
                nextIndex++;

                View imageView = LayoutInflater.from(context).inflate(R.layout.pack_style_item_image, thumbList, false);
                ImageView image = imageView.findViewById(R.id.sticker_pack_list_item_image);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 splits the row's width evenly among the added thumbnails.
                lp.weight = 1f;
                imageView.setLayoutParams(lp);

                ImageLoader.loadImage(image, Uri.parse(imgList.get(i)), 2, R.color.sticker_bg);

                thumbList.addView(imageView);
            } catch (Exception e) {
            }
        }

        // Only an anim value of 1 shows the tag.
        if (pack.getAnim() == 1) {
            animTagView.setVisibility(View.VISIBLE);
        } else {
            animTagView.setVisibility(View.GONE);
        }
    }

    private void onCustomViewClick(FeedAdapter.OnItemClickListener itemListener, PackListItem item, View v) {
        // isRapidClick lets a tap that follows another too closely be dropped.
        if (ViewUtils.isRapidClick(v)) {
            return;
        }

        itemListener.onItemClick(item);
        markPackAsViewed(item);
    }

    private void onItemClick(FeedAdapter.OnItemClickListener itemListener, PackListItem item, View v) {
        if (ViewUtils.isRapidClick(v)) {
            return;
        }

        itemListener.onItemClick(item);
        markPackAsViewed(item);
    }

    private static void onShareClick(FeedAdapter.OnItemClickListener itemListener, PackListItem item, View v) {
        if (ViewUtils.isRapidClick(v)) {
            return;
        }
        itemListener.onItemAction(4, item);
    }

    private static void onAddClick(FeedAdapter.OnItemClickListener itemListener, PackListItem item, View v) {
        if (ViewUtils.isRapidClick(v)) {
            return;
        }

        itemListener.onItemAction(1, item);
    }

    private void markPackAsViewed(PackListItem item) {
        // A row with no red dot needs no update.
        if (item.getRedDotState() == 0) return;

        OnlineStickerPack pack = (OnlineStickerPack) item.getData();
        // Clears the pack's red dot and refreshes the list
        if (getBindingAdapter() instanceof StickerWrapperAdapter) {
            StickerWrapperAdapter adapter = (StickerWrapperAdapter) getBindingAdapter();
            // The dot is cleared only when the binding adapter reports a max count of 0; otherwise
            // the state stays as it is.
            if (adapter.getMaxCount() == 0) {
                String packId = pack.getIdentifier();
                ListRedDotUtils.INSTANCE.markRedDot(packId);
                // Setting the state to 0 hides the dot on the next bind and sends later taps out
                // through the early return above.
                item.setRedDotState(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setUiStyle(int uiStyle) {
        Logger.debug("StylePackItemViewHolder", "pack item ui style = " + uiStyle);
        this.uiStyle = uiStyle;
        // A new Action is made on each call, and later binds use it.
        packViewHelper = ActionFactory.instance.createAction(uiStyle);
    }
}
