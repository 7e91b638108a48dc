/*
 * Takes a collector and a throwable and returns without emitting anything.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

private class DismissErrorSuspend {

    suspend fun handleError(collector: FlowCollector<*>, t: Throwable) {
        // 把错误吞掉
    }
}
