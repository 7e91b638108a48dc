/*
 * Shows a one-button alert, with title and message taken from string resources, saying the system
 * folder picker could not be opened.
 */
package app.stickerlist

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.wastickerkit.stickerkit.R

/** Told when the system folder picker could not be opened. */
class SafCrashWarningDialog : DialogFragment() {
    /**
     * The OK button only dismisses the dialog and passes no result back.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.warning_tip)
            .setMessage(R.string.saf_grant_fail_warning)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
}
