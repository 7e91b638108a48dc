/*
 * Confirmation dialog for leaving the maker. Cancel just closes it, while Discard closes it and
 * then runs the callback set through setOnDiscardListener. Each button press and each view
 * creation is reported to Analytics. show creates, adds and returns the dialog, so the caller
 * attaches the listener afterwards.
 */
package app.ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import binding.DialogRalmeLixExitBinding
import dialog.BaseDialogFragment
import events.Analytics

class RalmeLixExitDialog : BaseDialogFragment() {
    private var binding: DialogRalmeLixExitBinding? = null

    private val tag = "RalmeLixExit"

    /**
     * Held only in memory, so a dialog recreated by the system has no listener and Discard then
     * only dismisses.
     */
    private var onDiscard: (() -> Unit)? = null

    fun setOnDiscardListener(onDiscard: (() -> Unit)?) {
        this.onDiscard = onDiscard
    }

    /**
     * Both buttons close through here, so closing after the host has saved its state does not
     * throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogRalmeLixExitBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        // Logged on every view creation, including after the dialog is recreated.
        Analytics.logShow("DIYMaker_Back_Dlg_Show")
    }

    private fun bindClickListeners() {
        binding?.cancelButton?.setOnClickListener(::onCancelClick)
        binding?.discardButton?.setOnClickListener(::onDiscardClick)
    }

    private fun onCancelClick(view: View) {
        Analytics.logEvent("DIYMaker_Back_Dlg_Btn_Click", mapOf("portal" to "Cancel"))
        dismiss()
    }

    private fun onDiscardClick(view: View) {
        Analytics.logEvent("DIYMaker_Back_Dlg_Btn_Click", mapOf("portal" to "Discard"))
        dismiss()
        // Invoked after dismissal is requested, so the dialog is already closing when the caller
        // reacts.
        onDiscard?.invoke()
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager): RalmeLixExitDialog {
            val dialog = RalmeLixExitDialog()
            // Set the discard listener on the returned instance. The fragment is added under the
            // tag "RalmeLixExit".
            dialog.show(fragmentManager, "RalmeLixExit")
            return dialog
        }
    }
}
