/*
 * Asks the user to grant a permission through the system settings screen. Callers register allow
 * and cancel lambdas. The buttons are wired in onViewCreated, which also logs a show event. Each
 * button dismisses the dialog before running its callback, and Allow first logs an event and opens
 * this app's details page in Settings. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.share2

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding2.PermissionDialogBinding
import core.AppContext
import com.calrolin.libs.stickerpackuser.R
import events.Analytics

class PermissionDialog : DialogFragment() {
    /**
     * Null outside the view lifecycle, so every access uses a safe call.
     */
    private var binding: PermissionDialogBinding? = null
    private var onAllowCallback: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null

    fun setOnAllowListener(listener: (() -> Unit)?) {
        this.onAllowCallback = listener
    }

    fun setOnCancelListener(listener: (() -> Unit)?) {
        this.onCancelCallback = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog title and applies the library's style resource.
        setStyle(STYLE_NO_TITLE, R.style.b)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PermissionDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        Analytics.logEvent("Permission_ConfirmDlg_Show")
    }

    private fun bindClickListeners() {
        binding?.apply {
            allowButton.setOnClickListener { onAllowClicked() }
            cancelButton.setOnClickListener { onCancelClicked() }
        }
    }

    private fun onCancelClicked() {
        // Dismisses even if the host has already saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss()
        onCancelCallback?.invoke()
    }

    private fun onAllowClicked() {
        Analytics.logEvent("Permission_ConfirmDlg_Allow")

        openAppSettings()
        dismissAllowingStateLoss()
        onAllowCallback?.invoke()
    }

    private fun openAppSettings() {
        // Failures are swallowed, such as having no attached activity or no screen that handles
        // the intent, and the dialog still dismisses and runs the allow callback.
        runCatching {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", AppContext.getContext().packageName, null)
            )
            requireActivity().startActivity(intent)
        }
    }
}
