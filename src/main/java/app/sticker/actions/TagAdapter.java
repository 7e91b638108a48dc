/*
 * Shows online tags as list rows, one per ListItem bound through onBindItem. Tag rows get a holder
 * that displays "#name" with an icon and reports clicks to the listener given to the constructor.
 * The footer built by the base class has its auto-load and no-more flags switched off.
 */
package app.sticker.actions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;
import com.bratelio.sticker.feed.CommonFooterView;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedViewHolder;
import com.bratelio.sticker.pojo.OnlineTag;

import app.sticker.feed.BaseViewHolder;
import app.sticker.feed.TagItem;
import app.util.ImageLoader;
import app.list.ListItem;

public class TagAdapter extends FeedAdapter {

    /**
     * Shared by every bound tag row. It may be null, in which case onItemClick drops the click.
     */
    private final OnTagClickListener clickListener;
    // Never assigned in this class
    private View footerView;

    public TagAdapter(LayoutInflater inflater, OnTagClickListener clickListener) {
        super(inflater);
        this.clickListener = clickListener;
    }

    /**
     * The base adapter passes untyped data, so anything that is not a ListItem fails here with a
     * ClassCastException before binding starts.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, Object data) {
        onBindItem(holder, (ListItem) data);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder footerHolder = super.createFooterViewHolder(inflater, parent);
        // Only a CommonFooterView footer has its auto-load and no-more flags cleared. Any other
        // footer view is returned unchanged.
        if (footerHolder.itemView instanceof CommonFooterView) {
            ((CommonFooterView)footerHolder.itemView).setAutoLoad(false);
            ((CommonFooterView)footerHolder.itemView).setNoMore(false);
        }
        return footerHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        FeedViewHolder footer = new FeedViewHolder(footerView);
        makeFullSpan(footer);
        return footer;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new TagViewHolder(inflater.inflate(R.layout.sticker_tag_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        super.onBindItem(holder, item);
        // The base binding always runs first. The tag-specific binding is added only when both the
        // holder and the item are tag types, so other rows keep just the base binding.
        if (holder instanceof TagViewHolder && item instanceof TagItem) {
            TagViewHolder.bindTag((TagViewHolder) holder, (TagItem) item, clickListener);
        }
    }

    /**
     * Looks up the icon and name views once, in the constructor, so each bind reuses them instead
     * of searching the row again.
     */
    private static class TagViewHolder extends BaseViewHolder {

        private ImageView tagIcon;
        private TextView tagName;

        static void bindTag(TagViewHolder holder, TagItem tag, OnTagClickListener clickListener) {
            holder.bindItem(tag, clickListener);
        }

        private static void onItemClick(OnTagClickListener clickListener, TagItem tag, View view) {
            if (clickListener != null) {
                clickListener.onTagClick(tag);
            }
        }

        private void bindItem(TagItem tag, OnTagClickListener clickListener) {
            // The item's data must be an OnlineTag, or this cast throws. A tag named "cats" is
            // shown as "#cats", and the same name is also passed to ImageLoader with the icon.
            OnlineTag onlineTag = (OnlineTag) tag.getData();
            tagName.setText("#" + onlineTag.getName());
            ImageLoader.loadImage(tagIcon,onlineTag.getIcon(), onlineTag.getName());
            // The click listener is replaced on every bind, so a recycled row reports the tag it
            // currently shows, not one it showed earlier.
            itemView.setOnClickListener((view) -> onItemClick(clickListener, tag, view));
        }

        private TagViewHolder(View itemView) {
            super(itemView);
            tagIcon = itemView.findViewById(R.id.tag_image);
            tagName = itemView.findViewById(R.id.tag_name);
        }
    }

    /**
     * Called with the TagItem whose row was tapped.
     */
    public interface OnTagClickListener {
        void onTagClick(TagItem tagItem);
    }
}
