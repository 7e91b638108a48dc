/*
 * Holds the state for picking stickers: the local stickers, a recommended online list, and the ids
 * of online stickers downloaded in this session. Each load runs in viewModelScope and publishes
 * through a MutableStateFlow. handleSticker records a download operation, caches the image on the
 * IO dispatcher, then un-hides the id and, on success, appends it to downloadedStickers. hiddenIds
 * is a plain set that callers update through addHidden and that handleSticker clears per id.
 */
package app.gallery.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import bus.BusEvent
import bus.EventBus
import `in`.LocalStickerLoader
import `in`.RecommendStickerRepository
import app.ugc.StickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import app.sticker3.StickerApi
import app.pelrimex.ConfigLoader as RelatedConfig
import app.sticker.actions2.StickerActions
import logging.Logger
import service.ServiceLocator
import prefs.Prefs
import app.sticker6.LocalStickerHelper
import app.sticker6.MineRedDotHelper

class LocalStickerSelectViewModel(
    private val localStickerRepository: LocalStickerLoader = LocalStickerLoader(),
    private val recStickerRepository: RecommendStickerRepository = RecommendStickerRepository()
) : ViewModel() {
    private val tag = "LocalStickerSelectViewM"

    /**
     * Replaced as a whole by every loadLocalStickers call, never merged.
     */
    val localStickers = MutableStateFlow<List<LocalStickerEntity>>(mutableListOf())

    /**
     * Accumulates every distinct non-null batch collected, unlike recommendStickers, which holds
     * only the latest batch.
     */
    private val stickerList = mutableListOf<OnlineSticker>()
    private val pendingList = mutableListOf<OnlineSticker>()
    val loading = MutableStateFlow(false)
    val recommendStickers = MutableStateFlow<List<OnlineSticker>>(mutableListOf())
    val downloadedStickers = MutableStateFlow<List<String>>(mutableListOf())
    private val hiddenIds = hashSetOf<String>()

    fun loadLocalStickers(initial: Boolean, refresh: Boolean, filterExist: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            localStickers.emit(localStickerRepository.loadLocalStickers(initial, refresh, filterExist))
        }
    }

    fun loadRecommendStickers(isInit: Boolean) {
        viewModelScope.launch {
            loading.emit(true)
            val recommendSticker = recStickerRepository.loadRecommendStickers(true, isInit)
            // This catch only handles errors thrown upstream of it, and it clears loading so the
            // flag does not stay true after a failure.
            recommendSticker.catch {
                Logger.d(
                    tag,
                    "loadRecommendSticker: ${it.stackTraceToString()}"
                )
                loading.emit(false)
            }
                .collect {
                    // A null or empty batch stores the custom related id under
                    // "has_custom_all_related" and emits nothing, so recommendStickers keeps its
                    // previous value.
                    if (it.isNullOrEmpty()) {
                        Prefs.getInstance().put(
                            "has_custom_all_related",
                            ServiceLocator.get(RelatedConfig::class.java).customAllRelatedId()
                        )
                        loading.emit(false)
                        return@collect
                    }
                    loading.emit(false)
                    // For example, a batch [a, null, a, b] becomes [a, b], which is appended here
                    // and emitted as the whole new recommended list.
                    stickerList.addAll(it.filterNotNull().distinct())
                    recommendStickers.emit(
                        it.filterNotNull().distinct().toMutableList()
                    )
                }
        }
    }

    fun isHidden(id: String): Boolean = id in hiddenIds

    fun addHidden(id: String) {
        // Adding an id that is already present changes nothing.
        hiddenIds += id
    }

    // 下载原图流程
    fun handleSticker(onlineSticker: OnlineSticker) {

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The operation is recorded before the download starts, so it is recorded even
                // when the download fails.
                StickerApi.recordOperation(onlineSticker, StickerApi.StickerOperation.DOWNLOAD)

            }
            val downloadImage = withContext(Dispatchers.IO) {

                cacheOnlineSticker(onlineSticker)

            }
            // The id is un-hidden whether or not the download succeeded.
            unhideId(onlineSticker.id)
            if (downloadImage) {
                var value = downloadedStickers.value

                // plus builds a new list, so the StateFlow sees changed content and emits it.
                downloadedStickers.emit(value.plus(onlineSticker.id).toMutableList())
            }
        }
    }

    private fun cacheOnlineSticker(sticker: OnlineSticker): Boolean {
        // Only a successful download registers "<id>.webp" locally, clears both red dots, marks
        // the sticker downloaded and posts the bus event.
        if (StickerHelper.downloadSticker(sticker)) {

            LocalStickerHelper.addLocalSticker("${sticker.id}.webp")
            LocalStickerHelper.insertNewSticker("${sticker.id}.webp")
            MineRedDotHelper.INSTANCE.hideTabMineRedDot()
            MineRedDotHelper.INSTANCE.hideNavMineRedDot()

            LocalStickerHelper.markOnlineStickerDownloaded(sticker.id)
            EventBus.getDefault().post(
                BusEvent(
                    ServiceLocator.get(StickerActions::class.java).getIconRes(),
                    "new online sticker"
                )
            )
            return true
        }
        // On failure no local state is touched, and handleSticker skips the downloadedStickers
        // update.
        return false
    }

    private fun unhideId(id: String) {
        hiddenIds.remove(id)
    }
}
