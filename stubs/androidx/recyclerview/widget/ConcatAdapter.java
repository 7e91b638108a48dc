// Stand-in for androidx.recyclerview (not served here): the members the app calls, doing the real work.
// Shows the items of several adapters one after another; each child keeps its own view types.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The library's ConcatAdapter also passes item ids, recycling, failed-recycle and attach/detach
 * callbacks on to the child adapters, and can remove adapters; this stub overrides none of these,
 * so children are asked only for counts, view types, holder creation and binding.
 */
public final class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> mAdapters = new ArrayList<>();
    // global view type -> (child adapter, its own view type)
    private final ArrayList<RecyclerView.Adapter<?>> mTypeAdapters = new ArrayList<>();
    private final ArrayList<Integer> mTypeLocal = new ArrayList<>();

    @SafeVarargs
    public ConcatAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        this(Arrays.asList(adapters));
    }

    public ConcatAdapter(List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters) {
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> a : adapters) addAdapter(a);
    }

    public boolean addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        if (mAdapters.contains(adapter)) return false;
        mAdapters.add(adapter);
        adapter.registerAdapterDataObserver(new ChildObserver(adapter));
        int start = offsetOf(adapter);
        if (adapter.getItemCount() > 0) notifyItemRangeInserted(start, adapter.getItemCount());
        return true;
    }

    public List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> getAdapters() {
        return Collections.unmodifiableList(mAdapters);
    }

    private int offsetOf(RecyclerView.Adapter<?> adapter) {
        int offset = 0;
        for (RecyclerView.Adapter<?> a : mAdapters) {
            if (a == adapter) return offset;
            offset += a.getItemCount();
        }
        return -1;
    }

    int localPosition(RecyclerView.Adapter<?> adapter, int globalPosition) {
        int offset = offsetOf(adapter);
        if (offset < 0) return RecyclerView.NO_POSITION;
        int local = globalPosition - offset;
        return local >= 0 && local < adapter.getItemCount() ? local : RecyclerView.NO_POSITION;
    }

    private RecyclerView.Adapter<?> adapterAt(int position, int[] local) {
        int offset = 0;
        for (RecyclerView.Adapter<?> a : mAdapters) {
            int n = a.getItemCount();
            if (position < offset + n) {
                local[0] = position - offset;
                return a;
            }
            offset += n;
        }
        throw new IllegalArgumentException("Cannot find wrapper for " + position);
    }

    @Override
    public int getItemCount() {
        int n = 0;
        for (RecyclerView.Adapter<?> a : mAdapters) n += a.getItemCount();
        return n;
    }

    @Override
    public int getItemViewType(int position) {
        int[] local = new int[1];
        RecyclerView.Adapter<?> a = adapterAt(position, local);
        int type = a.getItemViewType(local[0]);
        for (int i = 0; i < mTypeAdapters.size(); i++) {
            if (mTypeAdapters.get(i) == a && mTypeLocal.get(i) == type) return i;
        }
        mTypeAdapters.add(a);
        mTypeLocal.add(type);
        return mTypeAdapters.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mTypeAdapters.get(viewType).createViewHolder(parent, mTypeLocal.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        int[] local = new int[1];
        RecyclerView.Adapter a = adapterAt(position, local);
        a.bindViewHolder(holder, local[0]);
    }

    private final class ChildObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> mAdapter;

        ChildObserver(RecyclerView.Adapter<?> adapter) {
            mAdapter = adapter;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            notifyItemRangeChanged(offsetOf(mAdapter) + start, count, payload);
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyItemRangeInserted(offsetOf(mAdapter) + start, count);
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyItemRangeRemoved(offsetOf(mAdapter) + start, count);
        }

        /**
         * The library rejects a move of more than one item with IllegalArgumentException; here
         * each item of the range is moved in turn.
         */
        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            int offset = offsetOf(mAdapter);
            for (int i = 0; i < count; i++) notifyItemMoved(offset + from + i, offset + to + i);
        }
    }
}
