/*
 * Fixes hasFooter to false for every group, so SectionedAdapter lays out only header and child
 * rows and the footer hooks do nothing.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class NoFooterAdapter extends SectionedAdapter {
    @Override
    protected boolean hasFooter(int group) {
        return false;
    }
    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int group) {
    }
}
