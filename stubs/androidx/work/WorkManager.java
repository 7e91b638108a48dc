// Stand-in for androidx.work's WorkManager (not served): runs enqueued workers for real on the configured
// executor, re-runs periodic work and work that asks to retry (with back-off), and cancels by tag or unique name
// (REPLACE cancels the pending one, KEEP keeps it). Constraints are not waited for.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class WorkManager {
    private static final String TAG = "WorkManager";
    private static WorkManager sInstance;

    private final Context mContext;
    private final Executor mExecutor;
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "WorkManager-timer");
        t.setDaemon(true);
        return t;
    });
    /**
     * Work is held only in memory and lost with the process; the library persists enqueued work in
     * a database.
     */
    private final Map<UUID, Entry> mEntries = new LinkedHashMap<>();
    private final Map<String, List<UUID>> mUnique = new HashMap<>();

    private final class Entry {
        final WorkRequest request;
        int attempt;
        ScheduledFuture<?> scheduled;
        ListenableWorker worker;
        boolean cancelled;

        Entry(WorkRequest request) {
            this.request = request;
        }
    }

    WorkManager(Context context, Configuration configuration) {
        mContext = context;
        mExecutor = configuration.getExecutor();
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // one per application (a test host makes a new Application per test)
        if (sInstance == null || sInstance.mContext != app) {
            Configuration configuration = app instanceof Configuration.Provider
                    ? ((Configuration.Provider) app).getWorkManagerConfiguration()
                    : new Configuration.Builder().build();
            sInstance = new WorkManager(app, configuration);
        }
        return sInstance;
    }

    public void enqueue(WorkRequest request) {
        synchronized (this) {
            Entry entry = new Entry(request);
            mEntries.put(request.getId(), entry);
            schedule(entry, request.mInitialDelayMillis);
        }
    }

    public void enqueue(List<? extends WorkRequest> requests) {
        for (WorkRequest r : requests) enqueue(r);
    }

    public void enqueueUniqueWork(String uniqueWorkName, ExistingWorkPolicy policy, OneTimeWorkRequest request) {
        // APPEND and APPEND_OR_REPLACE act as REPLACE here and cancel the pending work; the
        // library chains the new request after it instead.
        enqueueUnique(uniqueWorkName, policy == ExistingWorkPolicy.KEEP, request);
    }

    private synchronized void enqueueUnique(String name, boolean keep, WorkRequest request) {
        List<UUID> existing = mUnique.get(name);
        boolean live = false;
        if (existing != null) {
            for (UUID id : existing) live |= mEntries.containsKey(id);
        }
        if (keep && live) return;
        if (existing != null) for (UUID id : new ArrayList<>(existing)) cancel(id);
        List<UUID> ids = new ArrayList<>();
        ids.add(request.getId());
        mUnique.put(name, ids);
        enqueue(request);
    }

    public synchronized void cancelAllWorkByTag(String tag) {
        for (Entry e : new ArrayList<>(mEntries.values())) {
            if (e.request.getTags().contains(tag)) cancel(e.request.getId());
        }
    }

    private void cancel(UUID id) {
        Entry e = mEntries.remove(id);
        if (e == null) return;
        e.cancelled = true;
        if (e.scheduled != null) e.scheduled.cancel(false);
        if (e.worker != null) e.worker.stop();
    }

    private void schedule(Entry entry, long delayMillis) {
        entry.scheduled = mTimer.schedule(() -> mExecutor.execute(() -> run(entry)), delayMillis, TimeUnit.MILLISECONDS);
    }

    private void run(Entry entry) {
        ListenableWorker worker;
        synchronized (this) {
            if (entry.cancelled) return;
            WorkRequest r = entry.request;
            WorkerParameters params = new WorkerParameters(r.getId(), r.mInputData, r.getTags(), entry.attempt, mExecutor);
            try {
                worker = r.mWorkerClass.getConstructor(Context.class, WorkerParameters.class).newInstance(mContext, params);
            } catch (ReflectiveOperationException ex) {
                Log.e(TAG, "Could not create Worker " + r.mWorkerClass.getName(), ex);
                mEntries.remove(r.getId());
                return;
            }
            entry.worker = worker;
        }
        com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> future = worker.startWork();
        future.addListener(() -> {
            ListenableWorker.Result result;
            try {
                result = future.get();
            } catch (Exception ex) {
                Log.e(TAG, "Worker " + entry.request.mWorkerClass.getName() + " failed", ex);
                result = ListenableWorker.Result.failure();
            }
            finished(entry, result);
        }, Runnable::run);
    }

    private synchronized void finished(Entry entry, ListenableWorker.Result result) {
        entry.worker = null;
        if (entry.cancelled) return;
        if (result instanceof ListenableWorker.Result.Retry) {
            // Attempt 0 waits the default delay, attempt 3 waits eight times it, and attempt 10
            // and later wait 1024 times it; the library's exponential back-off is capped at five
            // hours instead.
            long backoff = WorkRequest.DEFAULT_BACKOFF_DELAY_MILLIS << Math.min(entry.attempt, 10);
            entry.attempt++;
            schedule(entry, backoff);
        } else if (entry.request.mIntervalMillis > 0) {
            entry.attempt = 0;
            schedule(entry, entry.request.mIntervalMillis);
        } else {
            mEntries.remove(entry.request.getId());
            for (Iterator<Map.Entry<String, List<UUID>>> it = mUnique.entrySet().iterator(); it.hasNext(); ) {
                List<UUID> ids = it.next().getValue();
                ids.remove(entry.request.getId());
                if (ids.isEmpty()) it.remove();
            }
        }
    }
}
