/*
 * Bottom sheet guide with two buttons. The view binding is inflated in onCreateView and the
 * listeners are attached in onViewCreated, once the binding exists. Open shows the join-link
 * dialog, logs an event and dismisses the sheet. Close only logs and dismisses.
 */
package app.util

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.activity.ExpandableBottomSheetDialog
import app.binding.GuideDialogBinding
import events.Analytics
import groups.join.JoinLinkDialog
import logging.Logger

class GuideDialogFragment : ExpandableBottomSheetDialog() {

    /**
     * Set in onCreateView; the safe calls below do nothing while it is null.
     */
    private var binding: GuideDialogBinding? = null

    private fun bindClickListeners() {
        binding?.open?.setOnClickListener {
            // showNow adds the join dialog at once on the activity's manager rather than under
            // this sheet, so the dismiss that follows does not remove it.
            JoinLinkDialog().showNow(requireActivity().supportFragmentManager, "wagroup_join_dialog")
            Analytics.logEvent("Guide_Open")
            dismiss()
        }

        binding?.closeBtn?.setOnClickListener {
            Analytics.logEvent("Guide_Close")
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = GuideDialogBinding.inflate(inflater, container, false)
        Logger.info(LOG_TAG_DIALOG, "show")
        return binding?.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Logger.info(LOG_TAG_DIALOG, "onDismiss")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    companion object {
        private const val LOG_TAG_DIALOG = "GuideDlg"
        fun show(fragmentManager: FragmentManager) {
            GuideDialogFragment()
                .show(fragmentManager, "GuideDlg")
        }

    }

}
