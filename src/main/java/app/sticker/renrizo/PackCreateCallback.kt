/*
 * Wraps a pack-creation request as a no-argument function, so it can be passed wherever a `() ->
 * Unit` is expected, and hands all eight captured values to `CreateDialogCoroutine.invokeCreate`
 * when called.
 */
package app.sticker.renrizo

import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.fragment.app.FragmentActivity
import androidx.compose.material.ModalBottomSheetState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class PackCreateCallback(
    val enabled: Boolean,
    val packName: String,
    val scope: CoroutineScope,
    val hostView: SoftwareKeyboardController?,
    val dialogState: ModalBottomSheetState,
    val fragmentManager: FragmentActivity,
    val resultRef: Ref.ObjectRef<*>,
    val callback: StickerGalleryViewModel
) : Function0<Unit> {
    override fun invoke() {
        // Every property is a `val`, so each call passes the same references fixed at
        // construction, forwarded in constructor order.
        CreateDialogCoroutine.invokeCreate(enabled, packName, scope, hostView, dialogState, fragmentManager, resultRef, callback)
    }

}
