/*
 * The dialog shows one task state at a time. setState stores the state and posts a render onto the
 * view, and onViewCreated renders once before firing the host's onViewCreated hook. The action
 * button appears only in the failed and success states, and a tap routes by the current state to
 * onRetry or the confirm callback. The close button dismisses, and onDismiss then fires the
 * dismiss callback.
 */
package melvomex

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.wastickerkit.stickerkit.R

/**
 * The progress dialog of making a pack: preparing, connecting, then added to WhatsApp (add mode)
 * or saved (download mode), or failed with a retry. The host drives it through setState once
 * onViewCreated has run.
 */
class MelvoMexConnectDialog : DialogFragment() {

    /**
     * The add_mode argument is kept in the fragment's arguments across recreation; the callback
     * fields below are plain fields and are not.
     */
    companion object {
        fun newInstance(addMode: Boolean) = MelvoMexConnectDialog().apply {
            arguments = bundleOf("add_mode" to addMode)
        }
    }

    var onRetry: (() -> Unit)? = null
    var onViewCreated: (() -> Unit)? = null
    private var dismissCallback: (() -> Unit)? = null
    private var confirmCallback: (() -> Unit)? = null
    /**
     * Starts at INIT, which renders as the preparing title with the spinner shown.
     */
    private var state = TaskState.INIT

    fun setDismissCallback(callback: (() -> Unit)?) {
        dismissCallback = callback
    }

    fun setConfirmCallback(callback: () -> Unit) {
        confirmCallback = callback
    }

    fun setState(state: TaskState) {
        this.state = state
        // Before the view exists nothing is posted, but the stored state is still drawn by the
        // render in onViewCreated.
        view?.post { render() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_melvo_mex_connect, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back press and outside touches cannot close the dialog; the close button is the
        // in-dialog way out.
        isCancelable = false
        view.findViewById<View>(R.id.melvo_mex_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.melvo_mex_action).setOnClickListener {
            when (state) {
                TaskState.ADD_FAILED, TaskState.DOWNLOAD_FAILED -> onRetry?.invoke()
                TaskState.ADD_SUCCESS, TaskState.DOWNLOAD_SUCCESS -> confirmCallback?.invoke()
                else -> {}
            }
        }
        render()
        // Fired after the first render, so from here the host's setState calls reach render
        // through the posted call.
        onViewCreated?.invoke()
    }

    private fun render() {
        val root = view ?: return
        // With no arguments the dialog treats itself as add mode.
        val addMode = arguments?.getBoolean("add_mode", true) ?: true
        val title = when (state) {
            TaskState.INIT, TaskState.PREPARE -> R.string.preparing_pack
            TaskState.CONNECT -> R.string.simulate_dialog_connect_title
            TaskState.CONNECT_DOWNLOADING -> R.string.downloading
            TaskState.ADD_SUCCESS -> R.string.added_successfully
            // ADD_CANCEL keeps the spinner and shows the connect title in add mode, or the
            // downloading title otherwise.
            TaskState.ADD_CANCEL -> if (addMode) R.string.simulate_dialog_connect_title else R.string.downloading
            TaskState.ADD_FAILED -> R.string.add_fail
            TaskState.DOWNLOAD_SUCCESS -> R.string.download_succ
            TaskState.DOWNLOAD_FAILED -> R.string.download_failed_short
        }
        root.findViewById<TextView>(R.id.melvo_mex_title).setText(title)
        val failed = state == TaskState.ADD_FAILED || state == TaskState.DOWNLOAD_FAILED
        val done = state == TaskState.ADD_SUCCESS || state == TaskState.DOWNLOAD_SUCCESS
        root.findViewById<View>(R.id.melvo_mex_progress).visibility = if (failed || done) View.GONE else View.VISIBLE
        val action = root.findViewById<TextView>(R.id.melvo_mex_action)
        action.visibility = if (failed || done) View.VISIBLE else View.GONE
        // The text only matters when the button is visible: retry after a failure, open after a
        // success.
        action.setText(if (failed) R.string.melvo_mex_retry else R.string.melvo_mex_open)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke()
    }
}
