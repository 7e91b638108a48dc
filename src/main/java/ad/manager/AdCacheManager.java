/*
 * Caches loaded ads per placement and fans ad lifecycle callbacks out to listeners registered per
 * placement. Each outer onAd* method first records the event with AdTracker, then calls the inner
 * adListener, which logs it and posts a dispatch through ThreadUtils. That dispatch merges the
 * listeners registered under the universal key, the exact placement and the id-only placement.
 * pendingPlacements pairs onAdLoadRequested with the later load result to decide whether the
 * result counts as a preload. getAd serves universal placements by walking their children, and an
 * impression evicts the placement's cached entry unless its id has an excluded prefix.
 */
package ad.manager;

import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.calrolin.common.utils.ThreadUtils;

import adloader.vungle.AdMobAdLoader;
import app.ads.AdConfig;
import app.ads.listener.AdListenerBase;
import app.ads2.AdmobNativeInfo;
import app.activity.DeepLinkRouter;
import core.AppContext;
import ads.AdHelper;
import ads.listener.AdBaseListener;
import ads.listener.AdErrorListener;
import ads.listener.AdEventListener;
import ads.listener.AdLoadException;
import ads.listener.AdLoadListener;
import admodel.AdInfo;
import admodel.AdInfo2;
import admodel.AdType;
import admodel.AdWrapper;
import logging.Logger;
import tracking.AdTracker;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class AdCacheManager {

    /**
     * One AdInfo per placement, holding the wrapper and the time it was cached; getAd checks that
     * time against AdConfig.getCachePeriodTime().
     */
    private final Map<AdInfo2, AdInfo> adCache = new ConcurrentHashMap<>();
    /**
     * Each value is a Collections.synchronizedSet over a LinkedHashSet made by addListener, so any
     * iteration over a value must hold that set's lock.
     */
    private final Map<AdInfo2, Set<AdBaseListener>> listenerMap = new ConcurrentHashMap<>();
    /**
     * Placements with a non-preload load in flight, added by onAdLoadRequested and removed by the
     * first load result for the same placement.
     */
    private final Set<AdInfo2> pendingPlacements = Collections.synchronizedSet(new HashSet<>());
    /**
     * Receives the manager's own calls and re-posts them to every registered listener; it is
     * itself registered under universalPlacement and is skipped during dispatch.
     */
    private final AdListenerBase adListener = new AdListenerBase() {

        // type: 0 = clicked, 1 = impression, 2 = extra event
        private void dispatchEvent(AdEventListener listener, AdWrapper ad, int type, int eventType, Map<String, String> extras) {
            if (type == 0) {
                listener.onAdClicked(ad);
            } else if (type == 1) {
                listener.onAdImpression(ad);
            } else if (type == 2) {
                listener.onAdExtraEvent(ad, eventType, extras);
            }
        }

        private void postEvent(AdWrapper ad, int type, int eventType, Map<String, String> extras) {
            // Dispatch goes through ThreadUtils.post instead of running inline in the reporting
            // call.
            ThreadUtils.post(() -> dispatchEventToListeners(ad, type, eventType, extras));
        }

        private void dispatchEventToListeners(AdWrapper ad, int type, int eventType, Map<String, String> extras) {
            AdInfo2 placement = ad.getPlacement();
            Set<AdBaseListener> listeners = new HashSet<>();
            // The universal set always exists because the constructor registers adListener under
            // it and removeListener never removes adListener.
            copyListeners(listeners, listenerMap.get(universalPlacement));
            if (listenerMap.get(placement) != null) {
                copyListeners(listeners, listenerMap.get(placement));
            }
            // Listeners registered with an id-only placement also receive events for every
            // placement sharing that id; the HashSet merges duplicates, so a listener registered
            // under several of these keys is called once.
            AdInfo2 idPlacement = AdInfo2.fromId(placement.getPlacementId());
            if (listenerMap.containsKey(idPlacement) && listenerMap.get(idPlacement) != null) {
                copyListeners(listeners, listenerMap.get(idPlacement));
            }
            for (AdBaseListener listener : listeners) {
                // Excluding adListener keeps the forwarding listener from receiving the events it
                // posts itself.
                if (listener != adListener && listener instanceof AdEventListener) {
                    dispatchEvent((AdEventListener) listener, ad, type, eventType, extras);
                }
            }
        }

        private void dispatchLoadResult(AdInfo2 placement, AdBaseListener listener, boolean success, AdWrapper ad,
                                        boolean preloaded, AdLoadException error) {
            try {
                // Successes are delivered only when not preloaded, and only to AdLoadListener;
                // failures reach AdErrorListener whether preloaded or not.
                if (success && !preloaded && listener instanceof AdLoadListener) {
                    ((AdLoadListener) listener).onAdLoadSucceeded(placement, ad, preloaded);
                } else if (!success && listener instanceof AdErrorListener) {
                    ((AdErrorListener) listener).onAdLoadFailed(placement, preloaded, error);
                }
            } catch (Exception e) {
                // An exception from one listener is logged and the loop in
                // dispatchLoadResultToListeners goes on to the remaining listeners.
                Logger.error("AD.AdManagerHelper", "dispatchLoaderListener: ", e);
            }
        }

        private void postLoadResult(AdInfo2 placement, boolean success, AdWrapper ad, boolean preloaded, AdLoadException error) {
            ThreadUtils.post(() -> dispatchLoadResultToListeners(placement, success, ad, preloaded, error));
        }

        private void copyListeners(Set<AdBaseListener> target, Set<AdBaseListener> source) {
            // addAll iterates the synchronized set, which must be done while holding its lock to
            // avoid a concurrent modification from addListener or removeListener.
            synchronized (source) {
                target.addAll(source);
            }
        }

        private void dispatchLoadResultToListeners(AdInfo2 placement, boolean success, AdWrapper ad, boolean preloaded,
                                                   AdLoadException error) {
            Logger.info("AD.AdManagerHelper", "dispatchLoaderListener: preload=" + preloaded + "; pid="
                    + placement.getPlacementId() + "-" + placement.getUniqueId());
            Set<AdBaseListener> listeners = new HashSet<>();
            copyListeners(listeners, listenerMap.get(universalPlacement));
            if (listenerMap.containsKey(placement) && listenerMap.get(placement) != null) {
                copyListeners(listeners, listenerMap.get(placement));
            }
            AdInfo2 idPlacement = AdInfo2.fromId(placement.getPlacementId());
            if (listenerMap.containsKey(idPlacement) && listenerMap.get(idPlacement) != null) {
                copyListeners(listeners, listenerMap.get(idPlacement));
            }
            for (AdBaseListener listener : listeners) {
                if (listener == adListener) {
                    continue;
                }
                dispatchLoadResult(placement, listener, success, ad, preloaded, error);
            }
        }

        @Override
        public void onAdLoadFailed(AdInfo2 adPlacement, boolean cached, AdLoadException error) {
            Logger.info("AD.AdManagerHelper", "onAdLoadFailed: preload=" + cached + "; pid="
                    + adPlacement.getPlacementId() + "-" + adPlacement.getUniqueId() + "|" + adPlacement.getExtraTag());
            Logger.warn("AD.AdManagerHelper", "onAdLoadFailed", error);
            // Failures carry AdWrapper.empty() rather than null, so listeners always get a
            // wrapper.
            postLoadResult(adPlacement, false, AdWrapper.empty(), cached, error);
        }

        @Override
        public void onAdLoadSucceeded(AdInfo2 adPlacement, AdWrapper ad, boolean cached) {
            // The index comes from the loaded ad's own placement when it has one, otherwise from
            // the requested placement.
            int index = ad != null && ad.getPlacement() != null ? ad.getPlacement().getIndex() : adPlacement.getIndex();
            Logger.info("AD.AdManagerHelper", "onAdLoadSucc: preload=" + cached + "; pid="
                    + adPlacement.getPlacementId() + "-" + adPlacement.getUniqueId() + "|" + adPlacement.getExtraTag()
                    + "|" + index);
            // A fresh AdLoadException is passed on success so the error argument is never null.
            postLoadResult(adPlacement, true, ad, cached, new AdLoadException());
        }

        @Override
        public void onAdClicked(AdWrapper ad) {
            Logger.info("AD.AdManagerHelper", "onAdClicked: pid=" + ad.getPlacementId());
            postEvent(ad, 0, 0, null);
        }

        @Override
        public void onAdImpression(AdWrapper ad) {
            int index = ad.getPlacement() != null ? ad.getPlacement().getIndex() : -1;
            Logger.info("AD.AdManagerHelper", "onAdImpression: pid=" + ad.getPlacementId() + "-" + ad.getAdId()
                    + "|" + ad.getProvider() + "|" + index);
            // The impression is reported to AdManager before listeners are notified.
            AdManager.getInstance().reportImpression(ad);
            postEvent(ad, 1, 0, null);
        }

        @Override
        public void onAdExtraEvent(AdWrapper ad, int eventType, Map<String, String> extraInfo) {
            Logger.info("AD.AdManagerHelper", "onAdExtraEvent: pid=" + ad.getPlacementId() + "-" + ad.getAdId()
                    + "|" + ad.getProvider() + "; eventType=" + eventType);
            postEvent(ad, 2, eventType, extraInfo);
        }
    };

    private final Context context = AppContext.get();

    /**
     * Key for listeners that want events for every placement; each dispatch copies this set first.
     */
    private final AdInfo2 universalPlacement = AdInfo2.create("universal", "universal");

    AdCacheManager() {
        // Runs after all field initializers, so universalPlacement and adListener are already set
        // here.
        addListener(universalPlacement, adListener);
    }

    void cacheAd(AdInfo2 adPlacement, AdWrapper ad) {
        // Replaces any earlier entry for the same placement and restarts its age from now.
        adCache.put(adPlacement, new AdInfo(ad, System.currentTimeMillis()) );
    }

    void addListener(AdInfo2 adPlacement, AdBaseListener listener) {
        // Null placement or listener is ignored, so no null key or element ever enters
        // listenerMap.
        if (adPlacement == null || listener == null) {
            return;
        }
        // keeps listeners in registration order
        Set<AdBaseListener> listeners = listenerMap.computeIfAbsent(adPlacement,
                k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        listeners.add(listener);
    }

    void removeListener(AdBaseListener listener) {
        // adListener cannot be removed, which keeps the universal set non-empty for dispatch.
        if (listener == adListener) {
            return;
        }
        // Keys are never removed, so a placement whose listeners are all gone stays in the map
        // with an empty set and shows as 0 in describeListeners.
        synchronized (listenerMap) {
            for (Set<AdBaseListener> listeners : listenerMap.values()) {
                listeners.remove(listener);
            }
        }
    }

    void removeListeners(Collection<? extends AdBaseListener> listeners) {
        if (listeners == null) {
            return ;
        }
        for (AdBaseListener listener : listeners) {
            removeListener(listener);
        }
    }

    AdWrapper getCachedAd(AdInfo2 adPlacement) {
        // A plain read: preloaded children of a universal placement are skipped, and nothing is
        // polled from the SDK.
        return getAd(adPlacement, false);
    }

    AdWrapper getAd(AdInfo2 adPlacement, boolean poll) {

        // A universal placement has no ad of its own; children are tried in list order, and the
        // first one that yields an ad wins.
        if (adPlacement.isUniversal()) {
            List<AdInfo2> childs = adPlacement.getChildPlacements();
            for (AdInfo2 childPlacement : childs) {
                // Preloaded children are served only when polling and are never read from adCache;
                // other children go to the cache lookup below.
                if (AdManager.isPreloaded(childPlacement)) {
                    if (poll) {
                        // Prefers the context from DeepLinkRouter.getCurrent() and falls back to
                        // the application context when it is null.
                        Context context = DeepLinkRouter.getCurrent();
                        if (context == null){
                            context = AppContext.get();
                        }
                        Object polledAd = null;
                        // For ad types other than interstitial and rewarded, polledAd stays null and the
                        // child is skipped.
                        if (childPlacement.getAdType() == AdType.INTERSTITIAL) {
                            boolean adAvailable = InterstitialAd.isAdAvailable(context, childPlacement.getAdUnitId());
                            if ( adAvailable ) {
                                Logger.info("AD.AdManagerHelper", "InterstitialAd isAdAvailable -> true");
                                polledAd = InterstitialAd.pollAd(context, childPlacement.getAdUnitId());
                            } else {
                                Logger.info("AD.AdManagerHelper", "InterstitialAd isAdAvailable -> false");
                                continue;
                            }
                        } else if (childPlacement.getAdType() == AdType.REWARD) {
                            boolean adAvailable = RewardedAd.isAdAvailable(context, childPlacement.getAdUnitId());
                            if ( adAvailable ) {
                                Logger.info("AD.AdManagerHelper", "RewardedAd isAdAvailable -> true");
                                polledAd = RewardedAd.pollAd(context, childPlacement.getAdUnitId());
                            } else {
                                Logger.info("AD.AdManagerHelper", "RewardedAd isAdAvailable -> false");
                                continue;
                            }
                        }
                        // The polled SDK object is wrapped in an AdmobNativeInfo for the child
                        // placement, and its full-screen callbacks are routed to AdMobAdLoader so
                        // click, dismiss and impression flow back into the normal event path.
                        if (polledAd != null) {
                            AdWrapper info = new AdmobNativeInfo();
                            info.setPlacement(childPlacement);
                            info.setAdObject(polledAd);
                            if (polledAd instanceof InterstitialAd) {
                                ((InterstitialAd) polledAd).setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                super.onAdClicked();
                                                AdMobAdLoader.getInstance().notifyClicked(info);
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                // Interstitial dismissals pass 9 to notifyDismissed,
                                                // while the rewarded branch below passes 6.
                                                AdMobAdLoader.getInstance().notifyDismissed(info, 9, null);
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                super.onAdImpression();
                                                AdMobAdLoader.getInstance().notifyImpression(info);
                                            }
                                        });
                            } else if (polledAd instanceof RewardedAd) {
                                ((RewardedAd) polledAd).setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdClicked() {
                                                super.onAdClicked();
                                                AdMobAdLoader.getInstance().notifyClicked(info);
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                AdMobAdLoader.getInstance().notifyDismissed(info, 6, null);
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                super.onAdImpression();
                                                AdMobAdLoader.getInstance().notifyImpression(info);
                                            }
                                        });
                            }
                            return info;
                        }
                        // No polled ad for this child: move on to the next child without checking
                        // the cache.
                        continue;
                    } else {
                        continue;
                    }
                }
                AdInfo info = adCache.get(childPlacement);
                // The cached wrapper is returned when AdHelper.isNearExpiry accepts the entry for
                // the configured cache period; otherwise the next child is tried.
                if (AdHelper.isNearExpiry(info, AdConfig.getCachePeriodTime())) {
                    AdWrapper wrapper = info.getWrapper();
                    // Copies the caller's linked key onto the cached wrapper's placement object,
                    // so the returned ad carries the requester's key.
                    wrapper.getPlacement().setLinkedKey(adPlacement.getLinkedKey());
                    return wrapper;
                }
            }
            // Null means no child yielded an ad.
            return null;
        }

        AdInfo info = adCache.get(adPlacement);
        // Same acceptance rule as for children, applied to the placement's own cache entry.
        if (AdHelper.isNearExpiry(info, AdConfig.getCachePeriodTime())) {
            AdWrapper wrapper = info.getWrapper();
            wrapper.getPlacement().setLinkedKey(adPlacement.getLinkedKey());
            return wrapper;
        } else {
            return null;
        }
    }

    void removeCachedAd(AdInfo2 adPlacement){
        // Entries for excluded placements survive removal, including the removal triggered by
        // onAdImpression.
        if (isExcludedPlacement(adPlacement)) {
            return;
        }
        AdInfo info = adCache.remove(adPlacement);
        Logger.info("AD.AdManagerHelper", "unCacheAd: " + adPlacement.getPlacementId() + "\n cache=" + info);
    }

    boolean isExcludedPlacement(AdInfo2 adPlacement) {
        String pid = adPlacement.getPlacementId();
        // Matches by prefix on the placement id, for example "pl3x" is excluded but "pl2" is not.
        return pid.startsWith("pl3") || pid.startsWith("sl3") || pid.startsWith("ml3");
    }

    String describeListeners() {
        StringBuilder sb = new StringBuilder("\n********** ad listener **********\n");
        for (AdInfo2 placement : listenerMap.keySet()) {
            sb.append(placement.getPlacementId());
            sb.append(" => ");
            // A null set would print as "0*", distinct from a real empty set, which prints 0.
            sb.append(listenerMap.get(placement) == null ? "0*" : listenerMap.get(placement).size());
            sb.append("\n");
        }
        sb.append("*************************\n");
        return sb.toString();
    }

    String describeAdCache() {
        StringBuilder sb = new StringBuilder("\n********** ad cache **********\n");
        for(AdInfo2 adPlacement : adCache.keySet()){
            sb.append(adPlacement.getPlacementId());
            sb.append(" => ");
            // Each placement holds exactly one AdInfo, so the count is always 1.
            sb.append(1);
            sb.append("\n");
        }
        sb.append("*************************\n");
        return sb.toString();
    }

    void onAdLoadRequested(AdInfo2 adPlacement, boolean preloaded) {
        // Preload requests are not recorded, so their results find nothing in pendingPlacements
        // and count as preloads.
        if (preloaded) {
            return;
        }
        // Remember active requests so that load results can tell them from preloads.
        pendingPlacements.add(adPlacement);
        AdTracker.trackLoadRequested(context, adPlacement);
    }

    void onAdLoadSucceeded(AdInfo2 adPlacement, AdWrapper ad, boolean lazyload, long timeUsed) {
        // remove returns true only for a pending request. For example, onAdLoadRequested(p, false)
        // followed by a success for p gives preload false, so AdLoadListeners are told; a second
        // success for p finds nothing, counts as a preload and is not dispatched as a success.
        boolean preload = !pendingPlacements.remove(adPlacement);
        AdTracker.trackLoadSucceeded(context, adPlacement, preload, lazyload, timeUsed);
        adListener.onAdLoadSucceeded(adPlacement, ad, preload);
    }

    void onAdLoadFailed(AdInfo2 adPlacement, boolean success, long timeUsed, AdLoadException error) {
        // Uses the same pending check as onAdLoadSucceeded, and either way also clears the pending
        // mark for the placement.
        boolean preload = !pendingPlacements.remove(adPlacement);
        AdTracker.trackLoadFailed(context, adPlacement, preload, timeUsed, error);
        adListener.onAdLoadFailed(adPlacement, preload, error);
    }

    void onAdClicked(AdWrapper ad) {
        AdTracker.trackClick(context, ad);
        adListener.onAdClicked(ad);
    }

    void onAdImpression(AdWrapper ad) {
        // An impression consumes the cached ad first, so a later getAd for the same placement
        // cannot return the shown ad unless its id has an excluded prefix.
        removeCachedAd(ad.getPlacement());
        AdTracker.trackImpression(context, ad);
        adListener.onAdImpression(ad);
    }

    void onAdExtraEvent(AdWrapper ad, int eventType, Map<String, String> extras) {
        // Tracking happens before the event is handed to adListener for posting.
        AdTracker.trackExtraEvent(context, ad, eventType, extras);
        adListener.onAdExtraEvent(ad, eventType, extras);
    }

}
