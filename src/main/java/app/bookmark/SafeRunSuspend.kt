/*
 * Runs the request and discards any thrown failure, cancellation included, without rethrowing.
 */
package app.bookmark

private suspend fun SafeRunSuspend(requestData: suspend () -> Unit) {
    runCatching {
                    requestData()
                }
}
