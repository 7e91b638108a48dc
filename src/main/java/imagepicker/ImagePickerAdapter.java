/*
 * Feed adapter for the picker grid. It mixes a take-photo tile, local pictures, online stickers, a
 * divider and a no-content row. createItemViewHolder picks a holder by view type, and onBindItem
 * binds only when holder and item types match. In selection mode the footer is dropped, stickers
 * and the divider are hidden, and pictures show numbered badges. toggleSelection keeps
 * selectedMap, which maps adapter position to a 1-based pick order, and refreshes rows with
 * payloads so that onBindViewHolder redraws only their badges.
 */
package imagepicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pojo.OnlineSticker;

import app.sticker.feed.OnlineStickerItem;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.ToastUtils;

import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.feed.FeedViewTypes;

import core.AppContext;

import app.sticker.feed.FeedItemFactory;
import app.list.ListItem;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagePickerAdapter extends FeedAdapter {

    private final String tag = "ImagePickerAdapter";

    /**
     * Read by every bind, so changing it needs the full refresh done in setSelectionMode.
     */
    private boolean selectionMode;

    /**
     * True when the current picks are animated WebP files; it only matters while selectedMap is
     * non-empty.
     */
    private boolean animated;

    /**
     * Keeps the original footer so leaving selection mode can put it back.
     */
    private FeedItemFactory baseList;

    private ImagePickerListener listener;

    private View headerView;

    /**
     * Adapter position to pick number, starting at 1; the LinkedHashMap insertion order is what
     * the renumbering follows.
     */
    private final Map selectedMap;

    public interface ImagePickerListener {
        void onClearSelection();

        void onItemSelected(int position, boolean selected);

        void onOnlineStickerClick(OnlineSticker onlineSticker);

        void onPathPicked(String path);
    }

    /**
     * With unLoadMore the footer is dropped before it is saved, so baseList is null and no footer
     * ever returns.
     */
    public ImagePickerAdapter(LayoutInflater inflater, boolean unLoadMore) {
        super(inflater);
        this.selectionMode = false;
        this.animated = false;
        this.selectedMap = new LinkedHashMap();

        if (unLoadMore) {
            footerItem = null;
        }

        baseList = (FeedItemFactory) footerItem;
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        onBindItem(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // headerView must be set through setHeaderView before the header row is created.
        RecyclerView.ViewHolder headerViewHolder = new FeedViewHolder(headerView);

        makeFullSpan(headerViewHolder);

        return headerViewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {

        // View type ids are hash codes of fixed type names; the first match wins, and unknown
        // types go to the superclass.
        if (TakePhotoMarker.Companion.isTypeId(viewType)) {
            return new AddImageViewHolder(viewGroup);
        }

        if (PictureItem.isType(viewType)) {
            return new PictureViewHolder(layoutInflater.inflate(com.wastickerkit.stickerkit.R.layout.picture_item, viewGroup, false));
        }

        if (OnlineStickerItem.isType(viewType)) {
            return new OnlineStickerViewHolder(layoutInflater.inflate(com.wastickerkit.stickerkit.R.layout.online_sticker_item, viewGroup, false));
        }

        // The divider and the no-content row get makeFullSpan, as the header does.
        if (RecommendDividerItem.isType(viewType)) {

            RecommendDividerViewHolder holder = new RecommendDividerViewHolder(layoutInflater.inflate(R.layout.recommend_divider_item, viewGroup, false));
            makeFullSpan(holder);
            return holder;
        }
        if (NoContentItem.isType(viewType)) {

            NoContentViewHolder holder = new NoContentViewHolder(layoutInflater.inflate(R.layout.no_content_item, viewGroup, false));
            makeFullSpan(holder);
            return holder;
        }

        return super.createItemViewHolder(layoutInflater, viewGroup, viewType);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        // If the holder and item types do not match, the row falls through to the superclass bind.
        if (holder instanceof AddImageViewHolder &&
                item instanceof TakePhotoMarker) {

            ((AddImageViewHolder) holder).bindClick(listener);
        } else if (holder instanceof PictureViewHolder && item instanceof PictureItem) {

            // The position passed on is indexOfItem(item), which bindSelection uses as its key
            // into selectedMap.
            final PictureItem picture = (PictureItem) item;

            ((PictureViewHolder) holder).bindPicture(picture, selectionMode, selectedMap, indexOfItem(item), listener);
        } else if (holder instanceof OnlineStickerViewHolder && item instanceof OnlineStickerItem) {

            ((OnlineStickerViewHolder) holder).bind(((OnlineStickerItem) item).getData(), selectionMode, listener);
        } else if (holder instanceof RecommendDividerViewHolder && item instanceof RecommendDividerItem) {

            // The divider is hidden while selecting and shown again otherwise.
            holder.itemView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        } else {

            super.onBindItem(holder, item);
        }
    }

    @Override
    public void refreshItem(int position) {
        // A refresh runs only while a footer exists and its state is not 4. With no footer, as
        // under unLoadMore or in selection mode, it does nothing.
        Object footer = footerItem;
        if (footer != null && ((FeedItemFactory) footer).getState() != 4) {
            super.refreshItem(position);
        }
    }

    public void setHeaderView(View view) {
        headerView = view;
        // A header item moves every item down one adapter position, which is why onBindViewHolder
        // and toggleSelection subtract 1.
        this.headerItem = new FeedItemFactory(FeedViewTypes.TYPE_HEADER);
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Picks are cleared on both entering and leaving selection mode.
        this.selectedMap.clear();

        footerItem = selectionMode ? null : baseList;
        // Every row's look depends on selectionMode, so all rows are rebound.
        notifyDataSetChanged();
    }

    public int countPictures() {
        int nums = 0;

        // Counts only PictureItem entries; take-photo, sticker, divider and no-content rows are
        // skipped.
        for (Object item : getItems()) {

            if (item instanceof PictureItem) {
                nums++;
            }
        }
        return nums;
    }

    public Map getSelectedMap() {
        // Returns the live map, so changes by the caller alter the adapter's selection state.
        return this.selectedMap;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    public void toggleSelection(int position, boolean selected) {

        if (selected) {
            // At most 30 picks; a 31st is ignored with no toast and no refresh.
            if (selectedMap.values().size() >= 30){
                return;
            }

            // Subtracting 1 assumes a header at position 0 and a PictureItem holding a File at
            // that index; anything else throws ClassCastException.
            boolean animated = BitmapUtils.isAnimatedWebpFile((File) ((PictureItem) this.getItems().get(position - 1)).getData());

            // The type check applies only once something is selected; the first pick sets the
            // type. Example: picking an animated file sets animated to true, and a later static
            // pick shows the toast and is dropped.
            if (!CollectionUtils.isNullOrEmpty( selectedMap.keySet())
                    && this.animated != animated ) {

                ToastUtils.showShortToast(AppContext.getContext(), "can not mix static and anim sticker");
                return;
            }
            this.animated = animated;

            // A new pick gets count + 1; with two already picked it gets 3.
            selectedMap.put(position, selectedMap.values().size() + 1);
        } else {

            // Removing a pick leaves a gap in the numbers, which the loop below closes.
            selectedMap.remove(position);
        }

        // Renumber the remaining selections in insertion order
        AtomicInteger idx = new AtomicInteger(1);

        // Example: {4:1, 7:2, 9:3}, then deselecting 7, gives {4:1, 9:3}, which becomes {4:1,
        // 9:2}. Putting to existing keys of an insertion-ordered LinkedHashMap changes no
        // structure, so the iteration continues.
        for (Map.Entry entry: (Set<Map.Entry>) selectedMap.entrySet()) {
            selectedMap.put( ((Integer) (entry).getKey()), idx.getAndIncrement());
        }

        // Each picked row is refreshed with its number as the payload, which takes the badge-only
        // path in onBindViewHolder.
        for (Object key: selectedMap.keySet()) {
            notifyItemChanged(((Integer) key), selectedMap.get(key));
        }

        // Also refreshes the toggled row, which after a deselect is no longer a key, so its
        // payload is null.
        notifyItemChanged(position, selectedMap.get(position));
    }

    @Override
    public void onBindViewHolder(
            RecyclerView.ViewHolder viewHolder,
                                 int position, List payloads) {


        // Turns the adapter position into an index into getItems by skipping the header row.
        int itemIndex = headerItem != null ? position - 1 : position;
        // Only picture rows with a non-empty payload get the badge-only rebind; all others are
        // bound in full by the superclass.
        if (viewHolder instanceof PictureViewHolder && !CollectionUtils.isNullOrEmpty(payloads) &&((ImagePickerAdapter) this).getItems().get(itemIndex) instanceof PictureItem) {
            PictureItem pictureItem = (PictureItem) ((ImagePickerAdapter) this).getItems().get(itemIndex);

            ((PictureViewHolder) viewHolder).bindSelection(pictureItem, selectionMode,
                    selectedMap, position, listener);
        } else {
            super.onBindViewHolder(viewHolder, position, payloads);
        }
    }
}
