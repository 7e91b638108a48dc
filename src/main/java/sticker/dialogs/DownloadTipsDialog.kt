/*
 * Shows a centered, non-cancelable dialog about downloads with several close controls and one
 * "still" action. The init block makes the window full width with 25dp side padding. setupViews
 * inflates view_download_tips through ConfirmDialogBinding and routes all four buttons to one
 * handler. That handler logs an event and dismisses the dialog for every button, and it runs the
 * caller's callback only for the still button.
 */
package sticker.dialogs

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.ConfirmDialogBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.floatDpToPx
import events.Analytics
import dialog.BaseDialog

class DownloadTipsDialog(context: Context, themeResId: Int) : BaseDialog(context, themeResId) {

    private lateinit var binding: ConfirmDialogBinding
    /**
     * The companion show() displays the dialog at once, so this callback should be set on the
     * returned instance right away.
     */
    private var onStillClick: (() -> Unit)? = null


    private fun setupWindow() {
        window?.setGravity(Gravity.CENTER)
        // Back presses and outside touches do not dismiss the dialog, so only its buttons can
        // close it.
        setCancelable(false)
    }

    fun setOnStillClick(onStillClick: (() -> Unit)?) {
        this.onStillClick = onStillClick
    }

    private fun onButtonClick(v: View) {
        when (v.id) {
            // The three close controls share one event and a plain dismiss.
            R.id.bg_close, R.id.ic_close, R.id.sure -> {
                Analytics.logEvent("DownloadTips_Close")
                dismiss()
            }
            R.id.still -> {
                Analytics.logEvent("DownloadTips_Still_Click")
                // The callback runs before dismiss. If it is null, the button just dismisses.
                onStillClick?.invoke()
                dismiss()
            }
            else -> {

            }
        }
    }

    override fun setupViews() {
        setupWindow()
        // The layout is inflated without a parent, so the window settings made in init decide the
        // dialog's size.
        contentView = ConfirmDialogBinding.bind(LayoutInflater.from(context)
            .inflate(R.layout.view_download_tips, null)).also {
            binding = it
        }.root

        binding.bgClose.setOnClickListener { onButtonClick(it) }
        binding.icClose.setOnClickListener { onButtonClick(it) }
        binding.sure.setOnClickListener { onButtonClick(it) }
        binding.still.setOnClickListener { onButtonClick(it) }
    }

    companion object {

        @JvmStatic
        fun show(context: Context): DownloadTipsDialog {
            return DownloadTipsDialog(context, R.style.Base_DialogTheme).also {
                it.show()
            }
        }
    }

    init {
        // Together with MATCH_PARENT width, this leaves a 25dp gap on each side of the dialog.
        window?.decorView?.setPadding(floatDpToPx(25f), 0, floatDpToPx(25f), 0)
        window?.attributes.also {
            it?.width = ViewGroup.LayoutParams.MATCH_PARENT
            it?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = it
        }
    }
}
