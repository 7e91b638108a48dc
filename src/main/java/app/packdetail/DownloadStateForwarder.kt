/*
 * Forwards each download event unchanged to the view model's uploadEvents, suspending while that
 * emit suspends.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

private class DownloadStateForwarder(private val viewModel: PackDetailViewModel) :
    FlowCollector<StickerTaskState.PackDownloadEvent> {

    override suspend fun emit(value: StickerTaskState.PackDownloadEvent) {
        viewModel.uploadEvents.emit(value)
    }
}
