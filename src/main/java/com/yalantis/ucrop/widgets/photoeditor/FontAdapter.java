/*
 * RecyclerView adapter that lists font choices in a single row layout, draws each label in its own
 * typeface and reports taps as font resource ids. The selection is pushed in from outside and is
 * not changed by a tap.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yalantis.ucrop.R;

import java.util.List;

import core.AppContext;

/**
 * Raw list; every element must be a FontItem, because onBindViewHolder casts each one.
 */
public class FontAdapter extends RecyclerView.Adapter {

    private final List items;
    private final LayoutInflater inflater;
    private final OnFontSelectListener listener;


    private int selectedPosition;

    public FontAdapter(List items,
                       LayoutInflater inflater,
                       OnFontSelectListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = inflater;
    }

    /**
     * Rebinds every row so that the colour of the old and the new selection both update.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof FontViewHolder) {
            FontViewHolder h = (FontViewHolder) holder;
            h.bind((FontItem) items.get(pos), selectedPosition, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new FontViewHolder(inflater.inflate(R.layout.item_font, parent, false));
    }


    private static class FontViewHolder extends RecyclerView.ViewHolder {

        private final TextView label;

        public FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_font);
        }

        /**
         * A row counts as selected when selectedPosition equals the item's font resource id. The
         * selected row gets the font_selected colour and the selected state, and the other rows
         * get font_normal.
         */
        public void bind(FontItem item,
                         int selectedPosition,
                         final OnFontSelectListener listener) {
            Typeface tf = ResourcesCompat.getFont(AppContext.getContext(), FontItem.getFontRes(item));
            boolean isSelected = (selectedPosition == FontItem.getFontRes(item));
            label.setTypeface(tf);
            label.setText(FontItem.getName(item));
            label.setTextColor(ContextCompat.getColor(itemView.getContext(), isSelected ? R.color.font_selected : R.color.font_normal));
            label.setSelected(isSelected);
            // this font is shown smaller than the others
            label.setTextSize(FontItem.getFontRes(item) == R.font.oversized_font ? 11 : 14);
            label.setOnClickListener((v) ->
                    FontViewHolder.onItemClick(listener, item, v));
        }

        /**
         * A null listener makes taps do nothing.
         */
        private static void onItemClick(OnFontSelectListener listener, FontItem item, View v) {
            if (listener != null) {
                listener.onSelect(FontItem.getFontRes(item));
            }
        }
    }

    public interface OnFontSelectListener {
        void onSelect(int fontRes);
    }

    /**
     * Immutable pair of a display name and a font resource id, read through package-private static
     * accessors.
     */
    public static class FontItem {

        private final String name;
        private final int fontRes;

        public FontItem(String name, int fontRes) {
            this.name = name;
            this.fontRes = fontRes;
        }

        static String getName(FontItem i) {
            return i.name;
        }

        static int getFontRes(FontItem i) {
            return i.fontRes;
        }
    }
}
