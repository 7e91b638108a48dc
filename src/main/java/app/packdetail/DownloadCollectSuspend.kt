/*
 * Runs the view model's download flow for an activity and collects it through
 * DownloadStateCollector, which turns events into UI failures or upload events.
 */
package app.packdetail

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch

private class DownloadCollectSuspend(
    private val viewModel: PackDetailViewModel,
    private val activity: FragmentActivity,
    private val collector: FlowCollector<PackDownloadUiState?>
) {

    suspend fun runSuspend(scope: CoroutineScope): Boolean {
        // Upstream errors go to TerminalErrorSuspend, which emits nothing, and true is returned
        // once collection finishes.
        viewModel.buildDownloadFlowFor(activity, true)
            .catch { TerminalErrorSuspend().handleError(this, it) }
            .collect(DownloadStateCollector(collector, viewModel))
        return true
    }
}
