/*
 * Runs a pack-making flow: the user picks stickers, names the pack, and then watches a progress
 * dialog while the pack is created and then either installed or saved. onCreate shows the sticker
 * selection dialog, and its callback stores the chosen stickers in the view model and opens
 * CreatePackSheetDialog. Confirming that sheet calls showDownloadDialog, which collects
 * makeViewModel.createPack and moves the progress dialog through TaskState values. Cancelling the
 * sheet posts the "activityNeedFinish" fragment result, which the listener registered in onCreate
 * turns into finish(), and dismissing the progress dialog also finishes the activity.
 */
package com.bratelio.sticker.lib_renrizo.make.and.update.ui

import app.sticker.actions2.StickerActions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import core.AppContext
import app.activity.BaseActivity
import app.ugc.PackListener
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.renrizo.sheet.CreatePackSheetDialog
import app.sticker5.StickerPackLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.renrizo.ui.RenriZoViewModel
import melvomex.MelvoMexConnectDialog
import melvomex.MelvoMexViewModel
import melvomex.TaskState
import app.sticker6.MineRedDotHelper
import app.sticker6.WhatsAppHelper
import app.config2.StickerPackSaver
import service.ServiceLocator
import app.util.ToastUtils

class RenriZoActivity : BaseActivity() {

    /**
     * Progress dialog for the create step; set to null when it is dismissed and in onDestroy.
     * onResultError reaches it through this field rather than the captured dialog, so its update
     * is skipped once the field is null.
     */
    private var downloadDialog: MelvoMexConnectDialog? = null

    private var stickerSelectDialog: RenriZoDialog? = null

    /**
     * Read from the "portal" intent extra and passed to the selection dialog, the sheet,
     * uploadPack (as an empty string when null) and sharePack.
     */
    private var portal: String? = null

    private val makeViewModel: RenriZoViewModel by viewModels()

    private val downloadViewModel: MelvoMexViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_pack)
        portal = intent.getStringExtra("portal")
        // Any result that carries a "needFinish" key finishes the activity, and its value is
        // ignored; onCancel sends an empty string.
        supportFragmentManager.setFragmentResultListener("activityNeedFinish", this) { requestKey, result ->
            Logger.log("RenriZoActivity", "fragment result: $requestKey ${result.keySet()}")
            result.get("needFinish")?.let { _ ->
                finish()
            }
        }
        // Stores the selection before the sheet appears, because createPack and the pack's
        // visibility read it from the view model later; filterIsInstance drops every item that is
        // not a Sticker.
        stickerSelectDialog = RenriZoDialog.createDialog(portal) { stickers, isPublic ->
            makeViewModel.stickers = stickers.filterIsInstance<Sticker>()
            makeViewModel.packPublic = isPublic

            val tx = supportFragmentManager.beginTransaction()
            val dialog = CreatePackSheetDialog()

            dialog.initialText = CreatePackSheetDialog.titleFor(false)
            dialog.onConfirm = { permanent, packName ->
                showDownloadDialog(permanent, packName)
            }
            // The cancel path does not call finish directly: it goes through the fragment result
            // listener registered above.
            dialog.onCancel = {
                dialog.setFragmentResult("activityNeedFinish", bundleOf("needFinish" to ""))
            }
            dialog.portal = portal
            tx.add(dialog, "CreatePackSheetDialogFragment").commit()
        }
        lifecycleScope.launch {
            supportFragmentManager.beginTransaction()
                .add(stickerSelectDialog!!, "StickerSelectDialogFragment")
                .commit()
        }
    }

    /**
     * Any dialog already under "SimulateDownloadDialog" is removed first, so a retry replaces the
     * old dialog instead of stacking a second one.
     */
    private fun showDownloadDialog(permanent: Boolean, packName: String) {
        supportFragmentManager.findFragmentByTag("SimulateDownloadDialog")?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        downloadDialog = MelvoMexConnectDialog.newInstance(true)
        // Before a retry builds a new dialog, it clears the old dialog's dismiss callback so that
        // removing the old dialog no longer finishes the activity.
        downloadDialog?.let { dialog ->
            dialog.onRetry = {
                dialog.setDismissCallback(null)
                showDownloadDialog(permanent, packName)
            }
            dialog.setDismissCallback {
                downloadDialog = null
                this@RenriZoActivity.finish()
            }
            // The work begins only once the dialog's view exists, and it runs in the dialog's
            // lifecycleScope, so it stops when the dialog is destroyed. Flow collection runs on
            // the IO dispatcher.
            dialog.onViewCreated = {
                val activity = this@RenriZoActivity
                dialog.setState(TaskState.PREPARE)
                dialog.lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        activity.makeViewModel.createPack(packName)
                            .catch { e ->
                                dialog.setState(if (CreatePackSheetDialog.isAnyAppInstalled()) TaskState.ADD_FAILED else TaskState.DOWNLOAD_FAILED)
                            }
                            .collect { pack ->
                                Logger.log("RenriZoActivity", "onCreate: ${pack.toString()}")
                                if (pack == null) {
                                    dialog.setState(if (CreatePackSheetDialog.isAnyAppInstalled()) TaskState.ADD_FAILED else TaskState.DOWNLOAD_FAILED)
                                    // Skips the rest of the steps for this emission only;
                                    // collection itself goes on.
                                    return@collect
                                }
                                delay(1000)
                                // This single check picks both the progress state and the branch
                                // below: install through StickerPackLoader when it is true, save
                                // the images when it is false.
                                val isTemp = CreatePackSheetDialog.isAnyAppInstalled()

                                if (isTemp) {
                                    dialog.setState(TaskState.CONNECT)
                                } else {
                                    dialog.setState(TaskState.CONNECT_DOWNLOADING)
                                }
                                MineRedDotHelper.INSTANCE.hideNavMineRedDot()
                                // The upload runs only when the sheet was confirmed with permanent
                                // set to true.
                                if (permanent) {
                                    activity.makeViewModel.uploadPack(pack, activity.portal ?: "")
                                }
                                // Waits a random time between 1000 and 3000 ms, both ends
                                // included, before the install or save step.
                                delay((1000L..3000L).random())
                                Logger.log("RenriZoActivity", "onCreate: begin installPack")
                                if (isTemp) {
                                    // Each callback launches on the dialog's lifecycleScope, so
                                    // its state change runs on that scope's main dispatcher
                                    // whatever thread calls back.
                                    StickerPackLoader.editStickerPack(activity, pack, object : PackListener.ResultCallback {
                                        override fun onStart() {
                                            dialog.lifecycleScope.launch {
                                                Logger.log("RenriZoActivity", "onCancel: ")
                                                dialog.setState(TaskState.ADD_CANCEL)
                                            }
                                        }

                                        override fun onResultError(code: Int, error: String) {
                                            dialog.lifecycleScope.launch {
                                                Logger.log("RenriZoActivity", "onFailed: ")
                                                activity.downloadDialog?.setState(TaskState.ADD_FAILED)
                                            }
                                        }

                                        override fun onSuccess() {
                                            dialog.lifecycleScope.launch {
                                                Logger.log("RenriZoActivity", "onSuccess: ")
                                                // The confirm callback is set before the success
                                                // state, so the user's confirm opens the pack
                                                // through openPack.
                                                dialog.setConfirmCallback {
                                                    activity.openPack(pack)
                                                }
                                                dialog.setState(TaskState.ADD_SUCCESS)
                                            }
                                        }
                                    })
                                } else {
                                    // On success, a toast and DOWNLOAD_SUCCESS follow a random
                                    // 2000 to 3000 ms wait. On failure, the toast and
                                    // DOWNLOAD_FAILED come at once, inside the callback.
                                    StickerPackSaver(pack).saveStickers { isSuccess, imagePaths ->
                                        if (isSuccess) {
                                            Logger.log("RenriZoActivity", "onCreate: save paths $imagePaths")
                                            dialog.lifecycleScope.launch {
                                                delay((2000L..3000L).random())
                                                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.save_success)
                                                dialog.setConfirmCallback {
                                                    activity.openPack(pack)
                                                }
                                                dialog.setState(TaskState.DOWNLOAD_SUCCESS)
                                            }
                                        } else {
                                            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.save_failed)
                                            dialog.setState(TaskState.DOWNLOAD_FAILED)
                                        }
                                    }
                                }
                            }
                    }
                }
            }
        }
        // The tag matches the lookup at the top of this method.
        supportFragmentManager.beginTransaction()
            .add(downloadDialog!!, "SimulateDownloadDialog")
            .commit()
    }

    /**
     * Every finish path, including dismissal, cancel and openPack, goes through here, so none of
     * them plays a closing animation.
     */
    override fun finish() {
        super.finish()
        // Close without animation
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    /**
     * Passes the result to WhatsAppHelper first and then to the selection dialog if it exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
        stickerSelectDialog?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        downloadDialog = null
    }

    /**
     * Each sheet found under its tag is dismissed, and finish follows 300 ms later. If both sheets
     * are present, finish runs twice; if neither is found, nothing happens and the activity stays
     * open.
     */
    fun dismissOpenSheets() {
        // Dismiss open sheets, then finish
        supportFragmentManager.findFragmentByTag("StickerSelectDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? RenriZoDialog)?.dismissAllowingStateLoss()
                delay(300)
                finish()
            }

        }
        supportFragmentManager.findFragmentByTag("CreatePackSheetDialogFragment")?.let {
            lifecycleScope.launch {
                (it as? CreatePackSheetDialog)?.dismissAllowingStateLoss()
                delay(300)
                finish()
            }

        }
    }

    /**
     * Finishes first, then shares the pack with this activity as the context and the stored
     * portal.
     */
    fun openPack(stickerPack: StickerPack) {
        finish()
        ServiceLocator.get(StickerActions::class.java).sharePack(
            this@RenriZoActivity,
            stickerPack,
            portal
        )
    }

    companion object {
        /**
         * The portal passed in becomes the "portal" extra that onCreate reads.
         */
        fun start(context: Context, portal: String) {
            context.startActivity(Intent(context, RenriZoActivity::class.java).apply {
                putExtra("portal", portal)
            })
        }
    }

}
