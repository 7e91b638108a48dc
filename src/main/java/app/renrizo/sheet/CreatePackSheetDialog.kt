/*
 * Shows a bottom sheet offering to create a new sticker pack, with its body drawn by a Compose
 * panel. The companion's show creates the dialog, sets its portal, callbacks and title text, then
 * shows it; any exception raised while doing so is only printed. onCreateView logs a show event
 * when portal is set and wires the panel's submit and back actions to onConfirm or onCancel, each
 * followed by dismiss. onStart puts a back-key listener on the dialog, and framework cancellation
 * also reaches onCancel.
 */
package app.renrizo.sheet

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import app.sticker6.StickerWhitelistChecker
import app.theme.applyTheme
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.lib_renrizo.R
import core.AppContext
import events.Analytics
import util.PairFactory

class CreatePackSheetDialog : BottomSheetDialogFragment() {

  companion object {
    /**
     * True when any of the three package-manager checks reports an enabled app.
     */
    fun isAnyAppInstalled(): Boolean {
      val context = AppContext.get()
      val packageManager: PackageManager = context.packageManager
      return StickerWhitelistChecker.isWhatsAppEnabled(packageManager) ||
        StickerWhitelistChecker.isW4bEnabled(packageManager) ||
        StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
    }

    /**
     * Local packs take precedence, and the install check runs only when hasLocalPacks is false;
     * for example, false with no app installed picks the no-app title.
     */
    fun titleFor(hasLocalPacks: Boolean): String {
      val context = AppContext.get()
      return when {
        hasLocalPacks -> context.getString(R.string.create_pack_title_local)
        !isAnyAppInstalled() -> context.getString(R.string.create_pack_title_no_app)
        else -> context.getString(R.string.create_pack_title_default)
      }
    }

    fun show(
      fragmentManager: FragmentManager,
      portal: String,
      hasLocalPacks: Boolean = true,
      onConfirm: ((Boolean, String) -> Unit)? = null,
      onCancel: (() -> Unit)? = null,
    ) {
      try {
        val dlg = CreatePackSheetDialog().apply {
          this.portal = portal
          this.onConfirm = onConfirm
          this.onCancel = onCancel
          this.initialText = titleFor(hasLocalPacks)
        }
        dlg.show(fragmentManager, CreatePackSheetDialog::class.java.name)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * These are plain fields filled by show and not kept in arguments, so a fragment the system
   * recreates starts with them null.
   */
  var onConfirm: ((Boolean, String) -> Unit)? = null
  var onCancel: (() -> Unit)? = null
  var portal: String? = null
  var initialText: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.CreatePackSheetStyle)
  }

  private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
    // Every back event is consumed, so the dialog's own back handling never runs for it, while
    // onCancel fires once, on key-up or a null event.
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (event == null || event.action == KeyEvent.ACTION_UP) {
        onCancel?.invoke()
      }
      true
    } else false
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val portalId = portal
    if (portalId != null) {
      Analytics.logEvent(event = "RenriZo_NewPack_Dlg_Show", params = mapOf(PairFactory.of("portal", portalId)))
    }

    val context: Context = requireContext()
    return ComposeView(context).apply {
      setContent {
        applyTheme {
          createPackPanel(
            tosText = initialText ?: "",
            onSubmit = { checked, text ->
              portal?.let { p ->
                Analytics.logEvent(event = "RenriZo_NewPack_Add_Click", params = mapOf(PairFactory.of("portal", p)))
              }
              onConfirm?.invoke(checked, text)
              dismiss()
            },
            onBack = {
              Analytics.logEvent(event = "RenriZo_NewPack_Back_Click")
              onCancel?.invoke()
              dismiss()
            },
          )
        }
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // 监听返回键
    dialog?.let {
      it.setOnKeyListener(::onBackKey)
    }
  }

  /**
   * Cancellation that comes through the framework rather than the key listener is reported through
   * onCancel here as well.
   */
  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
    onCancel?.invoke()
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
  }
}
