/*
 * Turns a DeferredResult into a Guava ListenableFuture. The adapter hands its completer to
 * attachCompleter, which registers a completion callback on the deferred and copies the deferred's
 * outcome into the future.
 */
package app.coroutines.future

import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import task.DeferredResult
import java.util.concurrent.CancellationException

/**
 * Converts a [DeferredResult] to a [ListenableFuture]. If the [DeferredResult] completes exceptionally the error is fed to the
 * future.
 */
fun DeferredResult.asListenableFuture(debugTag: Any? = "Deferred.asListenableFuture"): ListenableFuture<Any?> {
    // The resolver returns debugTag, which the adapter uses as the future's debug description.
    val future = CallbackToFutureAdapter.getFuture<Any?> { completer ->
        attachCompleter(this, debugTag, completer)
    }

    return future
}

private fun attachCompleter(
    deferred: DeferredResult,
    debugTag: Any?,
    completer: CallbackToFutureAdapter.Completer<Any?>
): Any? {
    deferred.invokeOnCompletion { reason ->
        when {
            reason != null -> {
                // A CancellationException cancels the future instead of failing it. A null reason
                // means normal completion, and only then is getCompleted read.
                when (reason) {
                    is CancellationException ->
                        completer.setCancelled()

                    else -> completer.setException(reason)
                }
            }
            else -> completer.set(deferred.getCompleted())
        }
    }
    return debugTag
}
