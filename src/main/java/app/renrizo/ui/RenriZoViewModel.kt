/*
 * Builds and uploads user-made sticker packs from state the caller sets first: the sticker list
 * and the public flag. createPack returns a cold flow that, on the IO dispatcher, creates a local
 * pack, stores it and emits it, or emits null. uploadPack exports the stored copy in a background
 * coroutine and logs an analytics event only on success.
 */
package app.renrizo.ui

import androidx.lifecycle.ViewModel
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.ugc.UgcPackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import events.Analytics
import logging.Logger
import core.AppContext
import app.sticker6.LocalStickerHelper
import app.sticker6.PackHelper
import tracking.EventParamsBuilder

class RenriZoViewModel : ViewModel() {
    /**
     * Set by the caller before createPack; the first element supplies the tray image.
     */
    var stickers: List<Sticker> = ArrayList()

    /**
     * Null means no choice has been made yet, and createPack then emits null.
     */
    var packPublic: Boolean? = null

    /**
     * create pack.
     */
    fun createPack(packName: String): Flow<StickerPack?> {
        // Nothing runs until the flow is collected, and each collection creates and stores a new
        // pack; exactly one value is emitted.
        return flow {
            if (packPublic == null) {
                emit(null)
                return@flow
            }
            // Two stickers emit null; three or more create the pack, which also guarantees first()
            // below has an element.
            if (stickers.size < 3) {
                emit(null)
            } else {
                val userName = UserCenter.getInstance().getCurrentUser().name
                    ?: UserCenter.randomPublisherName()
                val pack =
                    PackHelper.createLocalPack(packName, userName, packPublic!!)
                pack.stickers = stickers
                pack.trayImageFile = LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName)
                // Stored before being emitted, so the collector receives a pack that is already
                // persisted.
                PackStore.updateStickerPack(AppContext.get(), pack)
                emit(pack)
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * upload pack.
     */
    fun uploadPack(stickerPack: StickerPack, portal: String) {
        // Launched in a fresh MainScope rather than viewModelScope, so clearing this ViewModel
        // does not cancel it.
        MainScope().launch(Dispatchers.IO) {
            runCatching {
                // Prefers the stored copy by identifier and falls back to the passed object when
                // none is found; exceptions are caught and logged at debug level.
                val storedPack = PackStore.getStickerPack(AppContext.get(), stickerPack.identifier)
                UgcPackHelper.exportPackAsync(storedPack ?: stickerPack, false, UploadCallback(portal))
            }.exceptionOrNull()?.let { ex ->
                Logger.d("RenriZoViewModel", "uploadPack: " + ex.stackTraceToString())
            }
        }
    }

    private class UploadCallback(private val portal: String) : UgcPackHelper.UploadListener {
        override fun onFailed(errCode: Int) {}
        /**
         * Only success logs an event; the portal given to uploadPack travels with it as a
         * parameter.
         */
        override fun onSuccess(pack: OnlineStickerPack) {
            val params = EventParamsBuilder().withPortal(portal)
            Analytics.logEvent("Pack_Upload_Succ", params)
        }
    }
}
