/*
 * Turns the cloud manager's download listener callbacks into PackCollectState values sent on a
 * producer channel. Load and progress callbacks send START and PROGRESS. Success stores the pack
 * on the view model, calls waitRemainTimeFor, sends an optional SAVE_SUCCESS and then UI_SUCCESS,
 * and may save the old pack. Error, permission-denied and download-failed callbacks send FAIL.
 * Every ending callback closes the channel, which releases the awaitClose in DownloadFlowSuspend.
 */
package app.packdetail

import logging.Logger
import prefs.Prefs
import app.sticker.detail.DownloadResult
import app.sticker6.SimulateController
import app.sticker6.WhatsAppHelper
import app.ugc.PackListener
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.channels.ProducerScope
import sticker.model2.StickerWrapper

/**
 * startTime is the moment DownloadFlowSuspend began the download, and downloadResult selects the
 * extra success steps.
 */
internal class DownloadCallback(
    private val viewModel: PackDetailViewModel,
    private val producer: ProducerScope<StickerTaskState.PackCollectState>,
    private val startTime: Long,
    private val downloadResult: DownloadResult?
) : PackListener.DownloadListener {

    override fun onLoaded(packId: Any?) {
        Logger.d("PackDetailViewModel", "startDownload start: ")
        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.START
            )
        )
    }

    /**
     * bytes and progress are passed through unchanged.
     */
    override fun onProgress(packId: Any?, bytes: Long, progress: Long) {
        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.PROGRESS,
                bytes,
                progress

            )
        )
    }

    override fun onDownloadSuccess(oldPack: OnlineStickerPack?, pack: StickerPack) {
        Logger.d("PackDetailViewModel", "startDownload onSuccess: ")
        viewModel.localPack = pack

        // Runs before any success state is sent, so those states wait for it.
        viewModel.waitRemainTimeFor(startTime)

        // SAVE_SUCCESS is sent only when isWaToDownloadEnabled(false) holds and there is no
        // downloadResult, so with a downloadResult present the collector sees only UI_SUCCESS.
        if (WhatsAppHelper.isWaToDownloadEnabled(false) && downloadResult == null) {
            producer.trySend(
                StickerTaskState.PackCollectState(
                    StickerTaskState.SaveStatus.SAVE_SUCCESS
                )
            )
        }

        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.UI_SUCCESS
            )
        )

        // Only for a DOWNLOAD operation with a non-null oldPack: sets pack_activated_once, then
        // saves oldPack activated when isActivate is true, otherwise through create(oldPack,
        // true).
        if (downloadResult != null && downloadResult.operate == SimulateController.SimulateOperate.DOWNLOAD) {
            if (oldPack != null) {
                Prefs.getInstance().set("pack_activated_once", true)
                if (downloadResult.isActivate)
                    StickerWrapper.build(oldPack).activate().save { isSuccess, list ->
                    }
                else
                    StickerWrapper.create(oldPack, true).save { isSuccess, list ->
                    }
            }
        }

        // Closing ends awaitClose, which unregisters this listener.
        producer.channel.close()
    }

    /**
     * Ends the same way as onPermissionDenied and onDownloadFailed: FAIL, then close.
     */
    override fun onError(packId: Any?, throwable: Throwable?) {
        Logger.d("PackDetailViewModel", "startDownload onFailed: ")
        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }

    /**
     * Accepts only packs equal under PojoUtils.isEquals to the view model's onlinePack; a packId
     * that is not an OnlineStickerPack becomes null before the comparison.
     */
    override fun accepts(packId: Any?): Boolean {
        Logger.d("PackDetailViewModel", "startDownload isAccess: ")
        return PojoUtils.isEquals(viewModel.onlinePack, packId as? OnlineStickerPack)
    }

    override fun onPermissionDenied(packId: Any?) {
        Logger.d(
            "PackDetailViewModel",
            "startDownload onRequestPermissionFailed: "
        )
        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }

    override fun onDownloadFailed(isLocked: OnlineStickerPack?) {
        Logger.d("PackDetailViewModel", "startDownload onDownloadFailed: ")
        producer.trySend(
            StickerTaskState.PackCollectState(
                StickerTaskState.SaveStatus.FAIL
            )
        )
        producer.channel.close()
    }
}
