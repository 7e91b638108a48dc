/*
 * Asks for confirmation before leaving the editor, logging an analytics event on creation and on
 * each of its three buttons. Only the quit button runs the listener from setOnQuitListener,
 * passing the dialog itself, before dismissing; close and continue just dismiss.
 */
package app.sticker

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.DialogEditorQuitBinding
import events.Analytics

class EditorQuitDialog : DialogFragment() {

    private lateinit var binding: DialogEditorQuitBinding
    private var onQuit: ((EditorQuitDialog) -> Unit)? = null

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each fragment creation, including recreation, so one visible dialog can log the
        // show event more than once.
        Analytics.logEvent(
            "Avatar",
            "Editor_Quit_Show"
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogEditorQuitBinding.inflate(
            inflater,
            container,
            false
        )
        // A transparent window lets the layout's own shape show instead of the default dialog
        // frame.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(android.graphics.Color.TRANSPARENT)
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener {
            Analytics.logEvent(
                "Avatar",
                "Editor_Quit_Close_Click"
            )
            dismiss()
        }
        binding.quitButton.setOnClickListener {
            Analytics.logEvent(
                "Avatar",
                "Editor_Quit_Quit_Click"
            )
            onQuit?.invoke(this)
            dismiss()
        }
        binding.continueButton.setOnClickListener {
            Analytics.logEvent(
                "Avatar",
                "Editor_Quit_Continue_Click"
            )
            dismiss()
        }
    }

    fun setOnQuitListener(listener: ((EditorQuitDialog) -> Unit)?) {
        // The listener is held only in this field, so a recreated dialog has none until it is set
        // again.
        onQuit = listener
    }
}
