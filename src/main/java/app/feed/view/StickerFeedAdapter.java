/*
 * Drives a recycler grid of sticker rows, extra tools, group cards, document previews, templates,
 * animated headers, an input panel and inline ads. createItemViewHolder picks a holder by view
 * type and gives header and ad holders the full span. onBindItem routes each item to its holder's
 * bind along with the stored listeners. Ad items start loading the first time they are bound, and
 * the callback registered with AdManager attaches the loaded wrapper and refreshes that item on
 * the UI thread, but only while the feed is marked shown. clearItems destroys the ads, then
 * empties the list, the logged ad ids and the registered callbacks.
 */
package app.feed.view;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wastickerkit.stickerkit.R;

import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.feed.FeedAdapter;
import com.bratelio.sticker.feed.FeedViewTypes;
import com.bratelio.sticker.feed.SimpleViewHolder;

import ad.manager.AdManager;
import ads.AdHelper;
import ads.listener.AdLoadException;
import app.ads.listener.AdListenerAdapter;
import app.ads.listener.AdListenerBase;
import app.sticker.feed.AdFeedItem;
import app.sticker.feed.AnimHeaderItem;
import app.sticker.feed.ExtraToolsItem;
import app.sticker.feed.FeedDocItem;
import app.sticker.feed.GroupFeedItem;
import app.sticker.feed.InputPanelItem;
import app.sticker.feed.OnlineStickerItem2;
import app.sticker.feed.TemplateItem;
import app.util.StringUtils;
import events.Analytics;
import feedholders.AnimHeaderViewHolder;
import feedholders.InputPanelViewHolder;
import adviews.AdTypes;
import logging.Logger;
import admodel.AdInfo2;
import admodel.AdWrapper;
import app.sticker.feed.FeedItemFactory;
import app.list.ListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerFeedAdapter extends FeedAdapter {
    /**
     * Callbacks handed to AdManager, one per started ad load, kept so clearAdHandles can
     * unregister them.
     */
    private final Set adHandles = new HashSet<>();
    /**
     * Ad ids already counted in analytics, so the load event is logged once per id until
     * clearItems; being a List, each contains check is a linear scan.
     */
    private final List loadedAdIds = new ArrayList<>();
    /**
     * Column count passed to sticker and extra-tools holders when they are created; holders
     * created earlier keep the value they got.
     */
    private int spanCount = 0;

    protected StickerActionListener clickListener;
    private LinkListener uriListener;
    private View headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Also sets the inherited headerItem to a header-type entry; createHeaderViewHolder later
        // wraps headerView, so this must be called before the header holder is created.
        this.headerItem = new FeedItemFactory(FeedViewTypes.TYPE_HEADER);
    }

    public void setUriListener(LinkListener uriListener) {
        this.uriListener = uriListener;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Carries the id a load was started for; inside the anonymous subclass in loadAd, this
     * inherited field is the adId that isCurrentAd compares against.
     */
    private static abstract class KeyedAdListener extends AdListenerAdapter {
        String adId;

        KeyedAdListener(String adId) {
            this.adId = adId;
        }
    }

    /**
     * Read by every ad callback; while false, loaded, shown and failed events are all ignored.
     */
    private final AtomicBoolean shown = new AtomicBoolean(false);

    public void markHidden() {
        shown.set(false);
    }

    /**
     * The flag starts false, so the owner must call this before any loaded ad is attached to its
     * item.
     */
    public void markShown() {
        shown.set(true);
    }

    public StickerFeedAdapter(LayoutInflater inflater, StickerActionListener actionListener) {
        super(inflater);
        this.clickListener = actionListener;
    }

    public void removeItem(ListItem sticker) {
        super.removeItemAsync(sticker);
        // Redraws the whole list 500 ms later on the UI thread, after the base adapter's
        // asynchronous removal has had time to finish.
        ThreadUtils.runOnUiThreadDelayed(this::notifyChanged, 500);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // Casts without checking, so every item the base adapter passes here must be a ListItem.
        onBindItem(holder, (ListItem) item);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(LayoutInflater inflater, ViewGroup parent) {
        RecyclerView.ViewHolder viewHolder = new SimpleViewHolder(headerView);
        // The header spans every column of the grid.
        makeFullSpan(viewHolder);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Checks run in order and the first match wins, so a view type claimed by more than one
        // item class gets the earlier holder; types nobody claims fall through to the base
        // adapter.
        if (ExtraToolsItem.isType(viewType)) {
            return new StickerSingleViewHolder(inflater.inflate(R.layout.sticker_online_viewholder_extra_tools, parent, false), spanCount);
        } else if (GroupFeedItem.isType(viewType)) {
            return new GroupViewHolder(inflater.inflate(R.layout.sticker_group_viewholder, parent, false));
        } else if (FeedDocItem.Companion.isType(viewType)) {
            return new PreviewViewHolder(inflater.inflate(R.layout.sticker_online_viewholder, parent, false));
        } else if (OnlineStickerItem2.isType(viewType)) {
            return new StickerViewHolder(inflater.inflate(R.layout.sticker_online_viewholder, parent, false), spanCount);
        } else if (TemplateItem.isType(viewType)) {
            return new TemplateViewHolder(inflater.inflate(R.layout.sticker_template_viewholder, parent, false));
        } else if (AnimHeaderItem.isType(viewType)) {
            return new AnimHeaderViewHolder(inflater.inflate(R.layout.sticker_anim_header_viewholder, parent, false));
        } else if (InputPanelItem.isType(viewType)) {
            return new InputPanelViewHolder(inflater.inflate(R.layout.sticker_inputpanel_viewholder, parent, false));
        } else if (AdTypes.isAdType(viewType)) {
            RecyclerView.ViewHolder viewHolder = new FeedAdViewHolder(inflater.inflate(R.layout.feed_ad_viewholder, parent, false));
            // Ads take the full row width instead of one grid cell.
            makeFullSpan(viewHolder);
            return viewHolder;
        }
        return super.createItemViewHolder(inflater, parent, viewType);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public interface StickerActionListener {
        void onPrimaryAction(View view, OnlineStickerItem2 sticker);

        void onSecondaryAction(View view, OnlineStickerItem2 sticker);
    }

    public interface LinkListener {
        void onOpen(Uri uri);

        void onShare(Uri uri);
    }

    @Override
    public void clearItems() {
        // Destroys the ads while the list still holds their items.
        destroyAds();
        super.clearItems();
        // Forgetting the ids lets a reloaded feed log its ad loads again.
        loadedAdIds.clear();
        // Unregistering here stops callbacks from earlier loads reaching the emptied adapter.
        clearAdHandles();
    }

    public void clearAdHandles() {
        // Each handle is removed from AdManager's cache listeners before the set itself is
        // emptied.
        for (Iterator it = adHandles.iterator(); it.hasNext(); ) {
            AdListenerBase handle = (AdListenerBase) it.next();
            AdManager.getInstance().removeCacheListener(handle);
        }
        adHandles.clear();
    }

    private void destroyAds() {
        // Any exception is logged and swallowed, so clearItems still goes on to clear the list.
        try {
            for (ListItem item : (List<ListItem>) getItems()) {
                if (item instanceof AdFeedItem) {
                    AdHelper.destroyAd(((AdFeedItem) item).getAdWrapper());
                }
            }
        } catch (Exception e) {
            Logger.error("StickerBaseAdapter", "destroyAds: ", e);
        }
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, ListItem item) {
        if(item instanceof AdFeedItem){
            AdFeedItem adItem = (AdFeedItem) item;
            // An unloaded ad asks for a load on every bind; loadAd returns at once if this item's
            // load has already begun, so scrolling back does not request it twice.
            if (!adItem.isAdLoaded()) {
                String adId = ((AdInfo2) adItem.getData()).getId();
                // The analytics event is counted once per ad id, even when several binds reach
                // this point.
                if (!loadedAdIds.contains(adId)) {
                    loadedAdIds.add(adId);
                    Analytics.logEvent("StickerList_Feed_Ad_Load");
                }
                loadAd(adItem);
            }

            // The holder is bound even before the ad arrives; with a null wrapper
            // FeedAdViewHolder.bind returns without touching the container, and attachAd's item
            // refresh binds the real one later.
            if(holder instanceof FeedAdViewHolder){
                ((FeedAdViewHolder) holder).bind(adItem.getAdWrapper());
            }
            // Ad items never reach the base adapter's binding.
            return;
        }

        // The StickerSingleViewHolder and GroupViewHolder branches cast the item without an
        // instanceof check, relying on createItemViewHolder pairing each holder with its item's
        // view type.
        if (holder instanceof StickerSingleViewHolder) {
            ((StickerSingleViewHolder) holder).bind((ExtraToolsItem) item, clickListener);
        } else if(holder instanceof PreviewViewHolder && item instanceof FeedDocItem){
            ((PreviewViewHolder) holder).bindUri(((FeedDocItem) item).getUri(), uriListener);
        } else if (holder instanceof StickerViewHolder && item instanceof OnlineStickerItem2) {
            ((StickerViewHolder) holder).bind((OnlineStickerItem2) item, clickListener);
        }else if(holder instanceof GroupViewHolder){
            ((GroupViewHolder) holder).bind((GroupFeedItem) item, clickListener);
        }else if(holder instanceof AnimHeaderViewHolder && item instanceof AnimHeaderItem){
            ((AnimHeaderViewHolder) holder).bind((AnimHeaderItem)item, clickListener);
        } else {
            // Anything not matched here, including template and input panel holders, is bound by
            // the base adapter.
            super.onBindItem(holder, item);
        }
    }

    private void loadAd(AdFeedItem adItem) {
        // The flag is set before the request goes out, so a rebind while the load is pending
        // returns here.
        if (adItem.isLoadStarted()) return;

        adItem.markLoadStarted();
        Logger.debug("StickerBaseAdapter", "doStartLoadAd: " + ((AdInfo2) adItem.getData()).getId());
        String adId = ((AdInfo2) adItem.getData()).getId();
        AdListenerAdapter adListener = new KeyedAdListener(adId) {
            private boolean isCurrentAd(AdInfo2 info) {
                Logger.debug("StickerBaseAdapter", "checkIsCurrent: " + adId + " <##> " + info.getId() + ", isShown <##> " + shown.get());
                // An event counts only while the feed is shown and its info id equals the id this
                // load began with; for example, a callback for another ad's id is dropped.
                return shown.get() && StringUtils.isEqual(adId, info.getId());
            }

            private void attachAd(AdFeedItem adItem, AdWrapper wrapper){
                adItem.setAdWrapper(wrapper);
                // Refreshes only this item, so its FeedAdViewHolder rebinds with the new wrapper.
                notifyItemChangedAsync(adItem);
            }

            @Override
            public void onAdShown(AdWrapper ad) {
                if (!isCurrentAd(ad.getAdInfo())) return;
                Logger.debug("StickerBaseAdapter", "onAdImpression: " + ad.getUnitId());
            }

            @Override
            public void onAdLoaded(AdInfo2 info, AdWrapper ad, boolean manual) {
                if (!isCurrentAd(info)) return;
                Logger.debug("StickerBaseAdapter", "onAdLoadSucc: " + info.getId() + " <---> " + ad.toString() + "; " + ad.getAd().toString());
                // Posted to the UI thread because it changes adapter data and notifies the list.
                ThreadUtils.runOnUiThread(() -> attachAd(adItem, ad));
            }

            @Override
            public void onAdLoadFailed(AdInfo2 info, boolean succ, AdLoadException e) {
                if (!isCurrentAd(info)) return;
                // Retry a failed load only once per item
                boolean objRetry = adItem.getBooleanExtra("ad_retry", false);
                if (objRetry) return;

                Logger.debug("StickerBaseAdapter", "onAdLoadFailed: retry =>" + info.getId());
                // The retry uses plain loadAd, so no new listener is registered for it.
                AdManager.getInstance().loadAd(info);
                // Stored on the item, so a second failure for the same item returns above without
                // another request.
                adItem.putExtra("ad_retry", true);
            }
        };
        AdInfo2 info = (AdInfo2) adItem.getData();
        AdManager.getInstance().loadAdWithCallback(info, adListener);

        // Kept so that clearAdHandles can remove it from AdManager later.
        this.adHandles.add(adListener);
    }
}
