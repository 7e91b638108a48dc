// Stand-in for androidx.work:work-multiprocess's RemoteCoroutineWorker (not served): a worker meant for another
// process; here it runs in the app's process like any worker (doRemoteWork on Dispatchers.Default).
package androidx.work.multiprocess

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class RemoteCoroutineWorker(context: Context, parameters: WorkerParameters) : ListenableWorker(context, parameters) {
    private val job = Job()

    abstract suspend fun doRemoteWork(): Result

    final override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        CoroutineScope(Dispatchers.Default + job).launch {
            try {
                completer.set(doRemoteWork())
            } catch (t: Throwable) {
                completer.setException(t)
            }
        }
        "RemoteCoroutineWorker.startWork"
    }

    final override fun onStopped() {
        job.cancel()
    }
}
