/*
 * Shows a recovery card as a dialog whose text comes from a HeaderItem and whose look comes from
 * resource ids held in RecoveryManager. Factory.create stores the item and the PackStore listener
 * before the dialog is shown, and onViewCreated then applies the styles and text. A tap on the
 * card first offers the action to the listener and otherwise opens it through RecoveryActions.
 * Dismissal notifies the listener and clears RecoveryManager.dialog.
 */
package recovery

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import app.recovery.ui.RecoveryItemBinding

class RecoveryDialog : DialogFragment() {
    private lateinit var binding: RecoveryItemBinding
    private var actionUrl: String? = null
    private var listener: PackStore? = null
    private var recovery: HeaderItem? = null

    private fun onRootClick(v: View?) {
        // The listener may handle the action itself
        if (listener?.onAction(actionUrl) == true) {
            return
        }
        // With no listener or a false result, the URL is opened directly; a null URL makes the tap
        // do nothing.
        actionUrl?.let {
            RecoveryActions.open(requireContext(), it, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // A transparent window background lets only the root's own drawable, set in onViewCreated,
        // show as the card.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = RecoveryItemBinding.inflate(inflater)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        listener?.onDismiss()
        // Clearing the shared reference stops RecoveryManager from later trying to dismiss a
        // dialog that is already gone.
        RecoveryManager.dialog = null
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.iconImage.setImageResource(RecoveryManager.imageRes)

        val root = binding.root
        root.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), RecoveryManager.rootBackground))
        root.setOnClickListener(this::onRootClick)

        binding.timeText.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.titleColor))
            // Dimension resources are resolved to whole pixels and applied in pixel units, so the
            // size is not scaled again as sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.titleSize).toFloat())
            typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.titleFont)
        }

        binding.subtitleText.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.secondaryColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.secondarySize).toFloat())
            typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.secondaryFont)
        }

        binding.titleText.apply {
            setTextColor(ContextCompat.getColor(requireContext(), RecoveryManager.buttonColor))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(RecoveryManager.buttonTextSize).toFloat())
            typeface = ResourcesCompat.getFont(requireContext(), RecoveryManager.buttonFont)
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), RecoveryManager.buttonBackground))
        }

        // Without an item, the layout's own texts remain, actionUrl stays null and cancelability
        // keeps its default.
        recovery?.let { rc ->
            binding.timeText.text = rc.title
            binding.subtitleText.text = rc.subtitle
            binding.titleText.text = rc.buttonText

            actionUrl = rc.action

            isCancelable = rc.isCancelable
        }
    }

    companion object Factory {
        fun create(recovery: HeaderItem, listener: PackStore?) = RecoveryDialog().also {
            it.listener = listener
            it.recovery = recovery
            // onCreated fires when the dialog object is built, before any show call.
            listener?.onCreated()
        }
    }
}
