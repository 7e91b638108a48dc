/*
 * Adds an edited sticker image file either to a sticker pack through the platform's add flow or to
 * the locally saved sticker list, while a download-style progress dialog stays on screen.
 * addStickerToWa shows the dialog on the main thread and wires its buttons back into the same
 * flow. A second coroutine then inserts the sticker and looks up its pack off the main thread
 * after waitRemainingTime, waits again, and branches on useStickers4Whatsapp. The paths that show
 * success call runLoginCheck, which offers a login dialog to users who are not logged in.
 */
package sticker.addwa

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.pelrimex.ConfigLoader
import app.activity.DefaultListener
import app.activity.LoginPromptScene
import app.model.CachedWebpFile
import app.packdetail.DownloadDialog
import app.sticker5.StickerPackLoader
import app.sticker6.ImageRegistry
import app.sticker6.LocalStickerHelper
import app.sticker6.SimulateController
import app.sticker6.StickerWhitelistChecker
import app.sticker6.WhatsAppHelper
import app.util.StringUtils
import app.util.SyncWaiter
import com.calrolin.common.utils.RandomUtils
import com.calrolin.uc.UserCenter
import events.Analytics
import app.ugc.PackListener as PackInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.model2.StickerWrapper
import java.io.File
import logging.Logger
import core.AppContext

object AddWaHelper {

    /**
     * callback gets onMakeMore, onDismiss, onClose, onStart and onSuccess from the dialog buttons
     * and the install result. useStickers4Whatsapp picks the dialog source and chooses local save
     * over pack install.
     */
    fun addStickerToWa(activity: FragmentActivity, imgFile: File, useStickers4Whatsapp: Boolean, callback: StickerAddCallback) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val downloadDialogFragment = DownloadDialog.FACTORY.newInstance(DownloadDialog.DownloadType.UCROP)
            downloadDialogFragment.setOnPrimaryListener {
                downloadDialogFragment.dismissAllowingStateLoss()
                // Restarts the whole flow with a fresh dialog, re-reading the download flag from
                // WhatsAppHelper rather than reusing the old argument.
                addStickerToWa(activity, imgFile, WhatsAppHelper.isWaToDownloadEnabled(true), callback)
                Analytics.logEvent("StickerEditor_Dlg_Retry_Download")
            }

            downloadDialogFragment.setOnAddMoreListener {
                // Unlike the primary button, this restarts the flow without dismissing the current
                // dialog first.
                addStickerToWa(activity, imgFile, WhatsAppHelper.isWaToDownloadEnabled(true), callback)
            }

            downloadDialogFragment.setOnRetryListener {
                callback.onMakeMore()
                downloadDialogFragment.dismissAllowingStateLoss()
            }

            downloadDialogFragment.setOnCancelListener {
                callback.onDismiss(true)
            }

            downloadDialogFragment.setOnBackAction {
                downloadDialogFragment.dismissAllowingStateLoss()
                callback.onClose()
                Analytics.logEvent("StickerEditor_Dlg_SeeMore_Click")
            }

            downloadDialogFragment.setSource(if (useStickers4Whatsapp)
                SimulateController.SimulateOperate.DOWNLOAD else SimulateController.SimulateOperate.ADD_WA)
            try {
                // showNow commits right away so the dialog exists before the work below updates
                // it. Any exception is swallowed and the work still runs.
                downloadDialogFragment.showNow(activity.supportFragmentManager, "sticker_add_wa")
            } catch (ignore: Exception) { }

            // The work runs in its own coroutine so this block returns once the dialog is shown.
            activity.lifecycleScope.launch {
                val fileName = imgFile.name

                val waitStartTime = System.currentTimeMillis()
                val startTime = System.currentTimeMillis()
                val targetStickerPack = withContext(Dispatchers.IO) {
                    // Pads the IO step up to stickerSimulateTime. With a time of 3000 ms and 500
                    // ms already gone, it sleeps 2500 ms.
                    waitRemainingTime(waitStartTime)
                    LocalStickerHelper.insertNewSticker(fileName)
                    ImageRegistry.getStickerPack(fileName)
                }

                // Keep the progress dialog visible for the configured simulation time
                val elapsedTime = System.currentTimeMillis() - startTime
                // elapsedTime includes the padding above. With 300 ms elapsed, the random bounds
                // are 700 and 1700.
                SyncWaiter.sleep(RandomUtils.randomLong(1000 - elapsedTime, 2000 - elapsedTime))
                downloadDialogFragment.showConnectingDirect()
                // With stickerSimulateTime 3000 and a random value of 400, the argument is 2600.
                SyncWaiter.sleep(ConfigLoader.getInstance().stickerSimulateTime - RandomUtils.randomInt(1, 1000))
                ImageRegistry.getStickerPack(fileName)

                if (!useStickers4Whatsapp) {
                    if (targetStickerPack != null) {
                        // A whitelisted pack skips editStickerPack and shows success at once. In
                        // that branch callback.onSuccess is not called.
                        if (StickerWhitelistChecker.isWhitelisted(AppContext.get(), targetStickerPack.identifier)) {
                            // portal is "sticker" only for the "box_separate" pack identifier, and
                            // "pack" for any other.
                            Analytics.logEvent("Install_Succ", mapOf("portal" to if (StringUtils.equals(targetStickerPack.identifier,
                                    "box_separate")) "sticker" else "pack"))
                            downloadDialogFragment.showSuccess(true)
                            runLoginCheck(activity.supportFragmentManager)
                            return@launch
                        }

                        StickerPackLoader.editStickerPack(activity, targetStickerPack, object : PackInstaller.ResultCallback {

                            override fun onStart() {
                                downloadDialogFragment.cancelDownload()
                            }

                            // On an install error the dialog shows failure and the caller gets
                            // onStart.
                            override fun onResultError(code: Int, msg: String) {
                                downloadDialogFragment.showFailureDelayed()
                                callback.onStart()
                            }

                            override fun onSuccess() {
                                downloadDialogFragment.showSuccess(true)
                                // runLoginCheck is a suspend function and this callback is not, so
                                // a new coroutine is launched to run it.
                                activity.lifecycleScope.launch { runLoginCheck(activity.supportFragmentManager) }
                                callback.onSuccess()
                            }
                        })
                    } else {
                        // No pack was found for the file name, so the same failure path as an
                        // install error is taken.
                        downloadDialogFragment.showFailureDelayed()
                        callback.onStart()
                    }
                } else {
                    withContext(Dispatchers.IO) {
                        // The local path saves a StickerWrapper built from the file name instead
                        // of installing a pack.
                        StickerWrapper.create(CachedWebpFile(fileName)).save()
                    }

                    downloadDialogFragment.showSuccess(true)
                    runLoginCheck(activity.supportFragmentManager)
                }
            }
        }
    }

    /**
     * Switches to the main thread before showing UI, so callers on any dispatcher can use it. The
     * prompt appears only when the login state is NOT_LOGIN.
     */
    private suspend fun runLoginCheck(manager: FragmentManager) {
        withContext(Dispatchers.Main) {
            if (UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
                UserCenter.showConfigLoginDialog(manager, LoginPromptScene.SimpleDiyAdd, "SimpleMaker", object : DefaultListener() {})
            }
        }
    }

    private fun waitRemainingTime(startTime: Long) {
        val expectTime = ConfigLoader.getInstance().stickerSimulateTime
        val remainTime = expectTime - (System.currentTimeMillis() - startTime)
        Logger.info("AddWaHelper", "waitRemainTime: $remainTime; expectTime=$expectTime")

        // No sleep happens when the target time has already passed (remainTime ≤ 0) or when the
        // clock moved backwards (remainTime > expectTime).
        if (remainTime > 0 && remainTime <= expectTime) {
            try {
                Thread.sleep(remainTime)
            } catch (t: Throwable) {
                Logger.error("AddWaHelper", t)
            }
        }
    }
}
