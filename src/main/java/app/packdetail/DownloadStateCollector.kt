/*
 * Turns download events into UI state. emit delegates to collect, whose when covers every
 * DownloadStatus: failures go to the UI collector and successes go on to uploadEvents.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadStateCollector(
    private val collector: FlowCollector<PackDownloadUiState?>,
    private val viewModel: PackDetailViewModel
) : FlowCollector<StickerTaskState.PackDownloadEvent> {

    override suspend fun emit(value: StickerTaskState.PackDownloadEvent) {
        collect(value)
    }

    /**
     * 失败或受限时发出 Failure 状态，成功时转发事件，其余状态忽略。
     */
    suspend fun collect(value: StickerTaskState.PackDownloadEvent) {
        when (value.status) {
            // A Failure carries no details, so FAIL and LIMIT look the same downstream.
            StickerTaskState.DownloadStatus.FAIL, StickerTaskState.DownloadStatus.LIMIT -> collector.emit(PackDownloadUiState.Failure())
            StickerTaskState.DownloadStatus.SUCCESS -> viewModel.uploadEvents.emit(value)
            StickerTaskState.DownloadStatus.START, StickerTaskState.DownloadStatus.PROGRESS -> Unit
        }
    }
}
