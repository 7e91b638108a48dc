/*
 * Builds a sticker pack under the given name from the currently selected ids; OpenPackCoroutine
 * runs it on the IO dispatcher.
 */
package app.bookmark

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.bratelio.sticker.pojo.StickerPack
import app.sticker6.StickerPackCreator

internal class LoadPackCoroutine(
    private val name: String,
    private val selectedIds: SnapshotStateList<String>,
    ) {
        fun runLoad(): StickerPack? =
            StickerPackCreator.createStickerPack(
                name,
                selectedIds
            )
    }
