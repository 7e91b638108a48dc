/*
 * Relays every download event as it is into the view model's uploadEvents, the same target
 * DownloadStateForwarder uses.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

private class DownloadStateRelay(private val viewModel: PackDetailViewModel) :
    FlowCollector<StickerTaskState.PackDownloadEvent> {

    override suspend fun emit(value: StickerTaskState.PackDownloadEvent) {
        viewModel.uploadEvents.emit(value)
    }
}
