package com.bratelio.sticker.lib_renrizo.make.and.update.ui

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.BitmapUtils
import com.bratelio.sticker.lib_renrizo.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import com.bratelio.sticker.lib_renrizo.model.MediaStickerEntity
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import logging.Logger
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

/**
 * State shared by the pages of RenriZoDialog: the stickers picked so far (local, related online,
 * gallery), the pack being updated, and whether the done button is enabled.
 */
class StickerSelectViewModel : ViewModel() {

    var packName: String? = null

    /** The pack being updated (UPDATE mode); null when a new pack is made. */
    var stickerPack: StickerPack? = null

    var mode: RenriZoDialog.Launcher.Mode = RenriZoDialog.Launcher.Mode.UPDATE

    val updateType: RenriZoDialog.Launcher.Mode
        get() = mode

    val selectedStickers = MutableStateFlow<List<SelectedStickerEntity>>(emptyList())

    /** True when the selection is enough to finish (the pages emit it). */
    val loading = MutableStateFlow(false)

    /** True while a picked online sticker is still downloading. */
    val selectionBusy: StateFlow<Boolean> = selectedStickers
        .map { list -> list.any { it.content is LocalDownLoadingStickerEntity } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The animated flag of the first pick; false when nothing is picked. */
    fun isFirstSelectedAnim(): Boolean {
        val first = selectedStickers.value.firstOrNull() ?: return false
        return isAnim(first.content)
    }

    private fun isAnim(content: Any): Boolean = when (content) {
        is LocalStickerEntity -> content.isAnim
        is LocalDownLoadingStickerEntity -> content.isAnim
        is MediaStickerEntity -> content.isAnim
        else -> false
    }

    /** The picks as pack stickers, each a file in filesDir; gallery images become 512 px WebP. */
    fun loadSelectedStickers(): List<Sticker> {
        val dir = AppContext.getContext().filesDir
        val stickers = mutableListOf<Sticker>()
        for (entity in selectedStickers.value) {
            val fileName = when (val content = entity.content) {
                is LocalStickerEntity -> content.id
                is LocalDownLoadingStickerEntity -> "${content.id}.webp".takeIf { File(dir, it).exists() }
                is MediaStickerEntity -> saveMedia(content, dir)
                else -> null
            } ?: continue
            stickers.add(Sticker(fileName, emptyList()).apply { size = File(dir, fileName).length() })
        }
        return stickers
    }

    private fun saveMedia(media: MediaStickerEntity, dir: File): String? = runCatching {
        val resolver = AppContext.getContext().contentResolver
        val source = resolver.openInputStream(media.mediaFile.uri)?.use { it.readBytes() } ?: return null
        val bytes = if (media.isAnim) {
            source
        } else {
            val bitmap = BitmapFactory.decodeByteArray(source, 0, source.size) ?: return null
            ByteArrayOutputStream().use { os ->
                BitmapUtils.compressBitmap(BitmapUtils.ensureSquare512(bitmap), os, 100F)
                os.toByteArray()
            }
        }
        val name = "sticker_gallery_" + MessageDigest.getInstance("MD5").digest(bytes)
            .joinToString("") { "%02x".format(it) } + ".webp"
        File(dir, name).writeBytes(bytes)
        name
    }.onFailure { Logger.d("StickerSelectViewModel", "saveMedia: ${it.stackTraceToString()}") }.getOrNull()

    /** Adds the picks to [stickerPack] and stores the pack. */
    suspend fun updatePack() {
        val pack = stickerPack ?: return
        withContext(Dispatchers.IO) {
            val added = loadSelectedStickers()
            val stickers = pack.stickers.toMutableList()
            stickers.addAll(added.filter { new -> stickers.none { it.imageFileName == new.imageFileName } })
            pack.stickers = stickers
            PackStore.updateStickerPack(AppContext.getContext(), pack)
        }
        selectedStickers.value = emptyList()
    }
}
