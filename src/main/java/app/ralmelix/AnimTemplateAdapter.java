/*
 * Shows a grid of animation asset previews and reports taps as asset URIs. The adapter keeps the
 * caller's list of asset file names by reference, without copying it, so the owner must call a
 * notify method after changing it. onCreateViewHolder inflates one item view, and onBindViewHolder
 * passes the name at that position, along with the listener, to the holder. The holder builds the
 * URI, loads the preview and wires the click.
 */
package app.ralmelix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import app.util.ImageLoader;
import app.util.ViewUtils;

import java.util.List;

import logging.Logger;

public class AnimTemplateAdapter extends RecyclerView.Adapter {
    private final List items;
    private final LayoutInflater inflater;
    private final OnTemplateClickListener clickListener;

    public AnimTemplateAdapter(List items, LayoutInflater inflater, OnTemplateClickListener listener) {

        this.items = items;
        this.inflater = inflater;
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AnimTemplateViewHolder)) {
            return;
        }
        // Every element must be a String, or this cast throws ClassCastException.
        String item = (String) items.get(position);
        ((AnimTemplateViewHolder) holder).bind(item, clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.anim_template_item, parent, false);
        return new AnimTemplateViewHolder(itemView);
    }


    private static class AnimTemplateViewHolder extends RecyclerView.ViewHolder {
        private final String tag = "AnimTemplateViewHolder";
        private final ImageView previewImage;

        public AnimTemplateViewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview);
        }

        public void bind(String assetItem, OnTemplateClickListener clickListener) {
            String uri = "asset:///anim/" + assetItem;
            Logger.d(tag, uri);
            ImageLoader.load(previewImage, uri, R.color.sticker_bg);

            // Each bind sets a fresh listener, so a recycled view reports its current item. Taps
            // are dropped when no listener was given or when ViewUtils.isRapidClick flags a
            // repeat.
            itemView.setOnClickListener(v -> {
                if (clickListener == null) {
                    return;
                }
                if (ViewUtils.isRapidClick(v)) {
                    return;
                }
                clickListener.onTemplateClick(uri);
            });
        }
    }

    public interface OnTemplateClickListener {
        void onTemplateClick(String data);
    }
}
