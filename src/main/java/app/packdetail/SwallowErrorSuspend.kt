/*
 * Flow error handler with an empty body, so the throwable is dropped.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

private class SwallowErrorSuspend {

    suspend fun handleError(collector: FlowCollector<*>, t: Throwable) {}

}
