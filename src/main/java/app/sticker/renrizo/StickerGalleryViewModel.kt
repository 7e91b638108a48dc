/*
 * Keeps the user's current selection, a mix of gallery images and created stickers, and turns it
 * into a saved local sticker pack. The toggle methods replace selectedStickers, cap it at 30
 * entries and set packEnabled from the first entry. buildStickerPack then reads that list and
 * copies gallery images into app storage under content-hash names. It saves a pack only when at
 * least three stickers resolve.
 */
package app.sticker.renrizo

import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ugc.PackManagerHolder
import app.util.BitmapUtils
import com.calrolin.common.utils.HexUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import talnovan.TalnoVanCreateData as StickerCreateData
import imagepicker.ScannerImageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import core.AppContext
import app.sticker6.LocalStickerHelper
import app.sticker6.PackHelper

class StickerGalleryViewModel : ViewModel() {

    // Stores the image as a webp in app files, named after the MD5 of its bytes; returns the file name.
    private fun saveStickerToCache(uri: Uri): String? {
        // Any exception from reading, hashing, decoding or writing is printed and becomes null,
        // which buildStickerPack treats as "skip this image".
        return try {
            val digest = MessageDigest.getInstance("MD5")
            val inputStream = AppContext.context().contentResolver.openInputStream(uri) ?: return null
            inputStream.use { inputStream ->
                val bytes = inputStream.readBytes()
                val md5 = digest.digest(bytes)
                val md5Str = HexUtils.toHex(md5)
                val fileName = "sticker_gallery_$md5Str.webp"
                val file = File(AppContext.context().filesDir, fileName)
                // Identical bytes always give the same name, so an image that is already stored
                // returns at once without being decoded again.
                if(file.exists()) {
                    return fileName
                }
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                bitmap = BitmapUtils.ensureSquare512(bitmap) ?: return null
                ByteArrayOutputStream().use { outputStream ->
                    BitmapUtils.compressBitmap(bitmap, outputStream, 100f)
                    file.writeBytes(outputStream.toByteArray())
                }
                fileName
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Holds ScannerImageData and StickerCreateData entries in the order they were picked. The
     * methods here emit a new list rather than mutate the old one.
     */
    val selectedStickers = MutableStateFlow<List<Any>>(emptyList())
    /**
     * null means nothing is selected. Otherwise it holds the first entry's anim flag, or false
     * when that entry is a gallery image.
     */
    val packEnabled = MutableStateFlow<Boolean?>(null)

    fun refreshStickers() {
        viewModelScope.launch {
            packEnabled.emit(null)
            selectedStickers.emit(arrayListOf())
        }
    }

    /**
     * The body runs on the IO dispatcher through flowOn, so hashing and file writes stay off the
     * caller's thread. Each completed run emits one value: the saved pack or null.
     */
    fun buildStickerPack(
        packName: String,
    ): Flow<StickerPack?> = flow {
        val stickerList = arrayListOf<Sticker>()
        var anim: Boolean? = null
        selectedStickers.value.forEach {
            when(it) {
                is ScannerImageData -> {
                    val fileName = saveStickerToCache(it.uri) ?: return@forEach
                    stickerList += Sticker(fileName)
                    // Only the first entry that resolves sets anim, so a mixed selection takes the
                    // flag of whichever entry resolved first.
                    if(anim == null) {
                        anim = false
                    }
                }
                is StickerCreateData -> {
                    val segment = it.uri.lastPathSegment ?: return@forEach
                    stickerList += Sticker(segment)
                    if(anim == null) {
                        anim = it.anim
                    }
                }
            }
        }
        // anim stays null only when no entry resolved. For example, two gallery images give anim
        // false and a list of 2, so null is emitted, while three images produce a pack.
        anim?.apply {
            if(stickerList.size < 3) {
                emit(null)
            } else {
                // The flag (this) goes to createLocalPack. The stickers and tray image are
                // attached before updateStickerPack, so the stored pack already includes both.
                val pack = PackHelper.createLocalPack(packName, UserCenter.getInstance().currentUser.name ?: "", this)
                pack.stickers = stickerList
                pack.trayImageFile = LocalStickerHelper.convertWebpToPng(stickerList.first().imageFileName)
                StickerPackLoader.updateStickerPack(AppContext.context(), pack)
                emit(pack)
            }
        } ?: run{
            emit(null)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Removes the image if it is present and adds it otherwise. Adding a 31st entry shows a toast
     * and leaves both flows unchanged. The cap counts gallery images and created stickers together
     * because they share one list.
     */
    fun toggleGalleryImage(item: ScannerImageData) {
        viewModelScope.launch {
            val selected = selectedStickers.value.toMutableList()
            if(selected.contains(item)) {
                selected.remove(item)
            } else {
                if(selected.size >= 30) {
                    Toast.makeText(AppContext.context(), "Cannot select more than 30 stickers", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                selected.add(item)
            }
            selectedStickers.emit(selected)
            // For example, removing the only item emits an empty list and then null.
            selected.firstOrNull()?.apply {
                when(this) {
                    is StickerCreateData -> {
                        packEnabled.emit(this.anim)
                    }
                    else -> {
                        packEnabled.emit(false)
                    }
                }
            }?: kotlin.run {
                packEnabled.emit(null)
            }
        }
    }

    /**
     * Uses the same toggle, cap and packEnabled rule as toggleGalleryImage. Both methods write one
     * list, so the order of mixed picks decides which entry is first.
     */
    fun toggleStickerItem(item: StickerCreateData) {
        viewModelScope.launch {
            val selected = selectedStickers.value.toMutableList()
            if(selected.contains(item)) {
                selected.remove(item)
            } else {
                if(selected.size >= 30) {
                    Toast.makeText(AppContext.context(), "Cannot select more than 30 stickers", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                selected.add(item)
            }
            selectedStickers.emit(selected)

            selected.firstOrNull()?.apply {
                when(this) {
                    is StickerCreateData -> {
                        packEnabled.emit(this.anim)
                    }
                    else -> {
                        packEnabled.emit(false)
                    }
                }
            }?: kotlin.run {
                packEnabled.emit(null)
            }
        }
    }

    /**
     * Passes the pack, the host activity, two false flags and the label "RenriZo" to the cloud
     * manager's uploadPack.
     */
    fun showStickerPack(activity: FragmentActivity, stickerPack: StickerPack){
        PackManagerHolder.getInstance().cloudManager.uploadPack(activity, stickerPack, false, false, "RenriZo")
    }


}
