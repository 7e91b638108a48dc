/*
 * Builds the list of downloaded online stickers from ids stored in preferences under
 * "OnlineStickersDownloaded". On the IO dispatcher, each id becomes an entity pointing at a .webp
 * file in the app's files directory, and the ids are also added to downloadedIds. The finished
 * list is emitted to stickersFlow on the launching context. loadingFlow turns true only when at
 * least one sticker was found; nothing here sets it back to false.
 */
package mine2

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import prefs.Prefs
import sticker.model.LocalStickerEntity as LocalStickerEntity2
import java.io.File

class TalnoVanTabViewModel : ViewModel() {
    private val initialState = MutableStateFlow(false)
    private val loadingFlow = MutableStateFlow(false)
    private val stickersFlow = MutableStateFlow<ArrayList<LocalStickerEntity2>>(arrayListOf())
    private val downloadedIds = hashSetOf("")

    fun getDownloadedIds() = downloadedIds
    fun getLoadingFlow() = loadingFlow
    fun getStickersFlow() = stickersFlow

    fun loadLocalStickers() {
        viewModelScope.launch {
            val stickers = withContext(Dispatchers.IO) {
                val storedIds = Prefs.getInstance().getArray("OnlineStickersDownloaded").toMutableList()
                // The set keeps growing across calls, but repeated ids are stored only once.
                getDownloadedIds().addAll(storedIds)
                Logger.log("TalnoVanTabVM", "download: $storedIds")
                storedIds.sorted()
                Logger.log("TalnoVanTabVM", " localId : $storedIds")
                val modelList = arrayListOf<LocalStickerEntity2>()
                val localNameList = hashSetOf<String>()
                storedIds.forEach { id ->
                    val fileName = "${id.replace(".webp", "")}.webp"
                    val packId = id.replace(".webp", "")
                    val file = File(AppContext.get().filesDir, fileName)
                    val uri = Uri.fromFile(file)
                    modelList.add(LocalStickerEntity2(uri, packId, false))
                    localNameList.add(id)
                }
                if (modelList.isNotEmpty()) getLoadingFlow().emit(true)
                // Reversed so the list runs opposite to the stored id order.
                modelList.reverse()
                modelList
            }
            getStickersFlow().emit(stickers)
        }
    }
}
