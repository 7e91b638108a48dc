/*
 * Runs a multi-step account-deletion confirmation dialog whose current step lives in an observable
 * enum property, so each change of that property redraws the message and button labels through
 * showStep. Taps on the two main buttons either advance the step through goToNextStep or close
 * with a false result, and the two buttons swap roles after the first step. On reaching DELETE, a
 * coroutine countdown keeps the confirm button disabled and then advances again, and END enables
 * it. Confirm closes the dialog with a true result. The caller receives the outcome through
 * setOnDismissListener.
 */
package deleteuser

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import dialog.BaseDialog
import com.wastickerkit.stickerkit.R
import app.binding.UserEraseDialogBinding
import events.Analytics
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.UserEraseViewEnum
import util.setThrottledClickListener

class DeleteUserDialog(contextActivity: Context) :
    BaseDialog(contextActivity, R.style.Base_DialogTheme) {

    /**
     * Null until inflateLayout runs; every view access below uses safe calls, so updates made
     * without a binding are skipped.
     */
    private var binding: UserEraseDialogBinding? = null
    /**
     * Countdown coroutine for the DELETE step, held so that a new countdown or onStop can cancel
     * it.
     */
    private var countdownJob: Job? = null
    private var onDismiss: ((delete: Boolean) -> Unit)? = null

    /**
     * Assigning the step calls showStep only when the value really changes; the initial START
     * value triggers nothing, which is why onCreate draws START itself.
     */
    private var userEraseViewEnum by Delegates.observable(UserEraseViewEnum.START) { _, old, new ->
        if (old != new) showStep(new)
    }

    override fun inflateLayout() {
        val b = UserEraseDialogBinding.inflate(LayoutInflater.from(context))
        binding = b
        rootView = b.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindClicks()
        showStep(UserEraseViewEnum.START)
    }

    override fun onStart() {
        super.onStart()
        Analytics.logEvent("DeleteUser_Dlg_Show")
    }

    override fun onStop() {
        super.onStop()
        // Stops the countdown so that it no longer rewrites the confirm label or advances the step
        // once the dialog has stopped.
        countdownJob?.cancel()
        Analytics.logEvent("DeleteUser_Dlg_Close")
    }

    fun setOnDismissListener(listener: ((delete: Boolean) -> Unit)?) {
        onDismiss = listener
    }

    private fun dismissWithResult(delete: Boolean) {
        // The listener receives the result before dismiss runs; with no listener set, the dialog
        // just closes.
        onDismiss?.invoke(delete)
        dismiss()
    }

    private fun bindClicks() {
        // In START this view carries the delete label (see showStep), so tapping it advances; in
        // every later step it reads cancel and closes with false.
        binding?.cancel?.setThrottledClickListener {
            if (userEraseViewEnum == UserEraseViewEnum.START) {
                goToNextStep()
            } else {
                dismissWithResult(false)
                Analytics.logEvent(
                    "DeleteUser_Dlg_Cancel_Click", mapOf("portal" to "Step2")
                )
            }
        }
        // Mirror of the cancel view: in START it reads cancel and closes with false, and
        // afterwards it advances the step.
        binding?.save?.setThrottledClickListener {
            if (userEraseViewEnum == UserEraseViewEnum.START) {
                dismissWithResult(false)
                Analytics.logEvent(
                    "DeleteUser_Dlg_Cancel_Click", mapOf("portal" to "Step1")
                )
            } else {
                goToNextStep()
            }
        }
        // Only reachable once showStep has made confirm visible, and it stays disabled until the
        // END step enables it.
        binding?.confirm?.setThrottledClickListener {
            dismissWithResult(true)
            Analytics.logEvent(
                "DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step3")
            )
        }
    }

    private fun showStep(step: UserEraseViewEnum) {
        when (step) {
            UserEraseViewEnum.START -> {
                binding?.message?.text = context.getString(R.string.user_erase_dialog_hint1)
                binding?.cancel?.text = context.getString(R.string.delete)
                binding?.save?.text = context.getString(R.string.cancel)
            }

            UserEraseViewEnum.CONTINUE -> {
                binding?.message?.text = context.getString(R.string.user_erase_dialog_hint2)
                binding?.cancel?.text = context.getString(R.string.cancel)
                binding?.save?.text = context.getString(R.string.continueT)
                Analytics.logEvent(
                    "DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step1")
                )
            }

            UserEraseViewEnum.DELETE -> {
                binding?.message?.text = context.getString(R.string.user_erase_dialog_hint3)
                // Shown but disabled, so the user cannot confirm while the countdown runs.
                binding?.confirm?.isEnabled = false
                binding?.confirm?.visibility = View.VISIBLE
                // Counts down 10 seconds on the confirm label, after which goToNextStep moves to
                // the following step.
                binding?.confirm?.let { startCountdown(it, 10L) }
            }

            UserEraseViewEnum.END -> {
                binding?.message?.text = context.getString(R.string.user_erase_dialog_hint3)
                // Replaces the countdown text with the plain confirm label.
                binding?.confirm?.text = context.getString(R.string.confirm_delete)
                binding?.confirm?.isEnabled = true
                Analytics.logEvent(
                    "DeleteUser_Dlg_Next_Click", mapOf("portal" to "Step2")
                )
            }
        }
    }

    private fun goToNextStep() {
        // Moves to the next entry in declaration order; on the last entry the call does nothing,
        // so repeated taps cannot run past the end.
        if (userEraseViewEnum.ordinal + 1 < UserEraseViewEnum.entries.size) {
            userEraseViewEnum = UserEraseViewEnum.entries[userEraseViewEnum.ordinal + 1]
        }
    }

    // 倒计时结束后进入下一步
    private fun startCountdown(tv: TextView, seconds: Long) {
        // Cancels any earlier countdown so that two loops never write the label or advance the
        // step twice.
        countdownJob?.cancel()
        countdownJob = MainScope().launch {
            // With seconds = 10 the label shows 10s, 9s … 1s, one second apart, so the step
            // advances after about ten seconds.
            for (sec in seconds downTo 1L) {
                tv.text = tv.context.getString(R.string.confirm_delete) + "（${sec}s）"
                delay(1_000L)
            }
            goToNextStep()
        }
    }
}
