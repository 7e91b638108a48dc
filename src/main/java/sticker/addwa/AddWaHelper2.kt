/*
 * Drives the dialog shown when a made sticker is added to WhatsApp or saved locally, padding each
 * stage with configured and random delays before reporting the outcome. showAddWaDialog builds a
 * DownloadDialog on the main thread, wires its buttons back to itself or to AdLoadCallback, and
 * shows it. A second coroutine then waits, inserts the sticker, looks up its pack, and moves the
 * dialog through startConnect to success or failure. ConfigLoader's stickerSimulateTime sets how
 * long the waits last.
 */
package sticker.addwa

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import core.AppContext
import app.model.CachedWebpFile
import callbacks2.AdLoadCallback
import com.calrolin.common.utils.RandomUtils
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.StickerPack
import app.pelrimex.ConfigLoader
import app.packdetail.DownloadDialog
import events.Analytics
import app.gallery.GalleryContentFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sticker5.StickerPackLoader
import logging.Logger
import sticker.model2.StickerWrapper
import app.kit.gallery.PortalStore
import app.sticker6.ImageRegistry
import app.sticker6.LocalStickerHelper
import app.sticker6.SimulateController
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper
import app.ugc.PackListener
import app.util.StringUtils
import app.util.SyncWaiter
import java.io.File

object AddWaHelper2 {

    // Sleeps for whatever is left of the configured simulate time since startTime
    private fun waitBeforeRetry(startTime: Long) {
        val expectTime = ConfigLoader.getInstance().stickerSimulateTime
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger.debug("AddWaHelper", "waitRemainTime: $remainTime; expectTime=$expectTime")
        // Example: with expectTime 3000 and 1200 ms elapsed, remainTime is 1800 and the thread
        // sleeps that long; past 3000 ms it goes negative and nothing sleeps, and the upper bound
        // rules out a startTime later than now.
        if (remainTime > 0L && remainTime <= expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (e: Throwable) {
                Logger.error("AddWaHelper", e)
            }
        }
    }

    /**
     * Flag 128 is tested before flag 4, so a process carrying both yields 0, and one with neither
     * yields -1.
     */
    fun resolveProcessType(process: ToolsMakerProcess): Int {
        if (process.hasFlags(128)) {
            return 0
        } else if (process.hasFlags(4)) {
            return 1
        }
        return -1
    }

    fun showAddWaDialog(activity: FragmentActivity,
                        imgFile: File,
                        mode: Int,
                        isDownload: Boolean,
                        sddType: DownloadDialog.DownloadType = DownloadDialog.DownloadType.UCROP,
                        callback: AdLoadCallback) {
        activity.lifecycleScope.launch(Dispatchers.Main) {

            val dialog = DownloadDialog.FACTORY.newInstance(sddType)

            dialog.setOnPrimaryListener {
                dialog?.dismissAllowingStateLoss()
                // Reopens a fresh dialog with the same file and mode, recomputing isDownload from
                // WhatsAppHelper; the old dialog is dismissed first.
                showAddWaDialog(activity, imgFile, mode, WhatsAppHelper.isWaToDownloadEnabled(true), sddType, callback)
                Analytics.log("StickerEditor_Dlg_Retry_Download")
            }
            dialog.setOnAddMoreListener {
                showAddWaDialog(
                    activity,
                    imgFile,
                    mode,
                    WhatsAppHelper.isWaToDownloadEnabled(true),
                    sddType,
                    callback
                )
            }
            dialog.setOnRetryListener {
                // Both branches end in callback.onFailed and the dismiss below; only the other
                // branch logs and, for mode 0 or 1, routes to a make-more entry point.
                if (callback.isDismissable()) {
                    callback.onFailed()
                } else {
                    Analytics.log("EditorSave_MakeMore_Click")
                    when (mode) {
                        0 -> { //去制作
                            val portal = PortalStore.Portal("MakeMore")
                            PortalStore.instance.setPendingPortal(portal)
                        }

                        1 -> { //去制作
                            GalleryContentFragment.launch("MakeMore")
                        }
                    }
                    callback.onFailed()
                }
                dialog?.dismissAllowingStateLoss()
            }
            dialog.setOnCancelListener {
                callback.onDismiss()
            }
            dialog.setOnBackAction {
                dialog?.dismissAllowingStateLoss()
                Analytics.log("StickerEditor_Dlg_SeeMore_Click")
            }
            dialog.setSource(if (isDownload) SimulateController.SimulateOperate.DOWNLOAD else SimulateController.SimulateOperate.ADD_WA)
            try {
                // showNow commits synchronously so the dialog exists before the worker calls
                // startConnect; a failure here is ignored and the worker still runs.
                dialog.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (e: Exception) {
            }

            activity.lifecycleScope.launch() {

                val requestTime = System.currentTimeMillis()
                val pddTimeStart = System.currentTimeMillis()

                val fileName: String = imgFile.name
                // Sleeps out what remains of stickerSimulateTime since requestTime, then inserts
                // the sticker and looks up its pack; a null pack sends the non-download path to
                // failure.
                val destStickerPack: StickerPack? = withContext(Dispatchers.IO) {
                    waitBeforeRetry(requestTime)
                    LocalStickerHelper.insertNewSticker(fileName)
                    ImageRegistry.findPack(fileName)
                }
                val pddCostTime = System.currentTimeMillis() - pddTimeStart
                //减去PDD耗时在1s-2s之间
                val pddDelayTime = RandomUtils.nextLong(1000 - pddCostTime, 2000 - pddCostTime)
                SyncWaiter.sleep(pddDelayTime)
                //PDD 、 SDD 按照时间延时
                Logger.debug("AddWaHelper", "downloadPack: RC控制PDD、SDD延时 A方案")
                dialog?.startConnect()
                // RC控制SDD-1到1000ms的延时
                var simulateDelayTime =
                    ConfigLoader.getInstance().stickerSimulateTime - RandomUtils.nextInt(1, 1000)
                SyncWaiter.sleep(simulateDelayTime)
                ImageRegistry.findPack(fileName)
                // The download path saves the file as a local sticker and reports success without
                // consulting destStickerPack or the callback.
                if (isDownload) { //直接添加到本地
                    withContext(Dispatchers.IO) {
                        StickerWrapper.create(CachedWebpFile(fileName)).save();
                    }
                    dialog?.showSuccess(true)
                } else {
                    if (destStickerPack != null) {
                        //判断是否添加成功
                        if (StickerWhitelistChecker.isWhitelisted(AppContext.get(),
                                destStickerPack.identifier)) {
                            val scene =
                                if (StringUtils.matches(destStickerPack.identifier,"box_separate")) "sticker" else "pack"
                            Analytics.logEvent("Install_Succ", mapOf("portal" to scene))
                            dialog?.showSuccess(true)
                        } else {
                            // Otherwise StickerPackLoader takes over: start calls cancelDownload,
                            // an error shows failure and calls callback.onStart, and success shows
                            // success and calls callback.onSuccess.
                            StickerPackLoader.editStickerPack(
                                activity,
                                destStickerPack,
                                object : PackListener.ResultCallback {
                                    override fun onStart() {
                                        dialog?.cancelDownload()
                                    }

                                    override fun onResultError(code: Int, message: String?) {
                                        dialog?.showFailureDelayed()
                                        callback.onStart()
                                    }

                                    override fun onSuccess() {
                                        dialog?.showSuccess(true)
                                        callback.onSuccess()
                                    }
                                })
                        }
                    } else {
                        // No pack was found for the file name, so the dialog shows failure and the
                        // callback gets onStart, the same pair as the loader's error path.
                        dialog?.showFailureDelayed()
                        callback.onStart()
                    }
                }
            }
        } //activity end

    }

}
