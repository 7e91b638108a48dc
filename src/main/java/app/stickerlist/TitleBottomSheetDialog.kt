/*
 * Shows a bottom sheet with a title taken from the fragment arguments, a Done button that forwards
 * clicks to a caller-supplied callback, and a Cancel button that closes the sheet. The view
 * binding exists only between onCreateView and onDestroyView. setupViews runs in onViewCreated,
 * after the binding has been set.
 */
package app.stickerlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.TitleSheetBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.isFullyVisible
import android.content.DialogInterface

class TitleBottomSheetDialog : BottomSheetDialogFragment() {
    /**
     * The callback is held only in memory and not in the arguments, so a recreated fragment has no
     * callback until setOnConfirmListener is called again.
     */
    private var onConfirm: (() -> Unit)? = null
    private var binding: TitleSheetBinding? = null
    private var title: String? = null

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString("title")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TitleSheetBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps the fragment from holding views after they are destroyed;
        // setupViews uses a null-safe call on the binding for the same reason.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        try {
            // Any Throwable from this extra dismiss call is swallowed, so closing the sheet does
            // not propagate an exception.
            dismissAllowingStateLoss()
        } catch (_: Throwable) {
        }
    }

    private fun setupViews() {
        binding?.run {
            btnDone.setOnClickListener {
                if (it.isFullyVisible()) return@setOnClickListener
                // Done does not close the sheet itself; closing, if wanted, is left to the
                // callback.
                onConfirm?.invoke()
            }
            // A missing "title" argument shows as empty text.
            tvTitle.text = title ?: ""
            btnCancel.setOnClickListener { dismissAllowingStateLoss() }
        }
    }

    fun setOnConfirmListener(listener: (() -> Unit)?) {
        onConfirm = listener
    }
}
