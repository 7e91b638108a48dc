// Stand-in for androidx.work's Worker (not served): a worker whose doWork() runs on WorkManager's executor thread.
package androidx.work;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    public final ListenableFuture<Result> startWork() {
        // doWork runs synchronously on the thread that calls startWork, whereas the library's
        // Worker hands it to the background executor from its WorkerParameters.
        return CallbackToFutureAdapter.getFuture(completer -> {
            try {
                completer.set(doWork());
            } catch (Throwable t) {
                completer.setException(t);
            }
            return "Worker.startWork";
        });
    }
}
