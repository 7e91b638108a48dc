/*
 * Shows a dialog with a transparent window and close, quit and continue buttons, logging an
 * analytics event when it is created and on each click. Only quit runs the caller-set callback,
 * passing the dialog itself, before dismissing; close and continue just dismiss. The callback
 * lives only in a field, so after the fragment is recreated it is null and quit only dismisses.
 */
package app.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.DialogAvatarQuitBinding
import events.Analytics

class AvatarQuitDialog : DialogFragment() {

    private lateinit var binding: DialogAvatarQuitBinding

    /**
     * Kept only in memory; when it is null, quit behaves like continue apart from its event.
     */
    private var quitCallback: ((AvatarQuitDialog) -> Unit)? = null

    fun setQuitCallback(action: ((AvatarQuitDialog) -> Unit)?) {
        quitCallback = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logged in onCreate, so it fires again whenever the fragment is recreated.
        Analytics.logEvent("Avatar", "Editor_Quit_Show")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogAvatarQuitBinding.inflate(inflater, container, false)
        // Clears the window background so only the layout's own shape shows; the step is skipped
        // when no dialog exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener {
            Analytics.logEvent("Avatar", "Editor_Quit_Close_Click")
            dismiss()
        }
        binding.quitButton.setOnClickListener {
            Analytics.logEvent("Avatar", "Editor_Quit_Quit_Click")
            // Runs before dismiss, so the callback sees the dialog still attached.
            quitCallback?.invoke(this)
            dismiss()
        }
        binding.continueButton.setOnClickListener {
            Analytics.logEvent("Avatar", "Editor_Quit_Continue_Click")
            dismiss()
        }
    }

    companion object
}
