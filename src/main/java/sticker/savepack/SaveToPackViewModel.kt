package sticker.savepack

import androidx.lifecycle.ViewModel
import app.sticker6.ImageRegistry
import app.sticker6.LocalStickerHelper
import app.sticker6.PackHelper
import app.util.BitmapUtils
import app.util.FileUtils
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.File

/**
 * Save to pack: the sticker files to save, the local packs of the same kind (static or
 * animated) they can go into, and the pack picked. Picking a pack saves the files into it.
 */
class SaveToPackViewModel : ViewModel() {

    private val pendingFiles = ArrayList<String>()

    val packListFlow = MutableStateFlow<List<StickerPack>>(emptyList())

    val selectedPackFlow = MutableStateFlow<StickerPack?>(null)

    /** The files by name in the app's files folder; a file given by path elsewhere is copied there. */
    fun setPendingFiles(files: List<String>?) {
        pendingFiles.clear()
        files?.forEach { path ->
            val name = File(path).name
            if (!FileUtils.exists(name) && File(path).isAbsolute && File(path).exists()) {
                FileUtils.copyFile(path, name)
            }
            if (name.isNotEmpty() && !pendingFiles.contains(name)) {
                pendingFiles.add(name)
            }
        }
    }

    /** The kind of the files to save, from the first one. */
    fun isAnimatedPack(): Boolean {
        val first = pendingFiles.firstOrNull() ?: return false
        return BitmapUtils.isAnimatedWebpFile(File(FileUtils.getFilePath(first)))
    }

    /** Reloads the local packs the files can go into: same kind, not a sticker box pack. */
    suspend fun refreshPacks() {
        val anim = withContext(Dispatchers.IO) { isAnimatedPack() }
        val packs = withContext(Dispatchers.IO) {
            @Suppress("UNCHECKED_CAST")
            (PackHelper.loadDownloadedPacks(false, false) as List<StickerPack>).filter {
                !it.identifier.startsWith("box_") && it.isAnimatedStickerPack == anim
            }
        }
        packListFlow.value = packs
    }

    suspend fun hasPacks(): Boolean {
        refreshPacks()
        return packListFlow.value.isNotEmpty()
    }

    /**
     * Saves the files into the pack (in place of its placeholder stickers, at most 30 stickers)
     * and makes it the picked pack. Null clears the pick.
     */
    fun selectPack(pack: StickerPack?) {
        if (pack == null) {
            selectedPackFlow.value = null
            return
        }
        val stickers = pack.stickers.filterNot { isPlaceholder(it.imageFileName) }.toMutableList()
        for (name in pendingFiles) {
            if (stickers.size >= 30) break
            if (stickers.none { it.imageFileName == name }) {
                stickers.add(Sticker(name, emptyList()).apply { size = File(FileUtils.getFilePath(name)).length() })
            }
        }
        // WhatsApp takes a pack of 3 or more: the placeholders stay until then.
        for (placeholder in pack.stickers.filter { isPlaceholder(it.imageFileName) }) {
            if (stickers.size >= 3) break
            stickers.add(placeholder)
        }
        pack.setStickers(stickers)
        if (pack.trayImageFile.orEmpty().contains("empty_sticker") && pendingFiles.isNotEmpty()) {
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(pendingFiles[0])
        }
        if (PackStore.updatePack(AppContext.get(), pack) == null) {
            Logger.error("SaveToPackViewModel", "save to ${pack.identifier} failed")
        } else {
            pendingFiles.forEach { ImageRegistry.register(it) }
        }
        selectedPackFlow.value = pack
    }

    private fun isPlaceholder(name: String?): Boolean =
        PackHelper.emptyStickerFiles.contains(name) || PackHelper.animEmptyStickerFiles.contains(name)
}
