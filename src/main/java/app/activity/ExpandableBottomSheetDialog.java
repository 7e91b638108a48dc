/*
 * Makes its bottom sheet open straight to the expanded state and skip the collapsed one, so
 * dragging it down dismisses it instead of collapsing it.
 */
package app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom-sheet dialog fragment whose sheet opens fully expanded (no half-open step). */
public class ExpandableBottomSheetDialog extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The sheet view exists once the dialog is shown, so the behavior is set in the show
        // listener; if the material sheet id is not found, the sheet keeps its defaults.
        dialog.setOnShowListener(d -> {
            View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }
}
