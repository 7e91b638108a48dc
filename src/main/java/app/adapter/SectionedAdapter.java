/*
 * Flattens grouped data into one RecyclerView position list. Each group adds a header row, its
 * child rows and, when hasFooter is true, a footer row. Four parallel arrays are rebuilt together
 * by rebuildItems and map each position to its group, its child index and its row kind. Subclasses
 * supply the counts and the create and bind hooks for each kind. Rebuilds run on attach, on every
 * data notification this adapter sends, and lazily while the arrays are still null.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter extends RecyclerView.Adapter {
    
    protected abstract int getGroupCount();
    
    protected abstract int getChildCount(int group);
    
    protected abstract boolean hasFooter(int group);
    
    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int group);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder holder, int group);

    protected abstract void bindChildViewHolder(RecyclerView.ViewHolder holder, int group, int child);
    
    /**
     * These parallel arrays are indexed by adapter position and all have length itemCount; they
     * stay null until the first rebuild, and header and footer rows store child index 0.
     */
    private int[] groupIndices = null;
    private int[] childIndices = null;
    private boolean[] headerFlags = null;
    private boolean[] footerFlags = null;
    /**
     * Stays 0 until a rebuild, so getItemCount reports no rows before attach or before any
     * notification.
     */
    private int itemCount = 0;
    
    public SectionedAdapter() {
        // The adapter observes its own notifications, so any notify call made by a subclass
        // triggers a full rebuild of the position arrays.
        registerAdapterDataObserver(new SectionDataObserver());
    }
    
    static void onSourceChanged(SectionedAdapter adapter) {
        adapter.rebuildItems();
    }
    
    private void allocateArrays(int count) {
        groupIndices = new int[count];
        childIndices = new int[count];
        headerFlags = new boolean[count];
        footerFlags = new boolean[count];
    }
    
    // Each group takes a header row, its child rows and an optional footer row.
    private int countItems() {
        int groupCount = getGroupCount(), count = 0;
        for (int i = 0; i < groupCount; i++) {
            // Example: group 0 with 2 children and a footer, plus group 1 with 1 child and no
            // footer, gives (1+2+1)+(1+1+0) = 6.
            count += 1 + getChildCount(i) + (hasFooter(i) ? 1 : 0);
        }
        return count;
    }
    
    private void fillItemIndices() {
        // Must walk the groups in the same order and with the same counts as countItems, or writes
        // overrun the arrays; the local itemCount shadows the field and only serves as the write
        // cursor. Continuing the example: 0 is the header of g0, 1-2 are g0's children, 3 is g0's
        // footer, 4 is the header of g1, 5 is g1's child.
        int groupCount = getGroupCount(), itemCount = 0;
        for (int i = 0; i < groupCount; i++) {
            setItemState(itemCount, true, false, i, 0);
            ++itemCount;
            for (int j = 0; j < getChildCount(i); j++) {
                setItemState(itemCount, false, false, i, j);
                ++itemCount;
            }
            if (hasFooter(i)) {
                setItemState(itemCount, false, true, i, 0);
                ++itemCount;
            }
        }
    }
    
    private void setItemState(int position, boolean headerFlag, boolean footerFlag, int group, int child) {
        headerFlags[position] = headerFlag;
        footerFlags[position] = footerFlag;
        groupIndices[position] = group;
        childIndices[position] = child;
    }
    
    private void rebuildItems() {
        // Counting first sizes the arrays before filling them; the field is updated in the same
        // step.
        allocateArrays(itemCount = countItems());
        fillItemIndices();
    }

    /**
     * If this is overridden, isFooterViewType must be overridden to match, or footer rows reach
     * createChildViewHolder.
     */
    protected int getFooterViewType(int group) {
        return -2;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The lazy rebuild covers calls that arrive before attach or before any notification.
        if (null == groupIndices) {
            rebuildItems();
        }
        int group = groupIndices[position];
        int child = childIndices[position];
        // Header wins over footer; any row that is neither is a child row.
        return isHeader(position) ? getHeaderViewType(group) : isFooter(position) ? getFooterViewType(group) : getChildViewType(group, child);
    }
    
    /**
     * The same pairing rule applies here: overriding this needs a matching isHeaderViewType.
     */
    protected int getHeaderViewType(int group) {
        return -1;
    }

    protected int getChildViewType(int group, int child) {
        return -3;
    }
    
    public boolean isFooter(int position) {
        if (null == footerFlags) {
            rebuildItems();
        }
        return footerFlags[position];
    }

    protected boolean isFooterViewType(int viewType) {
        return viewType == -2;
    }
    
    public boolean isHeader(int position) {
        if (null == headerFlags) {
            rebuildItems();
        }
        return headerFlags[position];
    }

    protected boolean isHeaderViewType(int viewType) {
        return viewType == -1;
    }
    
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildItems();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads the arrays without a null check, so it relies on an earlier rebuild from attach,
        // from a notification or from getItemViewType.
        int group = groupIndices[position];
        int child = childIndices[position];
        if (isHeader(position)) {
            this.bindHeaderViewHolder(holder, group);
        } else if (isFooter(position)) {
            this.bindFooterViewHolder(holder, group);
        } else {
            this.bindChildViewHolder(holder, group, child);
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child view types must differ from -1 and -2 to reach createChildViewHolder.
        return isHeaderViewType(viewType) ? createHeaderViewHolder(parent, viewType) : (isFooterViewType(viewType) ? createFooterViewHolder(parent, viewType) : createChildViewHolder(parent, viewType));
    }
    
    /**
     * Each callback ignores the reported range and rebuilds everything, so a partial notification
     * costs a full recount.
     */
    class SectionDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            SectionedAdapter.onSourceChanged(SectionedAdapter.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            SectionedAdapter.onSourceChanged(SectionedAdapter.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            SectionedAdapter.onSourceChanged(SectionedAdapter.this);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            SectionedAdapter.onSourceChanged(SectionedAdapter.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            SectionedAdapter.onSourceChanged(SectionedAdapter.this);
        }
    }
}
