package task

/** The deferred value that DeferredFutures turns into a ListenableFuture: a coroutine's Deferred. */
typealias DeferredResult = kotlinx.coroutines.Deferred<Any?>
