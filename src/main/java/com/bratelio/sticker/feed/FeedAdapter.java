/*
 * Lays out a RecyclerView list as an optional header row, then the items, then an optional footer
 * row. Each position's slot comes from whether the header is present, the item count, and the
 * footer's state. Row creation and binding pass through chains of overridable hooks that end in
 * createHolder and bindViewHolder. Those handle ad rows by starting each ad load once and
 * rebinding the row on the main thread when the ad arrives. Mutators send notify calls shifted
 * past the header. Deferred footer updates and async removals run on the main Handler, and while
 * paused only the latest footer state waits for resume().
 */
package com.bratelio.sticker.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ad.manager.AdManager;
import admodel.AdInfo2;
import admodel.AdWrapper;
import adviews.AdTypes;
import app.ads.listener.AdListenerAdapter;
import app.feed.view.FeedAdViewHolder;
import app.list.ListItem;
import app.sticker.feed.AdFeedItem;
import app.sticker.feed.FeedItemFactory;
import com.wastickerkit.stickerkit.R;

/**
 * A feed list: {@link ListItem}s with an optional header slot ({@link #headerItem}) before them and a
 * paging footer slot ({@link #footerItem}) after them. Subclasses create their item holders and bind
 * their items through one of the hook names below; each default passes on to the next, so a subclass
 * overrides whichever it uses.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final LayoutInflater inflater;
    protected ListItem headerItem;
    /**
     * The built-in footer item; its state decides whether the footer row exists at all.
     */
    private final FeedItemFactory pagingFooter = new FeedItemFactory(FeedViewTypes.TYPE_FOOTER);
    /** The footer slot: by default the paging footer, which takes no row while its state is 0. */
    protected ListItem footerItem = pagingFooter;
    /**
     * Holds only the middle items; an item's adapter position is its index plus headerCount().
     */
    private final List<ListItem> items = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private View headerView;
    private FeedViewHolder.ViewHolderListener footerListener;
    private int uiStyle;
    private int spanCount;
    private boolean debug;
    private boolean paused;
    /**
     * The last footer state requested while paused, or null if none is waiting. A newer request
     * overwrites an older one.
     */
    private Integer pendingFooterState;

    public FeedAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Context getContext() {
        return inflater.getContext();
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    // ---- positions ----

    private int headerCount() {
        // When present, the header always takes position 0.
        return headerItem != null ? 1 : 0;
    }

    public boolean isHeader(int position) {
        return headerItem != null && position == 0;
    }

    private boolean hasFooter() {
        // A custom footerItem always gets a row, while the paging footer gets one only when its
        // state is nonzero.
        return footerItem != null && !(footerItem == pagingFooter && pagingFooter.getState() == 0);
    }

    public boolean isFooter(int position) {
        // With a header and 5 items, the footer sits at position 6.
        return hasFooter() && position == headerCount() + items.size();
    }

    private ListItem itemAt(int position) {
        if (isHeader(position)) {
            return headerItem;
        }
        if (isFooter(position)) {
            return footerItem;
        }
        // Items start after the header, so with a header, position 1 maps to the first item.
        return items.get(position - headerCount());
    }

    @Override
    public int getItemCount() {
        // With a header, 5 items and a paging footer in state 2, the count is 1 + 5 + 1 = 7.
        return headerCount() + items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return itemAt(position).getViewType();
    }

    // ---- holders ----

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Header and footer are recognized by view type before item types are tried, so an item
        // sharing either type would get that holder.
        if (headerItem != null && viewType == headerItem.getViewType()) {
            holder = createHeaderViewHolder(inflater, parent);
        } else if (footerItem != null && viewType == footerItem.getViewType()) {
            holder = createFooterViewHolder(inflater, parent);
        } else {
            holder = createItemViewHolder(inflater, parent, viewType);
        }
        return holder;
    }

    /** Item holder for a view type. */
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The create chain runs createItemViewHolder, then onCreateViewHolder(inflater…), then
        // createHolder. Overriding an earlier link bypasses the later ones.
        return onCreateViewHolder(inflater, parent, viewType);
    }

    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createHolder(inflater, parent, viewType);
    }

    protected RecyclerView.ViewHolder createHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (AdTypes.isAdType(viewType)) {
            // an ad row (FeedAdHelper's AdFeedItem): the native ad card, spanning every column
            RecyclerView.ViewHolder holder = new FeedAdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            // Ad rows span every column of a staggered grid.
            makeFullSpan(holder);
            return holder;
        }
        // Other view types get an empty placeholder View until a subclass supplies real rows.
        return new SimpleViewHolder(new View(parent.getContext()));
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return getHeaderViewHolder(inflater, parent);
    }

    protected RecyclerView.ViewHolder getHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The same header View is reused for every new holder. It is first detached from any old
        // parent, because adding a View that already has a parent throws.
        View view = headerView != null ? headerView : new View(parent.getContext());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RecyclerView.ViewHolder holder = new SimpleViewHolder(view);
        makeFullSpan(holder);
        return holder;
    }

    protected RecyclerView.ViewHolder createFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return getFooterViewHolder(inflater, parent);
    }

    protected RecyclerView.ViewHolder createFooterHolder(LayoutInflater inflater, ViewGroup parent) {
        return getFooterViewHolder(inflater, parent);
    }

    protected RecyclerView.ViewHolder getFooterViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The footer chain runs createViewHolder, then initFooterViewHolder, so overriding either
        // changes the footer's view or its setup.
        RecyclerView.ViewHolder holder = createViewHolder(inflater, parent);
        initFooterViewHolder(holder);
        return holder;
    }

    /** The standard footer: a {@link CommonFooterView} row. */
    protected RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new FooterViewHolder(new CommonFooterView(parent.getContext()), null);
    }

    protected void initFooterViewHolder(RecyclerView.ViewHolder holder) {
        makeFullSpan(holder);
    }

    /** Lets the holder span all columns of a staggered grid (the grid's span lookup asks {@link #isHeader}/{@link #isFooter}). */
    public void makeFullSpan(RecyclerView.ViewHolder holder) {
        // A null holder is ignored.
        if (holder == null) {
            return;
        }
        // These params replace any the item view had, keeping full width and wrapping height.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setFullSpan(true);
        holder.itemView.setLayoutParams(lp);
    }

    // ---- binding ----

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header view is set up by its owner, so nothing is bound here.
        if (isHeader(position)) {
            return;
        }
        if (isFooter(position)) {
            // A custom footerItem that is not a FeedItemFactory is bound as state 0.
            int state = footerItem instanceof FeedItemFactory ? ((FeedItemFactory) footerItem).getState() : 0;
            // A footer holder that is neither a FooterViewHolder nor built on a CommonFooterView
            // is left as it is.
            if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).bind(state, footerListener);
            } else if (holder.itemView instanceof CommonFooterView) {
                ((CommonFooterView) holder.itemView).setState(state);
            }
            return;
        }
        // The Object cast picks the Object overload directly. The bind chain then runs
        // bindItemViewHolder, bindData, onBindItem, bindListItem, bindPackItem and bindViewHolder.
        bindItem(holder, (Object) itemAt(position));
    }

    protected void bindItem(RecyclerView.ViewHolder holder, Object item) {
        bindItemViewHolder(holder, item);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, ListItem item) {
        // Only forwards to the Object overload, so both entry points share one chain.
        bindItem(holder, (Object) item);
    }

    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindData(holder, item);
    }

    protected void bindData(RecyclerView.ViewHolder holder, Object item) {
        // The cast holds because every bound item comes from the items list.
        onBindItem(holder, (ListItem) item);
    }

    protected void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        bindListItem(holder, item);
    }

    protected void bindListItem(RecyclerView.ViewHolder holder, ListItem item) {
        bindPackItem(holder, item);
    }

    protected void bindPackItem(RecyclerView.ViewHolder holder, ListItem item) {
        bindViewHolder(holder, item);
    }

    protected void bindViewHolder(RecyclerView.ViewHolder holder, ListItem item) {
        // Only an ad holder paired with an AdFeedItem gets content here; other pairs are left to
        // subclass overrides.
        if (holder instanceof FeedAdViewHolder && item instanceof AdFeedItem) {
            AdFeedItem adItem = (AdFeedItem) item;
            if (!adItem.isLoadStarted()) {
                // the row's ad is loaded once; the loaded ad is bound when the row is refreshed
                adItem.markLoadStarted();
                AdManager.getInstance().loadAdWithCallback(adItem.getAdInfo(), new AdListenerAdapter() {
                    @Override
                    public void onAdLoaded(AdInfo2 info, AdWrapper wrapper, boolean preload) {
                        // The load callback may arrive off the main thread, and posting keeps list
                        // changes on it. If the item was removed in the meantime, updateItem finds
                        // no index and does nothing.
                        main.post(() -> {
                            adItem.setAdWrapper(wrapper);
                            updateItem(adItem);
                        });
                    }
                });
            }
            ((FeedAdViewHolder) holder).bind(adItem.getAdWrapper());
        }
    }

    // ---- items ----

    public List<ListItem> getItems() {
        // Returns the live list, so changes made through it send no notifications.
        return items;
    }

    public void setItems(List<ListItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // A full redraw, because every row may have changed.
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean hasContent() {
        return !items.isEmpty();
    }

    /** The item's adapter position (counting the header slot), or -1. */
    public int indexOfItem(ListItem item) {
        int index = items.indexOf(item);
        // With a header, list index 2 becomes adapter position 3.
        return index < 0 ? -1 : headerCount() + index;
    }

    /** Appends the list's items (every element must be a {@link ListItem}). */
    @SuppressWarnings("unchecked")
    public void addItems(Collection<?> list) {
        // A null or empty collection changes nothing and sends no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The start is computed before adding: with a header and 4 items, the new rows begin at
        // position 5.
        int start = headerCount() + items.size();
        items.addAll((Collection<? extends ListItem>) list);
        notifyItemRangeInserted(start, list.size());
    }

    public void appendItems(Collection<?> list) {
        addItems(list);
    }

    public void notifyItemsAdded(Collection<?> list) {
        addItems(list);
    }

    public void notifyItemsInserted(Collection<?> list) {
        addItems(list);
    }

    public void notifyInserted(Collection<?> list) {
        addItems(list);
    }

    public void addItemsAt(int index, Collection<? extends ListItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The index is clamped to [0, size], so -3 inserts at the front and 99 appends.
        int at = Math.max(0, Math.min(index, items.size()));
        items.addAll(at, list);
        notifyItemRangeInserted(headerCount() + at, list.size());
    }

    public void addItem(ListItem item) {
        if (item == null) {
            return;
        }
        items.add(item);
        // The new last item's position, after the header.
        notifyItemInserted(headerCount() + items.size() - 1);
    }

    public void removeItem(ListItem item) {
        // indexOf matches with equals, so only the first equal item is removed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(headerCount() + index);
        }
    }

    public void removeItems(Collection<? extends ListItem> list) {
        // removeAll drops every equal occurrence, and the removed rows need not be next to each
        // other, hence the full refresh.
        if (list != null && items.removeAll(list)) {
            notifyDataSetChanged();
        }
    }

    /** Removes, on the main thread, the item that is (or holds) the given object. */
    public void removeItemAsync(Object target) {
        // The lookup runs on the main thread against the list as it is then. It matches an item by
        // identity or by equal data, removes only the first match, and returns at once so
        // iteration never continues over the changed list.
        main.post(() -> {
            for (ListItem item : items) {
                if (item == target || (item.getData() != null && item.getData().equals(target))) {
                    removeItem(item);
                    return;
                }
            }
        });
    }

    public void updateItem(ListItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            // Nothing happens for an item no longer in the list.
            notifyItemChanged(headerCount() + index);
        }
    }

    public void refreshItem(ListItem item) {
        updateItem(item);
    }

    public void notifyItemChangedAsync(ListItem item) {
        // Posted so the change applies on the main thread.
        main.post(() -> updateItem(item));
    }

    /** Hides items that were reported: they leave the list. */
    public void setReportedItems(Collection<? extends ListItem> reported) {
        removeItems(reported);
    }

    /** Rebinds the given (ad) items so their rows pick up what has loaded for them. */
    public void syncAdItems(Collection<? extends ListItem> list) {
        // A null collection is ignored; items not in the list are skipped by updateItem.
        if (list == null) {
            return;
        }
        for (ListItem item : list) {
            updateItem(item);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        clearItems();
    }

    /** Redraws the list on the main thread, whichever thread calls it (a request's answer comes on its own thread). */
    public void notifyChanged() {
        // Already on the main thread it notifies at once; otherwise the redraw is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            main.post(this::notifyDataSetChanged);
        }
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyAllChanged() {
        notifyDataSetChanged();
    }

    // ---- header ----

    public void setHeaderView(View view) {
        headerView = view;
        // A null view removes the header slot; any other view gets a header item of TYPE_HEADER.
        headerItem = view == null ? null : new FeedItemFactory(FeedViewTypes.TYPE_HEADER);
        notifyDataSetChanged();
    }

    public void addHeader(View view) {
        setHeaderView(view);
    }

    // ---- footer ----

    /** The paging footer's state: 0 none, 1 end (Pro offer), 2 loading, 3 no more / failed, 4 more to load, 5 no network. */
    public void refreshItem(int state) {
        // A custom footer that is not a FeedItemFactory ignores state changes.
        if (!(footerItem instanceof FeedItemFactory)) {
            return;
        }
        // Footer visibility before and after the change picks the notification. Shown before and
        // after updates the row, hidden before inserts it, and hidden after removes it. Hidden
        // both times sends nothing, so going from state 2 to 0 removes the row at headerCount() +
        // items.size().
        boolean shown = hasFooter();
        ((FeedItemFactory) footerItem).setState(state);
        int position = headerCount() + items.size();
        if (shown && hasFooter()) {
            notifyItemChanged(position);
        } else if (hasFooter()) {
            notifyItemInserted(position);
        } else if (shown) {
            notifyItemRemoved(position);
        }
    }

    public void setFooterState(int state) {
        refreshItem(state);
    }

    public void setLoadingState(int state) {
        refreshItem(state);
    }

    /** Sets the footer state on the next main-loop turn (or after {@link #resume()} while paused). */
    public void refreshItemDeferred(int state, boolean notify) {
        main.post(() -> {
            // While paused only the state is kept; resume() applies it through the notifying path
            // whatever notify was.
            if (paused) {
                pendingFooterState = state;
            } else if (notify) {
                refreshItem(state);
            } else if (footerItem instanceof FeedItemFactory) {
                // Without notify the state changes silently, unless the row appears or disappears,
                // which needs a full refresh to keep the count right.
                boolean shown = hasFooter();
                ((FeedItemFactory) footerItem).setState(state);
                if (shown != hasFooter()) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void updateFooterState(int state, Boolean notify) {
        // A null notify counts as true.
        refreshItemDeferred(state, notify == null || notify);
    }

    public void setCallback(FeedViewHolder.ViewHolderListener listener) {
        // All three listener setters share this field, so the last call wins.
        footerListener = listener;
    }

    public void setFooterListener(FeedViewHolder.ViewHolderListener listener) {
        footerListener = listener;
    }

    public void setViewHolderListener(FeedViewHolder.ViewHolderListener listener) {
        footerListener = listener;
    }

    // ---- settings ----

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void pause() {
        // Pausing holds back only deferred footer updates; direct refreshItem calls still apply at
        // once.
        paused = true;
    }

    public void resume() {
        paused = false;
        // The waiting state is applied with notifications, then cleared so it is not applied
        // again.
        if (pendingFooterState != null) {
            refreshItem(pendingFooterState);
            pendingFooterState = null;
        }
    }

    /** Clicks on a feed row. */
    public interface OnItemClickListener {
        default void onItemClick(Object item) {
        }

        default void onItemAction(int action, Object item) {
            // By default it forwards to onActionClick, so an implementer can override either one.
            onActionClick(action, item);
        }

        default void onActionClick(int action, Object item) {
        }
    }
}
