// Stand-in for androidx.work:work-runtime-ktx's CoroutineWorker (not served): a worker whose suspending doWork()
// runs on Dispatchers.Default.
package androidx.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Unlike work-runtime-ktx's CoroutineWorker, this stub has no setProgress or setForeground.
 */
abstract class CoroutineWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {
    open val coroutineContext: CoroutineDispatcher = Dispatchers.Default
    private val job = Job()

    abstract suspend fun doWork(): Result

    final override fun startWork(): ListenableFuture<Result> = CallbackToFutureAdapter.getFuture { completer ->
        CoroutineScope(coroutineContext + job).launch {
            try {
                completer.set(doWork())
            } catch (t: Throwable) {
                completer.setException(t)
            }
        }
        "CoroutineWorker.startWork"
    }

    final override fun onStopped() {
        job.cancel()
    }
}
