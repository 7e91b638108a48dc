/*
 * Receives the result of one source load started by SourceLoadTask and passes it to the shared
 * CompletionTracker. It wakes the waiter that LoadTask blocks on when the tracker reports the
 * group complete.
 */
package ad.manager;

import app.util.SyncWaiter;

import ads.listener.AdLoadException;

import admodel.AdInfo2;
import admodel.AdWrapper;

class LoadCallback implements AdManager.LoadListener {
    final LoadTask loadTask;
    final AdManager.CompletionTracker tracker;
    final SyncWaiter.BlockingWaiter waiter;
    final SyncWaiter.ResultHolder holder;

    LoadCallback(LoadTask loadTask, AdManager.CompletionTracker tracker, SyncWaiter.BlockingWaiter waiter, SyncWaiter.ResultHolder holder) {
        this.loadTask = loadTask;
        this.tracker = tracker;
        this.waiter = waiter;
        this.holder = holder;
    }

    public void onAdLoadFailed(AdInfo2 hitProvider, AdWrapper adWrapper, boolean preload) {
        // A loaded ad that does not complete the group only signals failure on the waiter; the
        // result holder is set only by the source that completes the group.
        if (!AdManager.CompletionTracker.checkCompleted(tracker, hitProvider, true)) {
            waiter.signalFailure();
            return;
        }
        holder.setResult(adWrapper);
        waiter.signal();
    }

    public void onAdLoadResult(AdInfo2 adInfo2, boolean preload, AdLoadException error) {
        // A failure wakes the waiter only when it leaves no sources pending.
        if (AdManager.CompletionTracker.checkCompleted(tracker, adInfo2, false)) {
            waiter.signal();
        }
    }
}
