/*
 * Bottom sheet whose four buttons are shown or hidden by flags that newInstance puts into the
 * fragment arguments and onCreate reads back. Callbacks are set through the setOn...ClickListener
 * methods. onViewCreated wires each button to call its callback, if any, and then dismiss the
 * sheet. The view binding exists only between onCreateView and onDestroyView.
 */
package app.sticker.actions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.StickerListMenuBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R

/**
 * StickerOptionsDialog - Bottom sheet dialog for sticker actions.
 *
 * Features:
 * - Report Sticker
 * - Delete (conditional)
 * - Share Sticker (conditional)
 * - Block user (optional)
 *
 */
class StickerOptionsDialog : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_SHOW_DELETE = "show_delete"
        private const val ARG_SHOW_SHARE = "show_share"
        private const val ARG_SHOW_REPORT = "show_report"
        private const val ARG_SHOW_BLOCK = "show_block"

        fun newInstance(
            showDelete: Boolean = false,
            showShare: Boolean = false,
            showReport: Boolean = true,
            showBlock: Boolean = true
        ): StickerOptionsDialog {
            // Flags go into arguments, so they come back when the system recreates the fragment.
            // The click callbacks are plain fields and stay null after such a recreation until
            // they are set again.
            return StickerOptionsDialog().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_DELETE, showDelete)
                    putBoolean(ARG_SHOW_SHARE, showShare)
                    putBoolean(ARG_SHOW_REPORT, showReport)
                    putBoolean(ARG_SHOW_BLOCK, showBlock)
                }
            }
        }
    }

    /**
     * getBinding throws while binding is null, that is before onCreateView or after onDestroyView.
     */
    private var binding: StickerListMenuBinding? = null
    private fun getBinding(): StickerListMenuBinding = binding!!

    /**
     * These defaults hold only when arguments is null; they match newInstance's defaults.
     */
    private var showDelete = false
    private var showShare = false
    private var showReport = true
    private var showBlock = true

    private var onReportClick: (() -> Unit)? = null
    private var onDeleteClick: (() -> Unit)? = null
    private var onShareClick: (() -> Unit)? = null
    private var onBlockClick: (() -> Unit)? = null


    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        arguments?.let {
            showDelete = it.getBoolean(ARG_SHOW_DELETE, false)
            showShare = it.getBoolean(ARG_SHOW_SHARE, false)
            // No default is given here, so a missing key reads false; newInstance always writes
            // all four keys.
            showReport = it.getBoolean(ARG_SHOW_REPORT)
            showBlock = it.getBoolean(ARG_SHOW_BLOCK)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = StickerListMenuBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
    }


    private fun setupButtons() {
        // Each handler invokes its callback before dismissing, and a null callback just dismisses.
        // dismissAllowingStateLoss still dismisses after the state has been saved.
        getBinding().reportButton.setOnClickListener {
            onReportClick?.invoke()
            dismissAllowingStateLoss()

        }
        getBinding().deleteButton.visibility = if (showDelete) View.VISIBLE else View.GONE
        getBinding().deleteButton.setOnClickListener {
            onDeleteClick?.invoke()
            dismissAllowingStateLoss()
        }

        getBinding().shareButton.visibility = if (showShare) View.VISIBLE else View.GONE
        getBinding().shareButton.setOnClickListener {
            onShareClick?.invoke()
            dismissAllowingStateLoss()
        }

        getBinding().blockButton.visibility = if (showBlock) View.VISIBLE else View.GONE
        getBinding().reportButton.visibility = if (showReport) View.VISIBLE else View.GONE
        getBinding().blockButton.setOnClickListener {
            onBlockClick?.invoke()
            dismissAllowingStateLoss()
        }
    }



    /**
     * The setters only store the lambda. The handlers read the field at click time, so a callback
     * set after the sheet is shown is still used.
     */
    fun setOnReportClickListener(listener: (() -> Unit)?) {
        onReportClick = listener
    }

    fun setOnBlockClickListener(listener: (() -> Unit)?) {
        onBlockClick = listener
    }

    fun setOnDeleteClickListener(listener: (() -> Unit)?) {
        onDeleteClick = listener
    }

    fun setOnShareClickListener(listener: (() -> Unit)?) {
        onShareClick = listener
    }

}
