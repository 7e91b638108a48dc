/*
 * Catch handler for DownloadCollectSuspend; it returns without emitting anything, so the flow ends
 * quietly.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

internal class TerminalErrorSuspend {

    suspend fun handleError(collector: FlowCollector<*>, t: Throwable) {
        // 忽略错误
    }

}
