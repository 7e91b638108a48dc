package app.sticker.renrizo

import android.widget.Toast
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The name sheet's "create" action: builds the pack from the picked stickers and shows it. */
@OptIn(ExperimentalMaterialApi::class)
object CreateDialogCoroutine {

    /**
     * Does nothing unless enabled. Hides the keyboard and the sheet, builds the pack (3 to 30
     * picks of one kind), keeps it in resultRef, shows it and clears the picks; fewer than 3
     * usable picks give a toast.
     */
    @JvmStatic
    fun invokeCreate(
        enabled: Boolean,
        packName: String,
        scope: CoroutineScope,
        keyboard: SoftwareKeyboardController?,
        sheetState: ModalBottomSheetState,
        activity: FragmentActivity,
        resultRef: Ref.ObjectRef<*>,
        viewModel: StickerGalleryViewModel,
    ) {
        if (!enabled) return
        scope.launch {
            keyboard?.hide()
            sheetState.hide()
            viewModel.buildStickerPack(packName).collect { pack ->
                if (pack == null) {
                    Toast.makeText(AppContext.get(), "Select at least 3 stickers", Toast.LENGTH_SHORT).show()
                } else {
                    @Suppress("UNCHECKED_CAST")
                    (resultRef as Ref.ObjectRef<StickerPack?>).element = pack
                    viewModel.showStickerPack(activity, pack)
                    viewModel.refreshStickers()
                }
            }
        }
    }
}
