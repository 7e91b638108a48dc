/*
 * Shows a dialog, logged as an update-success dialog, built as a DialogFragment whose window holds
 * a Compose layout. The companion's show() checks a stored preference and a WhatsApp whitelist
 * check, then creates the fragment, puts the portal in its arguments and keeps the dismiss
 * callback in a field. The confirm button clears the preference when the tick box is set and then
 * dismisses, which runs onDismiss for logging and for the caller's callback. The preference is the
 * only state shared across instances: once it is false, later show() calls display nothing.
 */
package app.renrizo.ui

import android.content.Context
import android.content.DialogInterface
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bratelio.sticker.lib_renrizo.R

class PackHasUpdatedDialog : DialogFragment() {
    // Kept in the arguments, so a recreated dialog still logs its portal.
    private val portal get() = arguments?.getString("portal") ?: ""
    /**
     * Not saved with the fragment, so an instance the system recreates starts with null here, and
     * onDismiss below then only logs.
     */
    private var onDismiss: (() -> Unit)? = null
    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    fun setPortal(portal: String) {
        // Replaces the whole arguments Bundle; show() in the companion calls this before the
        // fragment is shown, so the value is in place from first creation.
        arguments = Bundle().apply { putString("portal", portal) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs each time the view is created, so a recreated dialog logs the show event again.
        Analytics.logEvent("AddWA_Update_Succ_Dlg_Show", EventParams.create(portal))
        // Set before the returned view is placed in the dialog window, which DialogFragment does
        // after onCreateView; the transparent background lets the rounded white Column's corners
        // show instead of the default frame.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return ComposeView(requireContext()).apply {
            setContent {
                applyTheme {
                    // Keyed on the fragment, so the same lambda survives recompositions and
                    // PackHasUpdated's remember(expanded, onConfirm) keeps its handler.
                    val onDismissClick = remember(this@PackHasUpdatedDialog) {
                        { dismiss() }
                    }
                    PackHasUpdated(onConfirm = onDismissClick)
                }
            }
        }
    }

    /**
     * Runs for the confirm button's dismiss() and also for back-press or outside-tap cancellation;
     * the close event is logged before the caller's callback runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        Analytics.logEvent("AddWA_Update_Succ_Dlg_Close")
        onDismiss?.invoke()
    }

    /**
     * Runs after onStart, where DialogFragment shows the dialog, so these sizes apply to the
     * visible window; with full width, the 30dp horizontal padding in PackHasUpdated leaves the
     * side gaps.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.let {
            val attrs = it.attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT
            attrs.gravity = Gravity.CENTER
            // Assigning the attributes back is what makes the window apply the changed width,
            // height and gravity.
            it.attributes = attrs
        }
    }

    companion object {
        /**
         * Returns silently when either check fails, and onDismiss is then never invoked, so
         * callers cannot rely on it firing after every call.
         */
        fun show(
            context: Context, pack: StickerPack, fragmentManager: FragmentManager,
            portalPar: String, onDismiss: () -> Unit
        ) {
            if (!shouldShowDialog()) return
            // Looks up the pack by its identifier; a pack not on the whitelist gets no dialog even
            // while the preference is still true.
            if (!StickerWhitelistChecker.isWhatsAppWhitelisted(context, pack.identifier)) return

            val dialog = PackHasUpdatedDialog()
            dialog.setOnDismiss(onDismiss)
            dialog.setPortal(portalPar)
            dialog.show(fragmentManager, "PackHasUpdatedDialog")
        }

        /**
         * Defaults to true while the key has never been written, so the dialog keeps appearing
         * until disableAutoShow runs.
         */
        private fun shouldShowDialog(): Boolean =
            Prefs.get().getBoolean("KEY_NEED_SHOW_PACK_HAS_UPDATED", true)

        fun disableAutoShow() {
            // No shown code writes true back, so this turns the dialog off for good.
            Prefs.get().putBoolean("KEY_NEED_SHOW_PACK_HAS_UPDATED", false)
        }
    }
}

@Composable
fun PackHasUpdated(
    onConfirm: () -> Unit = {},
) {
    // rememberSaveable keeps the tick across configuration changes; it starts ticked, so
    // confirming without touching it stops later shows.
    val expanded = rememberSaveable { mutableStateOf(true) }
    // The handler reads expanded.value at click time, not at remember time, so it always sees the
    // current tick state.
    val onUpdateClicked = remember(expanded, onConfirm) {
        updateClick@{
            // Only runs while the check box is ticked
            if (expanded.value) {
                PackHasUpdatedDialog.disableAutoShow()
            }
            // Called whether or not the box is ticked; the tick only decides whether the
            // preference is cleared.
            onConfirm()
        }
    }

    // Background comes after padding, so the white rounded area is inset 30dp on each side of the
    // full-width window.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp)
            .wrapContentHeight()
            .background(color = Color((0xFFFFFFFF)), shape = RoundedCornerShape(16.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.h),
            contentDescription = "",
            Modifier
                .padding(top = 28.dp)
                .wrapContentSize()
        )
        Text(
            text = stringResource(R.string.b),
            modifier = Modifier
                .padding(top = 16.dp)
                .wrapContentWidth()
                .wrapContentHeight(),
            color = Color((0xFF322F37)),
            fontSize = 16.sp,
            fontFamily = FontFamily(Font(R.font.c)),
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.D),
            modifier = Modifier
                .padding(top = 8.dp)
                .padding(horizontal = 24.dp, vertical = 0.dp)
                .fillMaxWidth()
                .wrapContentHeight(),
            color = Color((0xFF938F99)),
            fontSize = 12.sp,
            textAlign = TextAlign.Center,
        )
        // Clickable is applied after the padding, so the 24dp margins around the card do not
        // respond to taps.
        Card(
            modifier = Modifier
                .padding(start = 24.dp, top = 24.dp, end = 24.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(onClick = onUpdateClicked),
            shape = RoundedCornerShape(50.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color((0xFF5451FF)),
            ),
        ) {
            Text(
                text = stringResource(R.string.b),
            )
        }
        Row(
            modifier = Modifier
                .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 28.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Flipping the saveable state recomposes the icon below and changes what
            // onUpdateClicked does at the next click.
            val toggleExpanded = remember(expanded) { { expanded.value = !expanded.value } }
            // Only this 12dp icon toggles the tick; the text beside it is not clickable.
            // Color.Unspecified keeps the drawables' own colors.
            Icon(
                painter = painterResource(id = if (expanded.value) R.drawable.i else R.drawable.j),
                contentDescription = "",
                modifier = Modifier
                    .size(12.dp)
                    .clickable(onClick = toggleExpanded),
                tint = Color.Unspecified
            )
            Text(
                text = stringResource(R.string.k),
                modifier = Modifier.padding(start = 8.dp),
                color = Color((0xFF605D66)),
                fontSize = 12.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}
