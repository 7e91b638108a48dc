/*
 * Inflates the confirmation layout, then wires both buttons in onViewCreated. The listener is kept
 * in a plain field, so it has to be set before a tap.
 */
package app.sticker.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.wastickerkit.stickerkit.R
import dialog.BaseDialogFragment

/**
 * Asks before blocking a user: block runs the confirm listener, cancel only closes.
 */
class ConfirmDialog : BaseDialogFragment() {

    /**
     * Not kept in the fragment's arguments, so a recreated dialog has no listener and a block tap
     * only closes it.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: (() -> Unit)?) {
        onConfirm = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_user_block_confirm, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cancel_btn).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.block_btn).setOnClickListener {
            // The dialog is already closing when the listener runs, and a null listener just
            // closes it.
            dismissAllowingStateLoss()
            onConfirm?.invoke()
        }
    }
}
