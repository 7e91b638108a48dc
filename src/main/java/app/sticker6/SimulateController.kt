/*
 * Drives a DownloadDialog through its visual states and forwards its button events to callbacks
 * supplied by the caller. createDialog, or start, must run first; until then every dialog call
 * silently does nothing, although the show methods still update state. The listeners read the
 * callback fields only when they fire, so the setOn methods work whether they are called before or
 * after createDialog.
 */
package app.sticker6

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.packdetail.DownloadDialog
import java.io.File

class SimulateController {
    private var dialog: DownloadDialog? = null
    private var onRetry: (() -> Unit)? = null
    private var onSuccess: (() -> Unit)? = null
    private var onTextChanged: ((String) -> Unit)? = null
    private var onAction: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    /**
     * Holds the last state requested through a show method, even when no dialog exists.
     */
    private var state: SimulateState = SimulateState.PREPARE
    private var statusText: String? = null

    fun setOnAction(e: (() -> Unit)?) {
        onAction = e
    }

    fun setOnTextChanged(d: ((String) -> Unit)?) {
        onTextChanged = d
    }

    fun setOperate(oprate: SimulateOperate) {
        dialog?.setSource(oprate)
    }

    fun setStatusText(f: String?) {
        statusText = f
        // A null text is shown as an empty string, while statusText keeps the null.
        dialog?.portal = f ?: ""
    }

    fun updateTitle(s: String?) {
        dialog?.setPendingName(s)
    }

    fun updateSubtitle(s: String?) {
        dialog?.setFileName(s)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        dialog?.show(fragmentManager, "simulate_dlg")
    }

    fun showSuccess(z: Boolean) {
        state = SimulateState.SUCCESS
        dialog?.showSuccess(z)
    }

    fun showCancel() {
        state = SimulateState.CANCEL
        dialog?.cancelDownload()
    }

    fun showConnect() {
        state = SimulateState.CONNECT
        dialog?.startConnect()
    }

    fun dismiss() {
        dialog?.dismissAllowingStateLoss()
    }

    fun showFail() {
        state = SimulateState.FAIL
        dialog?.showFailureDelayed()
    }

    fun getOperate(): SimulateOperate? {
        return dialog?.getDownloadSource()
    }

    fun getState() = state

    enum class SimulateState {
        PREPARE, CONNECT, SUCCESS, FAIL, CANCEL, OOPS
    }

    enum class SimulateOperate {
        ADD_WA, DOWNLOAD, NO_WATER
    }

    fun start(activity: FragmentActivity, simulateType: DownloadDialog.DownloadType) {
        createDialog(simulateType)
    }

    fun createDialog(type: DownloadDialog.DownloadType) {
        dialog = DownloadDialog.FACTORY.newInstance(type).apply {
            setOnPrimaryListener {
                onRetry?.invoke()
            }
            setOnAddMoreListener {
                onSuccess?.invoke()
            }
            setOnCancelListener {
                // Cancelling drops the reference first, so after onDismiss runs, the controller's
                // dialog calls do nothing until createDialog is called again.
                this@SimulateController.dialog = null
                onDismiss?.invoke()
            }
            setOnHowToListener {
                // Hands onTextChanged the dialog's current portal text, which setStatusText last
                // set or the dialog has changed since.
                onTextChanged?.invoke(portal)
            }
            setOnBackAction {
                onAction?.invoke()
            }
        }
    }

    fun isShowing(): Boolean {
        // True only when the fragment exists, holds its underlying Dialog and that Dialog is
        // showing.
        return dialog?.dialog?.isShowing == true
    }

    fun showOops() {
        state = SimulateState.OOPS
        dialog?.showOops()
    }

    fun showPrepare() {
        state = SimulateState.PREPARE
        dialog?.showPreparing()
    }

    fun refresh() {
        dialog?.saveImage()
    }

    fun setFile(file: File?) {
        dialog?.setOutputFile(file)
    }

    fun setOnRetry(a: (() -> Unit)?) {
        onRetry = a
    }

    fun setOnSuccess(b: (() -> Unit)?) {
        onSuccess = b
    }

    fun setOnDismiss(c: (() -> Unit)?) {
        onDismiss = c
    }

}
