/*
 * Runs one load request for a root AdInfo2 on a ThreadUtils worker. It may deliver a cached ad
 * first, then starts each sub-ad source after that source's own delay and waits up to the fallback
 * timeout. Sources report through LoadCallback into a shared CompletionTracker and waiter. When
 * the wait ends, the best cached ad, or a failure, is reported through AdCacheManager, and the
 * tracker is forced complete so that sources still waiting to start are skipped.
 */
package ad.manager;

import app.util.StringUtils;
import app.util.SyncWaiter;

import app.ads.AdConfig;

import ads.listener.AdCommonListener;
import ads.listener.AdLoadException;

import logging.Logger;
import logging.Stopwatch;

import admodel.AdInfo2;
import admodel.AdWrapper;

import com.calrolin.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class LoadTask extends AdManager.CallbackTask {
    AdManager manager;
    final AdInfo2 info;
    final AdCommonListener listener;
    final boolean preload;

    LoadTask(AdManager adManager, AdInfo2 adInfo2, AdCommonListener adCommonListener, boolean preload) {
        this.manager = adManager;
        this.info = adInfo2;
        this.listener = adCommonListener;
        this.preload = preload;
    }

    public void execute() {
        // The caller's listener is registered with the cache before any early return, so it is
        // registered even when this request stops here as a duplicate.
        AdManager.getCacheManager(manager).addListener(info, listener);
        AdManager.getCacheManager(manager).onAdLoadRequested(info, preload);

        if (AdManager.getLoadingSet(manager).contains(info)) return;

        AdManager.getLoadingSet(manager).add(info);

        // A non-loadable info is unmarked and dropped, and no failure is reported here.
        if (!info.isLoadable()) {
            AdManager.getLoadingSet(manager).remove(info);
            return;
        }

        // Report load start for specific pids
        if (StringUtils.containsAny(info.getPid(), "sl1", "sl2", "sl3", "pl1", "pl2", "pl3")) {
            AdManager.getInstance().reportAdLoadStart(info);
        }

        Logger.info(AdManager.TAG, "startLoad: ----[" + info.getPid() + "]----  preload=" + preload);

        AdWrapper hitAd = null;
        int hitPriority = -1;

        // For a non-preload request with auto-replace on, a cached ad is delivered first, and its
        // level becomes the bar that a fresh result must beat.
        if (!preload && AdConfig.isAutoReplace()) {
            hitAd = manager.loadAdFromCache(info, true);
            if (hitAd != null) {
                Logger.info(AdManager.TAG, "startLoad: hit cache => [" + info.getPid() + "-" + hitAd.getSourceName() + "]");
                AdManager.getCacheManager(manager).onAdLoadSucceeded(info, hitAd, false, 1L);
                // Marked pending again, so a better result found below is still delivered.
                AdManager.getCacheManager(manager).onAdLoadRequested(info, preload);
                hitPriority = hitAd.getLevel();
            }
        }

        List subAds = info.getSubAds();
        // Sized to the number of sub-ads; LoadCallback signals it as the sources report.
        SyncWaiter.BlockingWaiter blockingWaiter = SyncWaiter.newWaiter(subAds.size());
        SyncWaiter.ResultHolder resultHolder = new SyncWaiter.ResultHolder();
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        AdManager.CompletionTracker completionTracker = new AdManager.CompletionTracker(info);
        List<AdManager.LoadListener> listeners = new ArrayList<>();

        for (int i = 0; i < subAds.size(); i++) {
            AdInfo2 subAd = (AdInfo2) subAds.get(i);
            LoadCallback loadCallback = new LoadCallback(this, completionTracker, blockingWaiter, resultHolder);
            SourceLoadTask task = new SourceLoadTask(this, completionTracker, subAd, listeners, loadCallback);
            // Each source starts after its own getLoadTimeout() delay, so sources with larger
            // values start later and may be skipped once the tracker completes.
            ThreadUtils.executeDelayed(task, subAd.getLoadTimeout());
        }

        long fallbackTimeout = info.getFallbackTimeout();
        // With no fallback timeout, the task does not wait and reads the cache right after
        // scheduling the sources.
        if (resultHolder.getResult() == null && fallbackTimeout > 0) {
            blockingWaiter.await(fallbackTimeout);
        }

        long timeUsed = stopwatch.elapsedNanos() / 1000000;
        AdWrapper totalResult = AdManager.getCacheManager(manager).getCachedAd(info);

        if (totalResult != null) {
            // After a cache hit, only a strictly higher level is reported: a hit at level 2 and a
            // cached level of 2 send nothing more, while level 3 sends a second success. With no
            // hit, hitPriority of -1 lets any level through.
            if (hitPriority < totalResult.getLevel()) {
                AdManager.getCacheManager(manager).onAdLoadSucceeded(info, totalResult, false, timeUsed);
            }
        } else {
            AdManager.getCacheManager(manager).onAdLoadFailed(info, preload, timeUsed, new AdLoadException(-3, "all ad load failed"));
        }

        // Unregisters the LoadCallbacks that the SourceLoadTasks added, then releases the info and
        // completes the tracker so that sources still waiting to start are skipped.
        AdManager.getCacheManager(manager).removeListeners(listeners);
        AdManager.getLoadingSet(manager).remove(info);
        AdManager.CompletionTracker.forceComplete(completionTracker);

        Logger.info(AdManager.TAG, "startLoad: ======[" + info.getPid() + "]====== finished=" + (totalResult != null ? "succ" : "failed") + "  timeUsed=" + timeUsed);
    }
}
