/*
 * Lets the user type feedback of up to 600 characters and sends it by email. onCreate inflates the
 * binding and sets up the view. The text watcher caps the length, enables submit once there are
 * more than four characters and updates the counter. Submit logs an analytics event, marks the
 * screen as submitted and passes the text to the email helper. After a submit, the activity
 * finishes the next time it is stopped.
 */
package com.bratelio.sticker.moudle.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.View
import app.activity.BaseActivity
import app.binding.FeedbackEditorBinding
import app.util.EditTextUtils
import com.wastickerkit.stickerkit.R
import events.Analytics
import feedback.EmailHelper

class FeedbackEditActivity : BaseActivity() {
    private lateinit var binding: FeedbackEditorBinding
    /**
     * Set on submit and checked in onStop, so the screen only closes after a submit attempt.
     */
    private var submitted = false
    private val maxLength = 600

    private fun setupViews() {
        val title = resources.getString(R.string.feedback)
        binding.titleView.setTitleText(title)
        binding.submit.isEnabled = false
        // Posted 100 ms later instead of called directly, so the keyboard request runs from the
        // message queue after onCreate has returned.
        binding.input.postDelayed({
            showKeyboard()
        }, 100)
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.input.text.let {
                    // At least five characters are required: "hello" (5) enables submit, but
                    // "help" (4) does not. Truncation never drops the text below 600, so it cannot
                    // change this result.
                    binding.submit.isEnabled = it.toString().length > 4

                    // Truncate to maxLength and keep the cursor within the new text
                    if (it.toString().length > maxLength) {
                        // setText calls this watcher again, now with exactly 600 characters, which
                        // skips this branch, so the recursion stops after one level. If 650
                        // characters are pasted, a cursor at 650 moves to 600, while a cursor at
                        // 20 stays at 20.
                        val selection = Selection.getSelectionEnd(it)
                        val str = it.toString().substring(0, maxLength)
                        binding.input.setText(str)
                        val newEditable = binding.input.text
                        Selection.setSelection(newEditable,
                            if (selection > str.length) newEditable?.length ?: 0 else selection
                        )
                    }
                    // Reads the text after any truncation, so an overlong paste shows "600/600".
                    binding.num.text = "${binding.input.text?.length ?: 0}/$maxLength"
                }
            }
        })
        binding.submit.setOnClickListener { onSubmitClick(it) }
    }

    private fun showKeyboard() {
        EditTextUtils.showSoftInput(this, binding.input)
    }

    private fun onSubmitClick(view: View) {
        submitted = true
        Analytics.logEvent("Settings_Feedback_Submit_Click")
        val text = binding.input.text?.toString() ?: ""
        EmailHelper.sendEmail(this, text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackEditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViews()
    }

    override fun onStop() {
        super.onStop()
        // Finishing is deferred to onStop rather than done in the click handler, so the editor
        // stays until it leaves the screen.
        if (submitted)
            finish()
    }


    /**
     * Starts the editor with a plain intent that carries no extras.
     */
    companion object Launcher {
        fun start(context: Context) {
            val i = Intent(context, FeedbackEditActivity::class.java)
            context.startActivity(i)
        }
    }
}
