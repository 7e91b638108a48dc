package app.packdetail

import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.packdetail.PackSource.PackListSource
import app.packdetail.PackSource.WaPackSource
import app.packdetail.StickerTaskState.PackCollectState
import app.packdetail.StickerTaskState.SaveStatus
import app.packdetail.StickerTaskState.UploadState
import app.packdetail.StickerTaskState.UploadStatus
import app.callback.PackListCallback
import prefs.Prefs
import share.ShareLinkGenerator
import app.sticker5.StickerPackLoader
import app.sticker6.SimulateController
import app.sticker6.StickerWhitelistChecker
import app.ugc.PackListener
import app.ugc.PackManagerHolder
import app.util.CollectionUtils
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.PojoUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PackDetailViewModel : ViewModel() {

    companion object {
        private const val TAG = "PackDetailViewModel"
        const val PREFS_KEY_PACK_DETAIL_VIEW_COUNT = "pack_detail_preview_count"
    }

    private var localPack: StickerPack? = null
    private var onlinePack: OnlineStickerPack? = null
    private var shareLink: String? = null
    private var hasInit: Boolean = false
    /**
     * No replay, so states emitted before the screen subscribes are lost.
     */
    val loadEvents = MutableSharedFlow<PackCollectState>()
    val downloadEvents = MutableSharedFlow<String>()

    suspend fun checkSupportWA(packageManager: PackageManager): Boolean {
        return withContext(Dispatchers.IO) {
            // True if any one of the three WhatsApp variants is enabled. Checked off the main
            // thread.
            StickerWhitelistChecker.isWhatsAppEnabled(packageManager)
                    || StickerWhitelistChecker.isW4bEnabled(packageManager)
                    || StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
        }
    }

    fun hasInit(): Boolean {
        return hasInit
    }

    fun getLocalPack(): StickerPack? {
        return localPack
    }

    fun setLocalPack(pack: StickerPack) {
        this.localPack = pack
    }

    suspend fun loadLocalPack(): StickerPack? {
        return withContext(Dispatchers.IO) { localPack }
    }

    fun getOnlinePack(): OnlineStickerPack? {
        // Returns the online pack only when both it and the local pack carry a valid identifier.
        // Once an online pack is set, the local pack must be set too, or the !! throws.
        return if (onlinePack != null && PojoUtils.isIdentifierValid(onlinePack!!.getIdentifier()) && PojoUtils.isIdentifierValid(
                getLocalPack()!!.getIdentifier()
            )
        ) {
            onlinePack
        } else null
    }

    fun setOnlinePack(pack: OnlineStickerPack?) {
        this.onlinePack = pack
        // hasInit turns true on any call, including with null.
        hasInit = true
    }

    //----------------------------------------------------
    // share
    //----------------------------------------------------

    /**
     * get and wait for share link
     * @return share link
     */
    suspend fun getShareLinkOrFetch(): String? {
        if (shareLink == null) {
            // Without a valid online pack nothing is cached, so a later call tries to generate the
            // link again.
            val onlineStickerPack = getOnlinePack() ?: return null
            shareLink = withContext(Dispatchers.IO) {
                ShareLinkGenerator.generate(
                    ShareLinkGenerator.ShareLinkType.PACK,
                    onlineStickerPack.identifier,
                    onlineStickerPack.shortId
                ).second
            }
        }
        return shareLink
    }

    /**
     * Uses the share link once one is cached, otherwise the local identifier. That fallback needs
     * the local pack to be set.
     */
    val downloadKey: String
        get() = shareLink ?: getLocalPack()!!.identifier

    /**
     * report download event
     */
    fun reportDownload() {
        viewModelScope.launch {
            downloadEvents.emit(downloadKey)
        }
    }

    //----------------------------------------------------
    // internal
    //----------------------------------------------------

    /**
     * Resets a negative preview count, then forwards the pack states to [loadEvents].
     */
    suspend fun collectPackState(states: Flow<PackCollectState>) {
        withContext(Dispatchers.IO) {
            // A negative stored count is removed so the preference starts fresh.
            if (Prefs.shared().getInt(PREFS_KEY_PACK_DETAIL_VIEW_COUNT) < 0) {
                Prefs.shared().remove(PREFS_KEY_PACK_DETAIL_VIEW_COUNT)
            }
        }
        // Upstream errors are swallowed, so a failing source simply ends collection.
        states.catch { }.collect(ConnectCollector(this))
    }

    /**
     * Waits twice for a random interval of one to two seconds.
     */
    suspend fun waitConnect() {
        // Two separate waits, so the total is two to four seconds.
        withContext(Dispatchers.IO) { delay((1000L..2000L).random()) }
        withContext(Dispatchers.IO) { delay((1000L..2000L).random()) }
    }

    fun internalPackRelated(
        packageManager: PackageManager,
        packId: String,
        packName: String?,
        relatedLimit: Long
    ): Flow<PackSource> {
        return callbackFlow {
            var waPacks: List<StickerPack> = emptyList()
            if (relatedLimit > 0) {
                // Read before the remote fetch starts, so either callback can send the same list.
                // With a limit of zero or less, no WaPackSource is ever sent.
                waPacks = getWaPacks(packageManager, packId, packName)
            }
            val callback: PackListCallback<OnlineStickerPack> = object : PackListCallback<OnlineStickerPack> {
                override fun onSuccess(
                    loadByCache: Boolean,
                    hasMore: Boolean,
                    items: List<OnlineStickerPack>
                ) {
                    val filterList: MutableList<OnlineStickerPack> = ArrayList()
                    for (onlineStickerPack in items) {
                        // Keeps every pack except the local one, so the current pack never lists
                        // itself as related.
                        if (!isPackAllowed(onlineStickerPack.identifier)) {
                            filterList.add(onlineStickerPack)
                        }
                    }
                    // Remote results always go first, then WhatsApp packs. Closing the channel
                    // afterwards ends the flow.
                    trySend(PackListSource(filterList))
                    if (relatedLimit > 0) {
                        trySend(WaPackSource(waPacks))
                    }
                    Logger.log(TAG, "internalPackRelated: dataSucceed  remoteSize = " + CollectionUtils.size(filterList))
                    channel.close()
                }

                override fun onPreview(items: List<OnlineStickerPack>) {

                }

                // On failure no PackListSource is sent, only the WhatsApp packs when a limit was
                // given.
                override fun onFailed(dataList: List<OnlineStickerPack>?, msg: String?) {
                    Logger.log(TAG, "internalPackRelated: onFailed ")
                    if (relatedLimit > 0) {
                        trySend(WaPackSource(waPacks))
                    }
                    channel.close()
                }
            }
            PackManagerHolder.getInstance().cloudManager.fetchRelatedStickerPack(
                true, packId, relatedLimit, callback
            )
            // Keeps the flow open until a callback closes the channel. callbackFlow throws if the
            // block returns without it.
            awaitClose {
                //nothing todo
            }
        }
    }

    /**
     * Callback of pack request back
     * get the pack that needs to be added
     */
    private class ConnectCollector(private val viewModel: PackDetailViewModel) :
        FlowCollector<PackCollectState> {

        override suspend fun emit(value: PackCollectState) {
            collectState(value)
        }

        private suspend fun collectState(packCollectState: PackCollectState) {
            when (packCollectState.status) {
                SaveStatus.UI_SUCCESS -> {
                    // Launched in viewModelScope so the collector is not held up. Subscribers see
                    // CONNECT, then after one to two seconds the original UI_SUCCESS state.
                    viewModel.viewModelScope.launch {
                        viewModel.loadEvents.emit(
                            PackCollectState(
                                SaveStatus.CONNECT
                            )
                        )
                        viewModel.reportDownload()
                        withContext(Dispatchers.IO) { delay((1000L..2000L).random()) }
                        viewModel.loadEvents.emit(packCollectState)
                    }
                }

                else -> {
                    // MutableSharedFlow has no replay here: emit suspends until current
                    // subscribers take the value and drops it when there are none.
                    viewModel.loadEvents.emit(packCollectState)
                }
            }
        }
    }

    //----------------------------------------------------
    // min data charge
    //----------------------------------------------------
    /**
     * local pack upload
     * @param activity
     * @param isWithDialog
     * @return upload states of the local pack: START, then SUCCESS or FAIL
     */
    fun connectSticker(
        activity: FragmentActivity, isWithDialog: Boolean
    ): Flow<UploadState> = callbackFlow {
        var listener: PackListener.UploadListener? = object : PackListener.UploadListener() {
            override fun onUploadFailed(pack: StickerPack?) {
                super.onUploadFailed(pack)
                Logger.log(TAG, "internalUpload onUploadFailed: ")
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onUploadSucc(pack: StickerPack?, onlinePack: OnlineStickerPack?) {
                super.onUploadSucc(pack, getOnlinePack())
                Logger.log(TAG, "internalUpload onUploadSucc: ")
                // Also sets hasInit, even when the received pack is null.
                setOnlinePack(onlinePack)
                trySend(UploadState(UploadStatus.SUCCESS))
                channel.close()
            }

            override fun isAccess(pack: StickerPack?): Boolean {
                Logger.log(TAG, "internalUpload isAccess: ")
                // The answer is true only for a pack equal to the local pack.
                return PojoUtils.isEquals(getLocalPack(), pack)
            }

            override fun onError(pack: StickerPack?, e: Throwable?) {
                super.onError(pack, e)
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onCancel(pack: StickerPack?) {
                super.onCancel(pack)
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onStart(pack: StickerPack?) {
                super.onStart(pack)
                Logger.log(TAG, "internalUpload onStart: ")
                trySend(UploadState(UploadStatus.START))
            }
        }
        // Registered before the upload starts so that early callbacks such as onStart are not
        // missed.
        PackManagerHolder.getInstance().cloudManager.addListener(listener)
        PackManagerHolder.getInstance().cloudManager.uploadPack(
            activity, getLocalPack()!!, isWithDialog, false, "PackDetail"
        )
        awaitClose {
            // Runs on completion or on cancellation by the collector, so the listener never
            // outlives the flow.
            PackManagerHolder.getInstance().cloudManager.removeListener(listener)
            listener = null
        }
    }

    /**
     * online sticker request
     * @param activity
     * @param stickerPack
     * @return when error - SimulateController.SimulateState.CANCEL
     * when success-SimulateController.SimulateState.SUCCESS
     */
    fun connectEditPack(
        activity: FragmentActivity,
        stickerPack: StickerPack
    ): Flow<SimulateController.SimulateState> = callbackFlow {
        StickerPackLoader.editStickerPack(activity, stickerPack, object : PackListener.ResultCallback {
            override fun onResultError(i: Int, pack: String?) {
                trySend(SimulateController.SimulateState.CANCEL)
                channel.close()
            }

            override fun onSuccess() {
                trySend(SimulateController.SimulateState.SUCCESS)
                channel.close()
            }

            override fun onStart() {
                trySend(SimulateController.SimulateState.CANCEL)
                channel.close()
            }
        })
        awaitClose { }
    }

    private fun isPackAllowed(identifier: String?): Boolean {
        // Two null identifiers also count as equal.
        return identifier == localPack?.identifier
    }
}
