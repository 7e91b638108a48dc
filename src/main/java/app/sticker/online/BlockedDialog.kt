package app.sticker.online

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.UserBlockedDialogBinding
import dialog.BaseDialogFragment

/**
 * Covers the profile of a user this device reported or blocked; closing it (tap or back) runs the
 * close listener.
 */
class BlockedDialog : BaseDialogFragment() {

    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: (() -> Unit)?) {
        onClose = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        UserBlockedDialogBinding.inflate(inflater, container, false).root.apply {
            setOnClickListener { dismissAllowingStateLoss() }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
    }
}
