/*
 * Pages through sticker packs, one page per pack, and shows each page's stickers in a three-column
 * staggered grid run by a nested adapter. Each page's RecyclerView is tagged with its pack
 * identifier, and toggleEditMode and removeStickerView use that tag to find live pages. Edit mode
 * is a single flag held here. It is pushed to existing pages when toggled and copied into each new
 * page when it is created. A click on a remove button only notifies the listener, and the listener
 * decides whether to call removeStickerAsync.
 */
package com.bratelio.sticker.moudle.box;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrolin.common.utils.ThreadUtils;
import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager;

import app.util.ImageLoader;

import java.util.List;

import logging.Logger;

public class BoxPageAdapter extends PagerAdapter {
    
    private Context     context;
    /**
     * Held by reference, and getCount and instantiateItem read it directly.
     */
    private List<StickerPack>   packs;
    /**
     * One edit state shared by all pages, flipped by toggleEditMode and copied into each page
     * adapter in instantiateItem.
     */
    private boolean editMode;
    private StickerRemoveListener listener;
    
    public BoxPageAdapter(Context context, List<StickerPack> packs, StickerRemoveListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }
    
    /**
     * Holds the preview image and remove button of one grid cell; the preview is disabled as soon
     * as the holder is built.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        
        public ImageView    preview;
        public View         removeButton;
        
        public StickerViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.sticker_preview);
            removeButton = itemView.findViewById(R.id.remove_btn);
            
            preview.setEnabled(false);
        }
        
        static void bind(StickerViewHolder holder, String stickerFile, boolean editMode) {
            holder.updateView(stickerFile, editMode);
        }
        
        /**
         * The remove button shows only in edit mode, and the image is loaded from the file URI
         * that StickerPackLoader resolves.
         */
        private void updateView(String imageFileName, boolean editMode) {
            if (editMode) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.GONE);
            }
            ImageLoader.load(preview, StickerPackLoader.getStickerFileUri(imageFileName), 3, R
                    .color.sticker_bg);
        }
    }
    
    /**
     * Grid adapter for one pack's stickers, whose count comes from the list read from the pack at
     * construction.
     */
    private static class BoxStickerAdapter extends RecyclerView.Adapter {
        
        private Context     context;
        private StickerPack pack;
        private List<Sticker> stickers;
        private StickerRemoveListener listener;
        private boolean editMode = false;
        
        public BoxStickerAdapter(Context context, StickerPack pack, StickerRemoveListener listener) {
            this.context = context;
            this.pack = pack;
            stickers = pack.getStickers();
            this.listener = listener;
        }
        
        /**
         * The sticker is stored as the button's tag, so a click on a recycled holder acts on the
         * sticker bound last, not the first one.
         */
        public void bindSticker(StickerViewHolder holder, int position) {
            holder.removeButton.setTag(stickers.get(position));
            holder.removeButton.setOnClickListener(v -> onStickerClick(holder, v));
            StickerViewHolder.bind(holder, stickers.get(position).getImageFileName(), editMode);
        }
        
        /**
         * Does nothing unless a listener is set and the tag holds a Sticker.
         */
        private void onStickerClick(StickerViewHolder holder, View v) {
            if (listener != null) {
                if (holder.removeButton.getTag() instanceof Sticker) {
                    listener.onStickerRemove(pack, (Sticker) holder.removeButton.getTag());
                }
            }
        }
        
        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the item root's layout params are not applied by the
            // inflater.
            View item = View.inflate(context, R.layout.pack_box_sticker_image, null);
            return new StickerViewHolder(item);
        }
        
        /**
         * Rebinds every item, so remove buttons appear or hide at once.
         */
        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            return stickers.size();
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSticker((StickerViewHolder) holder, position);
        }
    }
    
    private void removeSticker(ViewPager pager, StickerPack pack, Sticker sticker) {
        removeStickerView(pager, pack, sticker);
    }
    
    /**
     * Looks up the page by its pack-identifier tag, and if that page is not currently created
     * nothing is removed. The index is read before removal so notifyItemRemoved gets the old
     * position; removing the third sticker, for example, notifies position 2. Exceptions are
     * logged, not thrown.
     */
    private void removeStickerView(ViewPager pager, StickerPack pack, Sticker sticker) {
        try {
            View view = pager.findViewWithTag(pack.getIdentifier());
            if (view instanceof RecyclerView) {
                RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
                if (adapter instanceof BoxPageAdapter.BoxStickerAdapter) {
                    int index = pack.getStickers().indexOf(sticker);
                    pack.getStickers().remove(sticker);
                    ((BoxPageAdapter.BoxStickerAdapter) adapter).notifyItemRemoved(index);
                }
            }
        } catch (Exception ex) {
            Logger.error("BoxPageAdapter", ex);
        }
    }
    
    void removeStickerAsync(ViewPager pager, StickerPack pack, Sticker sticker) {
        // Defers the removal to a task posted through ThreadUtils instead of running it inside the
        // caller.
        ThreadUtils.post(() -> removeSticker(pager, pack, sticker));
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page's key object is its own view, because instantiateItem returns the inflated view.
        return view == o;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
    
    /**
     * Flips the shared flag and then updates each page that exists now; pages created later take
     * the flag in instantiateItem. Returns the new state, so a call made while the flag is false
     * returns true.
     */
    boolean toggleEditMode(ViewPager pager) {
        editMode = !editMode;
        for (StickerPack pack : packs) {
            try {
                View view = pager.findViewWithTag(pack.getIdentifier());
                if (view instanceof RecyclerView) {
                    RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
                    if (adapter instanceof BoxPageAdapter.BoxStickerAdapter) {
                        ((BoxPageAdapter.BoxStickerAdapter) adapter).setEditMode(editMode);
                    }
                }
            } catch (Exception ex) {
                Logger.error("BoxPageAdapter", ex);
            }
        }
        return editMode;
    }
    
    @Override
    public int getCount() {
        return packs.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = View.inflate(context, R.layout.pack_box_item, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.box_sticker_rv);
        // This tag is how the adapter finds the page again later.
        recyclerView.setTag(packs.get(position).getIdentifier());
        recyclerView.setLayoutManager(new SafeStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        
        BoxStickerAdapter adapter = new BoxStickerAdapter(context, packs.get(position), listener);
        // Copies the current edit state so a page created after a toggle matches the others.
        adapter.editMode = editMode;
        recyclerView.setAdapter(adapter);
        
        // The view is added to the container here and also returned as the page's key object.
        container.addView(itemView);
        return itemView;
    }
    
    /**
     * Called when a sticker's remove button is clicked in any page.
     */
    interface StickerRemoveListener {
        void onStickerRemove(StickerPack pack, Sticker sticker);
    }
}
