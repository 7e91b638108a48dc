/*
 * Error handler whose body is empty, so nothing reaches the collector.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

/**
 * 把错误吞掉
 */
private class IgnoreErrorSuspend {

    suspend fun handleError(collector: FlowCollector<*>, e: Throwable) {}

}
