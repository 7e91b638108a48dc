/*
 * Shows a row of color swatches in a RecyclerView and reports which one the user tapped. setItems
 * copies the colors into the adapter's own list. onBindViewHolder turns each entry into a
 * left-to-right gradient or a solid fill. It then hands taps to the OnItemClickListener as the
 * color and its position. LayoutMode only picks which item layout gets inflated.
 */
package com.yalantis.ucrop.widgets.photoeditor;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;
import com.yalantis.ucrop.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Owned list of app.fill.ColorFill entries; setItems replaces its contents, so the caller's
     * list is never held.
     */
    private List items;
    private LayoutMode layoutMode;
    private OnItemClickListener clickListener;

    public ColorAdapter(LayoutMode layoutMode) {
        this.layoutMode = LayoutMode.NORMAL;
        this.layoutMode = layoutMode;
        this.items = new ArrayList();
    }

    /**
     * Taps are dropped silently until setOnItemClickListener has been called.
     */
    private void dispatchClick(app.fill.ColorFill colorItem, int position, View v) {
        if (this.clickListener == null) {
            return;
        }

        this.clickListener.onItemClick(colorItem, position);
    }

    /**
     * Multi-color entries get a GradientDrawable across all their colors, and others a
     * ColorDrawable of their first color. The click lambda captures the position passed in at bind
     * time.
     */
    public void bindItem(ColorViewHolder holder, int position) {
        final app.fill.ColorFill colorItem = (app.fill.ColorFill)this.items.get(position);
        Drawable drawable;
        if (colorItem.isGradient()) {
            drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorItem.getColors());
            holder.swatch.setImageDrawable(drawable);
        } else {
            drawable = new ColorDrawable();
            ((ColorDrawable)drawable).setColor(colorItem.getFirstColor());
            holder.swatch.setImageDrawable(drawable);
        }

        final ColorAdapter adapter = this;
        holder.swatch.setOnClickListener((v) -> {
            adapter.dispatchClick(colorItem, position, v);
        });
    }

    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // NORMAL inflates one item layout and every other mode inflates the alternative layout.
        View itemView = LayoutInflater.from(AppContext.getContext()).inflate(this.layoutMode == LayoutMode.NORMAL ? R.layout.j : R.layout.e, parent, false);
        return new ColorViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Clears before adding, so passing the same list twice does not duplicate entries.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ColorViewHolder)holder, position);
    }

    public static enum LayoutMode {
        NORMAL,
        ANIM
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        ImageView swatch;

        ColorViewHolder(View itemView) {
            super(itemView);
            this.swatch = (ImageView)itemView.findViewById(R.id.l);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(app.fill.ColorFill colorItem, int position);
    }
}
