/*
 * Starts one sub-ad source's load once LoadTask's scheduled delay has passed, unless the shared
 * CompletionTracker is already complete. It also records its callback so that LoadTask can
 * unregister it from AdCacheManager afterwards.
 */
package ad.manager;

import logging.Logger;

import admodel.AdInfo2;

import java.util.List;

class SourceLoadTask extends AdManager.CallbackTask {
    final LoadTask loadTask;
    final AdManager.CompletionTracker tracker;
    final AdInfo2 info;
    final List listeners;
    final AdManager.LoadListener listener;

    SourceLoadTask(LoadTask loadTask, AdManager.CompletionTracker tracker, AdInfo2 adInfo2, List list, AdManager.LoadListener loadListener) {
        this.loadTask = loadTask;
        this.tracker = tracker;
        this.info = adInfo2;
        this.listeners = list;
        this.listener = loadListener;
    }

    public void execute() {
        try {
            // LoadTask forces the tracker complete after its wait, so sources whose delay had not
            // yet run end here.
            if (AdManager.CompletionTracker.isCompleted(tracker)) {
                Logger.info(AdManager.TAG, "load cancel: " + info.getPid() + "-" + info.getPos() + "; " + info.getSourceName());
                return;
            }
            // Recorded before startLoad registers this callback with the cache, so LoadTask can
            // remove it afterwards.
            this.listeners.add(this.listener);
            AdManager.startLoadOnInstance(this.loadTask.manager, this.info, this.loadTask.preload, this.listener);
        } catch (Exception e) {
            Logger.error(AdManager.TAG, "load pid:" + this.info.getPid() + "-" + this.info.getPos() + " pos:" + this.info.getPriority(), e);
        }
    }
}
