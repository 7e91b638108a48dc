/*
 * Makes a bottom sheet dialog fragment open at full screen height. Once the dialog shows, the
 * sheet container is stretched to the screen height and its behavior is set to expanded.
 * Subclasses get this by extending the class.
 */
package mine

import android.app.Dialog
import android.os.Bundle
import android.widget.FrameLayout
import com.appsflyer.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.DensityUtils

open class FullHeightBottomSheetDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            expandSheet(it as BottomSheetDialog)
        }
        return dialog
    }

    private fun expandSheet(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        // Height comes from the whole screen rather than the parent, so the sheet covers it. The
        // params are reassigned below so the new height is applied.
        layoutParams.height = DensityUtils.getScreenHeight(context)

        bottomSheet.layoutParams = layoutParams
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

}
