package app.renrizo.ui

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.bratelio.sticker.pojo.StickerPack
import events.Analytics
import events.EventParams
import app.theme.applyTheme
import prefs.Prefs
import app.sticker6.StickerWhitelistChecker

class PackHasUpdatedDialog : DialogFragment() {
    private var portal = ""
    private var onDismiss: (() -> Unit)? = null
    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    fun setPortal(portal: String) {
        this.portal = portal
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged on every onCreateView, so a recreated view logs the show event again.
        Analytics.logEvent("AddWA_Update_Succ_Dlg_Show", EventParams.create(portal))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets only the Compose card be visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ComposeView(requireContext()).apply {
            setContent {
                applyTheme {
                    // Keyed on the fragment, so recompositions reuse the same dismiss lambda.
                    val onDismissClick = remember(this@PackHasUpdatedDialog) {
                        { dismiss() }
                    }
                    PackHasUpdatedDialog(onDismissClick = onDismissClick)
                }
            }
        }
    }

    /**
     * Runs for every dismissal path: button, back press or outside touch.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Analytics.logEvent("AddWA_Update_Succ_Dlg_Close")
        onDismiss?.invoke()
    }

    /**
     * Window size is applied in onResume, once the dialog window exists. It spans the full width
     * and wraps its height.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            val attrs = it.attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.gravity = Gravity.CENTER
            it.attributes = attrs
        }
    }

    companion object {
        fun show(
            context: Context, pack: StickerPack, fragmentManager: FragmentManager,
            portalPar: String, onDismiss: () -> Unit
        ) {
            // The flag defaults to true, and after disableAutoShow() the dialog never shows again.
            if (!shouldShowDialog()) return
            // Shown only for packs that the whitelist check accepts for WhatsApp.
            if (!StickerWhitelistChecker.isWhatsAppWhitelisted(context, pack.identifier)) return

            val dialog = PackHasUpdatedDialog()
            dialog.setOnDismiss(onDismiss)
            dialog.setPortal(portalPar)
            dialog.show(fragmentManager, "PackHasUpdatedDialog")
        }

        private fun shouldShowDialog(): Boolean =
            Prefs.get().getBoolean("KEY_NEED_SHOW_PACK_HAS_UPDATED", true)

        fun disableAutoShow() {
            Prefs.get().putBoolean("KEY_NEED_SHOW_PACK_HAS_UPDATED", false)
        }
    }
}
