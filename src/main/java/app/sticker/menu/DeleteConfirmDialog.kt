/*
 * Asks the user to confirm deleting a sticker or a sticker pack. show creates the dialog, stores
 * the mode and confirm action, and adds it to the given FragmentManager. Once the view exists,
 * setupViews chooses the texts from mode and wires the two buttons. Confirming dismisses the
 * dialog before running the action.
 */
package app.sticker.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.DeleteConfirmDialogBinding
import com.wastickerkit.stickerkit.R
import events.Analytics
import dialog.BaseDialogFragment

class DeleteConfirmDialog : BaseDialogFragment() {

    companion object {
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            mode: Int,
            onConfirm: (() -> Unit)?
        ): DeleteConfirmDialog {
            val dialog = DeleteConfirmDialog()
            dialog.mode = mode
            dialog.setOnConfirm(onConfirm)
            dialog.show(fragmentManager, "MoreMenuDeleteConfirm")
            return dialog
        }
    }

    private val screenName: String = "RalmeLixExit"

    private var binding: DeleteConfirmDialogBinding? = null

    /** 0 表示删除贴纸，其它值表示删除贴纸包 */
    private var mode: Int = 0
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirm(block: (() -> Unit)?) {
        onConfirm = block
    }

    private fun setupViews() {
        // Any mode other than 0 shows the pack texts.
        if (mode == 0) {
            binding?.title?.setText(R.string.more_menu_delete_sticker_title)
            binding?.subtitle?.setText(R.string.more_menu_delete_sticker_content);
        } else {
            binding?.title?.setText(R.string.more_menu_delete_pack_title)
            binding?.subtitle?.setText(R.string.more_menu_delete_pack_content);
        }
        binding?.cancel?.setOnClickListener(::onCancelClick)
        binding?.discard?.setOnClickListener(::onConfirmClick)
    }

    /**
     * Dismisses with state loss allowed, so a tap after the host has saved its state does not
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
        savedInstanceState: Bundle?
    ): View? {
        binding = DeleteConfirmDialogBinding.inflate(inflater, container, false)
        // The event is logged each time the view is created, including after recreation.
        Analytics.logEvent("UnlockTip_Dlg_Show")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy. The safe calls in setupViews
        // then do nothing.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // With a null action, confirming only closes the dialog.
        dismiss()
        onConfirm?.invoke()
    }

}
