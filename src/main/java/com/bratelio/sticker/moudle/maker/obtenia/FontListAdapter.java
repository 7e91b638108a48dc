/*
 * Adapts a list of font choices for a RecyclerView. Each row shows a font's name rendered in that
 * font, loaded from the item's font resource id, and is highlighted when it matches the current
 * selection. Tapping a row first updates the adapter's selection, which rebinds every row, and
 * then notifies the listener. Selection is matched by font resource id, not by object identity.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import core.AppContext;

import java.util.List;

/**
 * The list is untyped, and every element must be a FontItem because binding casts it.
 */
public class FontListAdapter extends RecyclerView.Adapter {
    private final List items;
    private final LayoutInflater inflater;
    /**
     * Null means no row is highlighted.
     */
    private FontItem selectedItem;
    private final OnFontSelectedListener listener;

    public FontListAdapter(List items, LayoutInflater inflater, OnFontSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;
    }

    public void setSelectedItem(FontItem item) {
        this.selectedItem = item;
        // The whole list is refreshed so the previously selected row loses its highlight as well
        // as the new one gaining it.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FontViewHolder) {
            ((FontViewHolder)holder).bind((FontItem) items.get(position), selectedItem, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FontViewHolder(inflater.inflate(R.layout.obtenia_maker_font_item, parent, false));
    }

    public interface OnFontSelectedListener {
        void onFontSelected(FontItem selectedFaceItem);
    }

    public static class FontItem {
        private final String name;
        private final String key;
        /**
         * A font resource id, passed to ResourcesCompat.getFont and also used to decide which row
         * counts as selected.
         */
        private final int style;

        public FontItem(String name, String key, int style) {
            this.name = name;
            this.key = key;
            this.style = style;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public int getStyle() {
            return style;
        }
    }

    private static class FontViewHolder extends RecyclerView.ViewHolder {
        private final TextView button;

        public FontViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.text_face_btn);
        }

        public void bind(FontItem item, FontItem selected, OnFontSelectedListener listener) {
            // The typeface is loaded on every bind, from the application context rather than the
            // row's own context.
            Typeface tface = ResourcesCompat.getFont(AppContext.getContext(), item.style);
            // Two items sharing the same style resource would both appear selected.
            boolean isSelected = selected != null && selected.style == item.style;
            button.setTypeface(tface);
            button.setText(item.name);
            button.setSelected(isSelected);
            button.setOnClickListener(v -> onItemClick(item, listener, v));
        }

        private void onItemClick(FontItem item, OnFontSelectedListener listener, View view) {
            // The binding adapter can be null once the holder is detached; the instanceof check
            // then skips the selection update but still notifies the listener.
            RecyclerView.Adapter adapter = getBindingAdapter();
            if (adapter instanceof FontListAdapter) {
                ((FontListAdapter)adapter).setSelectedItem(item);
            }
            if (listener != null) {
                listener.onFontSelected(item);
            }
        }
    }
}
