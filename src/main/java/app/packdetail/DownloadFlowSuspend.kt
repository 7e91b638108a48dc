/*
 * Starts a cloud download of the view model's online pack and feeds its callbacks into a producer
 * channel. It records the start time, registers a DownloadCallback, starts the download, then
 * suspends in awaitClose until the channel closes, and removes the listener afterward.
 */
package app.packdetail

import androidx.fragment.app.FragmentActivity
import app.sticker.detail.DownloadResult
import app.ugc.PackListener
import app.ugc.PackManagerHolder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class DownloadFlowSuspend(
    private val activity: FragmentActivity,
    private val viewModel: PackDetailViewModel,
    private val downloadResult: DownloadResult?

) {

    suspend fun runSuspend(
        producer: ProducerScope<StickerTaskState.PackCollectState>,
    ) {
        val startTime = System.currentTimeMillis()
        val listener: PackListener.DownloadListener =
            DownloadCallback(viewModel, producer, startTime, downloadResult)
        // The listener is registered before downloadPack, so callbacks fired during that call are
        // not missed.
        PackManagerHolder.getInstance().cloudManager.addListener(listener)
        PackManagerHolder.getInstance().cloudManager.downloadPack(activity, viewModel.onlinePack)
        producer.awaitClose {
            PackManagerHolder.getInstance().cloudManager.removeListener(listener)
        }
    }
}
