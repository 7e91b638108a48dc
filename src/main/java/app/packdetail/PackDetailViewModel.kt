/*
 * Holds one sticker pack for a detail screen, as a local StickerPack, an OnlineStickerPack or
 * both, and drives its download, upload, adding to WhatsApp, sharing and related-pack loading.
 * Public methods launch work in viewModelScope, move blocking lookups to Dispatchers.IO, and
 * publish results through shared and state flows such as loadEvents, uploadEvents, flagsState and
 * relatedState, which the screen collects. initData is the entry point: it loads the pack from
 * restored state or the pack store, then emits pack info, loads related packs and refreshes the
 * flags. Most checks read localPack and onlinePack, so setting either one changes what
 * isOnlineSource, getOnlinePack and the identifier helpers return. Callback-based APIs are wrapped
 * in callbackFlow or channelFlow and closed on their first final result.
 */
package app.packdetail

import status.UserStatus
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.Logger
import app.packdetail.PackSource.PackListSource
import app.packdetail.PackSource.WaPackSource
import app.packdetail.StickerTaskState.PackCollectState
import app.packdetail.StickerTaskState.SaveStatus
import app.packdetail.StickerTaskState.PackDownloadEvent as UploadState
import app.packdetail.StickerTaskState.DownloadStatus as UploadStatus
import app.callback.PackListCallback
import prefs.Prefs
import share.ShareLinkGenerator
import app.sticker5.StickerPackLoader
import app.sticker6.SimulateController
import app.sticker6.StickerWhitelistChecker
import app.ugc.PackListener
import app.ugc.PackManagerHolder
import app.util.CollectionUtils
import com.bratelio.sticker.pojo.OnlineSticker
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
import app.ads.AdConfig
import ad.manager.AdManager
import app.ads.listener.AdListenerAdapter as AdListener
import events.Analytics
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.sticker3.OnlinePackApi
import callback.PacksCallback
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pack.PackStore as StickerPackStore
import core.AppContext as AppGlobals
import app.pelrimex.ConfigLoader as RemoteConfig
import config.AppConstants as Features
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withTimeoutOrNull
import model.WaPackItem
import app.packdetail.StickerTaskState.PackCollectState as DownloadEvent
import app.packdetail.StickerTaskState.SaveStatus as DownloadStatus
import app.packdetail.StickerTaskState.Flags
import app.packdetail.StickerTaskState.PackInfo
import app.packdetail.StickerTaskState.PackStickers as StickerList
import app.packdetail.StickerTaskState.PackDownloadEvent as UploadEvent
import prefs.Prefs as Preferences
import recommend.WaPackRepository
import report.PackReport
import reward.RewardTicket
import state.PackStateSaver
import app.ugc.UgcPackHelper as PackRegistry
import store.RelatedPacks
import app.util.FileUtils
import app.util.StringUtils as TextUtil
import app.util.ToastUtils
import app.util.UriUtils
import wa.AddPackFlow
import app.sticker6.FollowHelper
import app.sticker6.LocalStickerHelper
import app.sticker6.WhatsAppHelper
import wa.WhitelistChecker

class PackDetailViewModel : ViewModel() {

    companion object {
        private const val TAG = "PackDetailViewModel"
        /**
         * Read by collectPackState, which deletes the stored count when it has gone negative.
         */
        const val PREFS_KEY_PACK_DETAIL_VIEW_COUNT = "pack_detail_preview_count"
    }

    /**
     * Either pack may be null; getPackIdentifier, getPackName and getPublisherName prefer the
     * local one when both are set.
     */
    internal var localPack: StickerPack? = null
    internal var onlinePack: OnlineStickerPack? = null
    /**
     * Cached after the first successful fetch; while it is null, downloadKey falls back to the
     * local pack's identifier.
     */
    private var shareLink: String? = null
    /**
     * Set only by setOnlinePack, and set even when that is called with null.
     */
    private var hasInit: Boolean = false
    /**
     * A MutableSharedFlow with no replay: a value emitted while nothing collects is dropped, and
     * emit suspends until every current collector has taken it.
     */
    val loadEvents = MutableSharedFlow<PackCollectState>()
    /**
     * Carries one downloadKey for each reportDownload call.
     */
    val downloadEvents = MutableSharedFlow<String>()

    /**
     * True if any of the three WhatsApp variants checked by StickerWhitelistChecker is enabled;
     * the package manager queries run on the IO dispatcher.
     */
    suspend fun checkSupportWA(packageManager: PackageManager): Boolean {
        return withContext(Dispatchers.IO) {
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

    fun setLocalPack(pack: StickerPack?) {
        this.localPack = pack
    }

    suspend fun loadLocalPack(): StickerPack? {
        // Loads nothing: it only reads the field after a switch to the IO dispatcher.
        return withContext(Dispatchers.IO) { localPack }
    }

    fun getOnlinePack(): OnlineStickerPack? {
        // Returns the online pack only when it carries a valid identifier, and so does the local
        // pack when there is one (an online pack not yet downloaded has none).
        return if (onlinePack != null && PojoUtils.isIdentifierValid(onlinePack!!.getIdentifier()) &&
            (getLocalPack() == null || PojoUtils.isIdentifierValid(getLocalPack()!!.getIdentifier()))
        ) {
            onlinePack
        } else null
    }

    fun setOnlinePack(pack: OnlineStickerPack?) {
        this.onlinePack = pack
        // hasInit flips here even when pack is null, so it marks that an attempt was made rather
        // than that a pack exists.
        hasInit = true
        if (pack != null && pack.isValid) {
            // The global flag is keyed by identifier, for example "pack_abc_valid", and onCleared
            // removes it for the pack held at that time.
            AppGlobals.put("pack_" + pack.identifier + "_valid", true)
        }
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
            // Without an online pack nothing is fetched and shareLink stays null, so a later call
            // tries again.
            val onlineStickerPack = getOnlinePack() ?: return null
            shareLink = withContext(Dispatchers.IO) {
                // The generator returns a pair whose second value is the link; if that value is
                // null, shareLink stays null and the next call generates again.
                ShareLinkGenerator.generate(
                    ShareLinkGenerator.ShareLinkType.PACK,
                    onlineStickerPack.identifier,
                    onlineStickerPack.shortId
                ).second
            }
        }
        return shareLink
    }

    val downloadKey: String
        get() = shareLink ?: getLocalPack()!!.identifier

    /**
     * report download event
     */
    fun reportDownload() {
        // Launched so callers need not suspend; the emit itself waits for downloadEvents
        // collectors.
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
            // The count is read and removed on the IO dispatcher before any state is forwarded.
            if (Prefs.shared().getInt(PREFS_KEY_PACK_DETAIL_VIEW_COUNT) < 0) {
                Prefs.shared().remove(PREFS_KEY_PACK_DETAIL_VIEW_COUNT)
            }
        }
        // The empty catch ends collection quietly when the upstream flow fails, so
        // collectPackState returns normally instead of throwing; each state goes through
        // ConnectCollector in order.
        states.catch { }.collect(ConnectCollector(this))
    }

    /**
     * Waits twice for a random interval of one to two seconds.
     */
    suspend fun waitConnect() {
        // Two independent waits, so the total pause is between two and four seconds.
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
            // WhatsApp packs are read once, before the request, and only when relatedLimit is
            // positive; with zero or a negative limit no WaPackSource is ever sent.
            var waPacks: List<StickerPack> = emptyList()
            if (relatedLimit > 0) {
                waPacks = getWaPacks(packageManager, packId, packName)
            }
            val callback: PackListCallback<OnlineStickerPack> = object : PackListCallback<OnlineStickerPack> {
                override fun onSuccess(
                    loadByCache: Boolean,
                    hasMore: Boolean,
                    items: List<OnlineStickerPack>
                ) {
                    // Keeps only items for which isPackAllowed is false, that is items whose
                    // identifier differs from the local pack's.
                    val filterList: MutableList<OnlineStickerPack> = ArrayList()
                    for (onlineStickerPack in items) {
                        if (!isPackAllowed(onlineStickerPack.identifier)) {
                            filterList.add(onlineStickerPack)
                        }
                    }
                    // trySend is used because these callbacks cannot suspend; it reports failure
                    // instead of waiting if the channel cannot take the value.
                    trySend(PackListSource(filterList))
                    if (relatedLimit > 0) {
                        trySend(WaPackSource(waPacks))
                    }
                    Logger.log(TAG, "internalPackRelated: dataSucceed  remoteSize = " + CollectionUtils.size(filterList))
                    // Closing the channel completes the flow and lets awaitClose return.
                    channel.close()
                }

                override fun onPreview(items: List<OnlineStickerPack>) {

                }

                // On failure no PackListSource is sent at all; collectors see only the WhatsApp
                // packs, if the limit allowed loading them.
                override fun onFailed(dataList: List<OnlineStickerPack>?, msg: String?) {
                    Logger.log(TAG, "internalPackRelated: onFailed ")
                    if (relatedLimit > 0) {
                        trySend(WaPackSource(waPacks))
                    }
                    channel.close()
                }
            }
            // The request is tagged with this view model's hash code, and relatedLimit is passed
            // as the count.
            OnlinePackApi.loadPortalPacksPaged(
                this@PackDetailViewModel.hashCode().toString(), "OnLoad", true, false, 130, "",
                packId, relatedLimit, false, callback
            )
            // callbackFlow throws IllegalStateException if the block returns without awaitClose;
            // this keeps the producer alive until a callback closes the channel or the collector
            // cancels.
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
            // Every value goes through collectState, so the order of states from the upstream flow
            // is kept.
            collectState(value)
        }

        private suspend fun collectState(packCollectState: PackCollectState) {
            when (packCollectState.status) {
                // UI_SUCCESS is handled in a new viewModelScope coroutine, so the upstream flow is
                // not held up: collectors first get CONNECT, then a download report, and after one
                // to two seconds the original UI_SUCCESS.
                SaveStatus.UI_SUCCESS -> {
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
                    // Any other status is forwarded directly and suspends this collector until
                    // loadEvents subscribers have taken it.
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
        // Nullable so awaitClose can drop the reference after removing it from the cloud manager.
        var listener: PackListener.UploadListener? = object : PackListener.UploadListenerAdapter() {
            override fun onUploadFailed(pack: StickerPack?) {
                super.onUploadFailed(pack)
                Logger.log(TAG, "internalUpload onUploadFailed: ")
                // Every failure path sends FAIL and closes, so collectors never see more than one
                // final state.
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onUploadSuccess(pack: StickerPack?, onlinePack: OnlineStickerPack?) {
                super.onUploadSuccess(pack, getOnlinePack())
                Logger.log(TAG, "internalUpload onUploadSucc: ")
                // Storing the uploaded pack also sets hasInit and the global validity flag through
                // setOnlinePack.
                setOnlinePack(onlinePack)
                trySend(UploadState(UploadStatus.SUCCESS))
                channel.close()
            }

            override fun acceptsPack(pack: StickerPack?): Boolean {
                Logger.log(TAG, "internalUpload isAccess: ")
                // Limits this listener to events for the pack equal to localPack, as judged by
                // PojoUtils.isEquals; events for other packs are ignored.
                return PojoUtils.isEquals(getLocalPack(), pack)
            }

            override fun onError(pack: Any?, e: Throwable?) {
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onUploadPermissionDenied(pack: StickerPack?) {
                super.onUploadPermissionDenied(pack)
                trySend(UploadState(UploadStatus.FAIL))
                channel.close()
            }

            override fun onUploadStart(pack: StickerPack?) {
                super.onUploadStart(pack)
                Logger.log(TAG, "internalUpload onStart: ")
                // START leaves the channel open; the flow ends only on success, failure, error or
                // permission denial.
                trySend(UploadState(UploadStatus.START))
            }
        }
        // The listener is registered before uploadPack is called so that an early start or result
        // callback is not missed.
        PackManagerHolder.getInstance().cloudManager.addListener(listener)
        PackManagerHolder.getInstance().cloudManager.uploadPack(
            activity, getLocalPack()!!, isWithDialog, false, "PackDetail"
        )
        awaitClose {
            // Runs both on normal close and on collector cancellation, so the cloud manager never
            // keeps this listener after the flow ends.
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
        // Each callback sends one state and closes the channel, so addPackFlow gets its answer
        // from first().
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

    /** Up to three of the phone's WhatsApp packs other than this one; none without a WhatsApp app. */
    private fun getWaPacks(packageManager: PackageManager, packId: String, packName: String?): List<StickerPack> {
        // No WhatsApp variant enabled means no related WhatsApp packs at all.
        if (!StickerWhitelistChecker.isWhatsAppEnabled(packageManager) &&
            !StickerWhitelistChecker.isW4bEnabled(packageManager) &&
            !StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
        ) {
            return emptyList()
        }
        // Int.MAX_VALUE asks for all available packs with packName as the query; after the current
        // pack is dropped, at most the first three stay. Example: five packs, one of them packId,
        // give the first three of the other four.
        return WaPackRepository.loadRandomPacks(Int.MAX_VALUE, packName ?: "", -1)
            .map { it.pack }
            .filter { it.identifier != packId }
            .take(3)
    }

    private fun isPackAllowed(identifier: String?): Boolean {
        // Also true when both identifiers are null.
        return identifier == localPack?.identifier
    }


    /**
     * Set by restoreState and read once by loadPack to restore the pack instead of looking it up
     * by key.
     */
    private var savedData: Any? = null

    /**
     * Changed only by onWhitelistResult; until the asynchronous check answers, isWhitelisted
     * returns false.
     */
    private var whitelisted: Boolean = false

    /**
     * Query used by loadRelatedWaPacks; set by initData.
     */
    private var relatedQuery: String? = null

    private var portal: String? = null

    private var source: String? = null

    /**
     * Limits the online-pack fetch in startDownload to its first call on this instance.
     */
    private var downloadStarted: Boolean = false

    private var sharedPack: OnlineStickerPack? = null

    private val packInfoState = MutableStateFlow<PackInfo?>(null)

    /**
     * Starts as an empty list so collectors get a value before refreshState runs.
     */
    private val stickerListState = MutableStateFlow(StickerList(ArrayList(), false))

    internal val flagsState = MutableStateFlow(Flags(false, false, false))

    internal val uploadEvents = MutableSharedFlow<UploadEvent>()

    /**
     * Starts with an empty pack list so the related section has a value before relatedFlow
     * answers.
     */
    internal val relatedState = MutableStateFlow<PackSource>(PackSource.PackListSource(ArrayList()))

    private val toastEvents = MutableSharedFlow<Any>()

    internal val dialogEvents = MutableSharedFlow<Any>()

    private val addResultEvents = MutableSharedFlow<AddPackFlow.Result>()

    /**
     * Filled by checkPackAdded and read synchronously through .value by the add and refresh paths.
     */
    private val packAddedState = MutableStateFlow(false)

    internal val signalState = MutableStateFlow(false)

    /**
     * Read once, when the view model is created.
     */
    internal val isSignalAllowed = RemoteConfig.getInstance().isSignalEnabled()

    private val followEvents = MutableSharedFlow<Boolean>()

    private val packsLiveData = MutableLiveData<PackSource>(PackSource.PackListSource(ArrayList()))

    /** True when the pack already exists online or is known locally as an online, imported or own pack. */
    private fun existsOnline(): Boolean {
        // With an online pack whose state is not 300 and whose author is someone else, the answer
        // is true at once.
        val online = onlinePack
        var result = true
        if (online != null && online.state != 300) {
            if (UserCenter.getInstance().getCurrentUser().id != online.authorInfo?.id) {
                return true
            }
        }
        val local = localPack
        if (local != null) {
            // Otherwise a local pack counts as known online only if uploaded, privately uploaded,
            // or downloaded with the current user as publisher; with no local pack the result
            // stays true.
            val flags = PackRegistry.getPackState(local.identifier)
            if (!flags.uploaded && !flags.privatelyUploaded &&
                (!flags.downloaded || UserCenter.getInstance().getCurrentUser().id != local.publisher)
            ) {
                result = false
            }
        }
        return result
    }

    private fun loadOnlinePack(): OnlineStickerPack? {
        // Fetches only when no online pack is held, with a 5000 ms timeout; the call blocks, so
        // callers switch to the IO dispatcher. A null result still goes through setOnlinePack and
        // sets hasInit.
        setOnlinePack(onlinePack ?: OnlinePackApi.loadPackInfo(getPackIdentifier(), 5000L))
        return onlinePack
    }

    /**
     * Plays the download states for a pack that needs no transfer: START, a wait, CONNECT, another
     * wait, an optional report, then UI_SUCCESS.
     */
    private fun applyDownloadedPack(ticket: RewardTicket?) {
        viewModelScope.launch {
            loadEvents.emit(DownloadEvent(DownloadStatus.START))
            withContext(Dispatchers.IO) {
                // The start time is taken right at the call, so each wait lasts about the whole
                // configured minimum.
                waitRemainTime(System.currentTimeMillis())
            }
            loadEvents.emit(DownloadEvent(DownloadStatus.CONNECT))
            withContext(Dispatchers.IO) {
                waitRemainTime(System.currentTimeMillis())
            }
            ticket?.let { reportDownload(it) }
            loadEvents.emit(DownloadEvent(DownloadStatus.UI_SUCCESS))
        }
    }

    private suspend fun loadPack(key: String) {
        withContext(Dispatchers.IO) {
            // Restored state wins over the key; only when nothing was restored is the pack looked
            // up in the store by key, which may leave localPack null.
            when (val saved = savedData) {
                is OnlineStickerPack -> setOnlinePack(saved)
                is StickerPack -> setLocalPack(saved)
                else -> setLocalPack(StickerPackStore.findPack(AppGlobals.getContext(), key))
            }
        }
    }

    private fun buildPackInfo(): PackInfo {
        // Counts default to 0 without an online pack, and the delete flag is then null.
        return PackInfo(
            getPackName(),
            getPublisherName(),
            onlinePack?.authorInfo?.avartar,
            getTrayUri(),
            onlinePack?.getdCount() ?: 0L,
            onlinePack?.getsCount() ?: 0L,
            onlinePack?.authorInfo?.fbName,
            onlinePack?.authorInfo?.insName,
            onlinePack?.authorInfo?.id,
            onlinePack?.shortId,
            onlinePack?.getIsHD() ?: 0,
            onlinePack?.isDeletePack()
        )
    }

    private fun getPublisherName(): String {
        // Local publisher first, then the online author, and the current user's name as a last
        // resort.
        return localPack?.publisher ?: onlinePack?.authorInfo?.name
            ?: UserCenter.getInstance().getCurrentUser().name
    }

    private fun isPackAddedToWhatsApp(): Boolean {
        val context = AppGlobals.getContext()
        // Throws when localPack is null; checkPackAdded checks for that before calling.
        return StickerWhitelistChecker.isWhitelisted(context, localPack!!.identifier)
    }

    /** Copies the source images into the sticker store and adds or updates the pack. */
    private fun savePackToStorage(pack: StickerPack) {
        // Existence is checked before the stickers change, to choose between updatePack and
        // addPack at the end.
        val exists = StickerPackStore.findPack(AppGlobals.getContext(), pack.identifier) != null
        for (sticker in pack.stickers) {
            val srcPath = sticker.extras.getStringExtra("src_path")
            // Only stickers carrying a "src_path" extra are exported; the others keep their
            // current file and size.
            if (!TextUtil.isEmpty(srcPath)) {
                // The file name comes from the MD5 of the source file, so identical images map to
                // the same name, for example hash "abc" gives "sticker_wa_abc.webp".
                val hash = DensityUtils.computeMd5(File(srcPath))
                val fileName = "sticker_wa_$hash.webp"
                LocalStickerHelper.exportStickerImage(srcPath, hash, false)
                sticker.imageFileName = fileName
                val previousSize = sticker.size
                sticker.size = File(srcPath).length()
                // Replaces this sticker's previous size in totalSize, so repeated syncs count it
                // once.
                pack.totalSize = pack.totalSize - previousSize + sticker.size
                // The tray image is derived from the first exported sticker, and only when the
                // pack has none.
                if (TextUtil.isEmpty(pack.trayImageFile)) {
                    pack.trayImageFile = LocalStickerHelper.convertWebpToPng(fileName)
                }
            }
        }
        if (exists) {
            StickerPackStore.updatePack(AppGlobals.getContext(), pack)
        } else {
            StickerPackStore.addPack(AppGlobals.getContext(), pack)
        }
    }

    private fun reportDownload(ticket: RewardTicket) {
        // Prefers the online pack; with neither pack nothing is reported.
        val pack: Any = onlinePack ?: localPack ?: return
        // A rewarded ticket uses the reward report, any other ticket the direct one.
        if (ticket.isRewarded()) {
            PackReport.forPack(pack).withReward().send()
        } else {
            PackReport.forPackDirect(pack, true).send()
        }
    }

    private fun loadRelatedWaPacks(): List<WaPackItem> {
        // Asks for three packs, then drops those already downloaded, so fewer than three can come
        // back.
        val related = WaPackRepository.loadRandomPacks(3, relatedQuery ?: "", -1)
        return related.filter {
            !isPackDownloaded(it.packId)
        }
    }

    private fun getPackIdentifier(): String {
        // Empty string when neither pack is set.
        return localPack?.identifier ?: onlinePack?.identifier.orEmpty()
    }

    private fun getPackName(): String {
        return localPack?.name ?: onlinePack?.name.orEmpty()
    }

    private fun checkWhitelist() {
        val pack = localPack ?: return
        // The check answers through onWhitelistResult, possibly later and on another thread.
        WhitelistChecker.check({ stickerPacks -> onWhitelistResult(stickerPacks) }, pack)
    }

    private fun onWhitelistResult(stickerPacks: List<StickerPack?>) {
        // Only the entry whose identifier matches the local pack is used; null entries and other
        // packs are skipped.
        if (stickerPacks.isEmpty()) {
            return
        }
        for (pack in stickerPacks) {
            if (pack == null) {
                continue
            }
            if (pack.identifier == localPack?.identifier) {
                whitelisted = pack.isWhitelisted
                Logger.d("PackDetailViewModel", "startCheckWhiteListTask: $whitelisted")
                localPack?.setIsWhitelisted(whitelisted)
                viewModelScope.launch(Dispatchers.Main) {
                    // Flags are emitted on the main dispatcher. Because && binds tighter than ||,
                    // the second flag is whitelisted, or added and downloaded together.
                    flagsState.emit(
                        Flags(
                            isPackDownloaded(),
                            whitelisted || packAddedState.value && isPackDownloaded(),
                            isOnlineSource()
                        )
                    )
                }
            }
        }
    }

    /** The pack downloaded through the cloud manager; the server records the download itself. */
    private fun downloadFlow(activity: FragmentActivity): Flow<DownloadEvent> = callbackFlow {
        // The view model is passed so DownloadFlowSuspend can read and update its packs while it
        // sends states into this channel.
        DownloadFlowSuspend(activity, this@PackDetailViewModel, null).runSuspend(this)
    }

    /** Sleeps for whatever is left of the configured minimum wait since [startedAt]. */
    private fun waitRemainTime(startedAt: Long) {
        val minWaitMs = RemoteConfig.getInstance().getMinWaitTime()
        // Example: a 3000 ms minimum with 1200 ms already gone leaves 1800 ms to sleep.
        val remainMs = minWaitMs - (System.currentTimeMillis() - startedAt)
        Logger.d("PackDetailViewModel", "waitRemainTime: $remainMs; expectTime:$minWaitMs")
        // Nothing sleeps when the time is already used up, when the clock went back so the
        // remainder exceeds the minimum, or when the minimum is zero or negative.
        if (remainMs in 1..minWaitMs) {
            try {
                // Thread.sleep blocks the calling thread, so callers run this on the IO
                // dispatcher.
                Thread.sleep(remainMs)
            } catch (ignored: Throwable) {
            }
        }
    }

    private fun setSource(source: String?) {
        this.source = source
        // Sources containing "push" are tracked as a notification open; trackStickerPreview and
        // startDownload test the same substring.
        if (source != null && source.contains("push")) {
            Analytics.track("Noti_Pack_Detail_Show")
        }
    }

    private fun addPackFlow(activity: FragmentActivity, pack: StickerPack): Flow<AddPackFlow.Result> = channelFlow {
        send(
            if (StickerWhitelistChecker.isWhitelisted(activity, pack.identifier)) {
                AddPackFlow.Result.SUCCESS
            } else if (connectEditPack(activity, pack).first() == SimulateController.SimulateState.SUCCESS) {
                AddPackFlow.Result.SUCCESS
            } else {
                AddPackFlow.Result.CANCEL
            }
        )
    }

    private fun relatedFlow(): Flow<PackSource> = channelFlow {
        Logger.d("PackDetailViewModel", "internalPackRelated: ")
        Logger.d("PackDetailViewModel", "portal is " + getPortal())
        // For the editor portal the flow completes with no values, so relatedState keeps its
        // previous value.
        if (TextUtil.isSame(getPortal(), "editor")) {
            Logger.d("PackDetailViewModel", "load related cancel  reason: portal is editor")
            return@channelFlow
        }
        var waPacks: List<WaPackItem> = emptyList()
        val minCount = RemoteConfig.getInstance().getRelatedWaMinCount()
        // loadRelatedWaPacks runs only when WhatsApp packs are preferred, and also stores its
        // result in waPacks; enough packs end the flow with just that source.
        if (RelatedPacks.preferWaPacks() &&
            !CollectionUtils.isNullOrEmpty(loadRelatedWaPacks().also { waPacks = it }) &&
            waPacks.size >= minCount
        ) {
            trySend(PackSource.WaPackSource(waPacks))
            Logger.d("PackDetailViewModel", "internalPackRelated: waCount = ${waPacks.size}")
            return@channelFlow
        }
        // waCount is 0 unless the preference branch loaded packs and found too few; it is passed
        // to the request as the count.
        val waCount = waPacks.size.toLong()
        Logger.d("PackDetailViewModel", "internalPackRelated: waCount = $waCount")
        var callback: PacksCallback? = object : PacksCallback {
            override fun onSuccess(packs: List<OnlineStickerPack>) {
                // Success sends only the online list; the WhatsApp packs loaded above are sent
                // only on failure.
                trySend(PackSource.PackListSource(packs))
                this@channelFlow.close()
            }

            override fun onFailure(message: String?) {
                trySend(PackSource.WaPackSource(waPacks))
                this@channelFlow.close()
            }
        }
        // Local packs not known online are reported with a "local_" prefix.
        val identifier = if (getOnlinePack() != null) {
            // The online identifier wins; a local pack keeps its identifier only if uploaded, and
            // no pack at all gives "local_unknown".
            getOnlinePack()!!.identifier
        } else if (getLocalPack() != null) {
            if (PackRegistry.getPackState(getPackIdentifier()).uploaded) {
                getLocalPack()!!.identifier
            } else {
                "local_" + getLocalPack()!!.identifier
            }
        } else {
            "local_unknown"
        }
        OnlinePackApi.loadPortalPacksPaged(
            this@PackDetailViewModel.hashCode().toString(),
            "OnLoad",
            true,
            false,
            130,
            "",
            identifier,
            waCount,
            false,
            callback
        )
        // Keeps the channel open until a callback closes it, then drops the callback reference.
        awaitClose {
            callback = null
        }
    }

    private fun uploadFlow(activity: FragmentActivity, silent: Boolean = false): Flow<UploadEvent> = channelFlow {
        // START is sent first; SUCCESS follows only when an online pack exists after the fetch,
        // otherwise the flow completes after START.
        send(UploadEvent(UploadStatus.START))
        withContext(Dispatchers.IO) {
            loadOnlinePack()
        }
        if (onlinePack != null) {
            send(UploadEvent(UploadStatus.SUCCESS))
        }
    }

    private fun isPackDownloaded(identifier: String? = null): Boolean {
        val downloaded = PackRegistry.getPackState(identifier ?: getPackIdentifier()).downloaded
        // A null downloaded state counts as not downloaded; with no argument the current pack's
        // identifier is checked.
        return downloaded ?: false
    }

    fun isInHistory(): Boolean {
        val feature = Features.localAdd
        // When the local-add feature is neither enabled nor forced, nothing counts as in history.
        if (!feature.isEnabled() && !feature.isForced()) {
            return false
        }
        val identifier = localPack?.identifier ?: return false
        return PackRegistry.getInstalledPacks().contains(identifier)
    }

    fun needUpload(): Boolean {
        val uploaded = localPack?.isUploaded
        val onlineSource = isOnlineSource()
        val uploading = PackManagerHolder.getInstance().cloudManager.isUploading(localPack)
        Logger.d("PackDetailViewModel", "needUpload :  $uploaded  $onlineSource $uploading")
        // Upload is needed for a pack that is not an online source, is not already uploading and
        // has at least three stickers; two stickers give false.
        if (!isOnlineSource() && !PackManagerHolder.getInstance().cloudManager.isUploading(localPack)) {
            val stickers = localPack?.stickers
            if (stickers != null && stickers.size >= 3) {
                return true
            }
        }
        return false
    }

    /** True for someone else's online pack, or a local pack that came from online or was published by the current user. */
    fun isOnlineSource(): Boolean {
        val online = onlinePack
        // Unlike existsOnline, authorInfo.id is read without a null check here.
        if (online != null && online.state != 300 &&
            UserCenter.getInstance().getCurrentUser().id != online.authorInfo.id
        ) {
            return true
        }
        var result = true
        val local = localPack
        if (local != null) {
            val flags = PackRegistry.getPackState(local.identifier)
            // With no local pack and no qualifying online pack the result stays true; a local pack
            // counts only if uploaded, or downloaded with the current user as publisher.
            if (!flags.uploaded &&
                (!flags.downloaded || UserCenter.getInstance().getCurrentUser().id != local.publisher)
            ) {
                result = false
            }
        }
        return result
    }

    fun isDownloadedOnlinePack(): Boolean {
        return isOnlineSource() && isPackDownloaded()
    }

    fun addToWhatsApp(activity: FragmentActivity) {
        viewModelScope.launch {
            // An already added pack only refreshes the flags.
            if (getPackAddedState().value) {
                refreshState()
                return@launch
            }
            val packageManager = activity.packageManager
            val installed = withContext(Dispatchers.IO) {
                StickerWhitelistChecker.isWhatsAppEnabled(packageManager) ||
                    StickerWhitelistChecker.isW4bEnabled(packageManager) ||
                    StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
            }
            if (!installed) {
                // OOPS means no WhatsApp variant is enabled.
                getAddResultEvents().emit(AddPackFlow.Result.OOPS)
                return@launch
            }
            // Reads the cached whitelist flag from the last check, not a fresh query.
            if (isWhitelisted()) {
                getAddResultEvents().emit(AddPackFlow.Result.SUCCESS)
                ToastUtils.showShortToastRes(AppGlobals.getContext(), R.string.details_pack_already_added)
                return@launch
            }
            if (getLocalPack() == null) {
                return@launch
            }
            Analytics.trackWithParams("PackDetail_Add", mapOf("type" to getLocalPack()!!.type))
            // runCatching also catches a failing add flow, leaving result null so nothing is
            // emitted for it.
            val result = runCatching {
                addPackFlow(activity, getLocalPack()!!).first()
            }.getOrNull()
            if (result != null) {
                getAddResultEvents().emit(result)
            }
            // Checked after the add flow, so a pack whitelisted by then gets SUCCESS emitted, even
            // right after another result.
            if (isPackAddedToWhatsApp()) {
                getAddResultEvents().emit(AddPackFlow.Result.SUCCESS)
            }
        }
    }

    fun trackStickerPreview() {
        val source = source
        if (source != null && source.contains("push")) {
            Analytics.track("Noti_Pack_Detail_Sticker_Preview")
        }
    }

    fun isUploading(): Boolean {
        return PackManagerHolder.getInstance().cloudManager.isUploading(localPack)
    }

    fun download(fragmentActivity: FragmentActivity, ticket: RewardTicket?) {
        // Only an online pack not yet downloaded goes through the real download; everything else
        // replays the states through applyDownloadedPack.
        if (!isPackDownloaded() && onlinePack != null) {
            startDownload(fragmentActivity, ticket)
            return
        }
        applyDownloadedPack(ticket)
    }

    fun loadBannerAd(bannerAdListener: AdListener) {
        // With that remote switch on, downloaded online packs get no banner.
        if (RemoteConfig.getInstance().hideBannerForDownloaded() && isOnlineSource() && isPackDownloaded()) {
            return
        }
        val slot = AdConfig.slot("pdb1")
        AdManager.getInstance().prepare(slot)
        AdManager.getInstance().setListener(slot, bannerAdListener)
        AdManager.getInstance().load(slot, AdConfig.defaultSize(), AdConfig.defaultSize())
    }

    fun startDownload(fragmentActivity: FragmentActivity, ticket: RewardTicket? = null) {
        viewModelScope.launch {
            // Only the first call fetches the online pack; later calls use whatever is held.
            if (!downloadStarted) {
                downloadStarted = true
                withContext(Dispatchers.IO) {
                    loadOnlinePack()
                }
            }
            if (source?.contains("push") == true) {
                Analytics.track("Noti_Pack_Detail_Dld")
            }
            if (isOnlineSource() && !isPackDownloaded()) {
                // The push source travels with the online pack's extras into the download.
                source?.let { getOnlinePack()?.extras?.putExtra("source", it) }
                val limit = RemoteConfig.getInstance().getDownloadLimit()
                // Logged-in users get two more downloads: a limit of 5 becomes 7.
                val maxCount = if (UserCenter.getInstance().isLoggedIn()) limit + 2 else limit
                val downloadCount = Preferences.getInstance().getInt("download_count")
                // The limit blocks only when enabled, the user is neither VIP nor pro, the stored
                // count has reached the maximum and no reward ticket was given.
                if (RemoteConfig.getInstance().isDownloadLimitEnabled() &&
                    !UserStatus.isVip() &&
                    downloadCount >= maxCount &&
                    !UserCenter.getInstance().isProUser() &&
                    ticket == null
                ) {
                    loadEvents.emit(DownloadEvent(DownloadStatus.LIMIT))
                    return@launch
                }
                if (getOnlinePack() == null) {
                    return@launch
                }
                // Suspends until the download flow ends, forwarding each state to loadEvents.
                collectPackState(downloadFlow(fragmentActivity))
                return@launch
            }
            val saveOnly = WhatsAppHelper.isWaToDownloadEnabled(false)
            val packageManager = AppGlobals.getContext().packageManager
            // SAVE_SUCCESS is added only when save-only mode is on and no WhatsApp variant is
            // enabled; UI_SUCCESS always follows.
            if (saveOnly &&
                !StickerWhitelistChecker.isWhatsAppEnabled(packageManager) &&
                !StickerWhitelistChecker.isW4bEnabled(packageManager) &&
                !StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
            ) {
                loadEvents.emit(DownloadEvent(DownloadStatus.SAVE_SUCCESS))
            }
            loadEvents.emit(DownloadEvent(DownloadStatus.UI_SUCCESS))
        }
    }

    fun loadRelated() {
        Analytics.track("PackDetail_Load_Related")
        viewModelScope.launch {
            // Errors from relatedFlow are swallowed, leaving relatedState unchanged.
            relatedFlow()
                .catch { }
                .collect { relatedState.emit(it) }
        }
    }

    fun showSavedFile() {
        try {
            // Shows the path of "<basePath>/packs/share/<id>.zip" only if that file exists; errors
            // are ignored.
            val showSaved = { id: String ->
                val dir = FileUtils.basePath + File.separator + "packs/share"
                val file = File(dir, "$id.zip")
                if (file.exists()) {
                    ToastUtils.showShortToast(AppGlobals.getContext(), "Saved: " + file.absolutePath)
                }
            }
            // sharedPack's identifier is preferred; the online pack is used only without it.
            sharedPack?.identifier?.let {
                showSaved(it)
                return
            }
            onlinePack?.identifier?.let {
                showSaved(it)
            }
        } catch (ignored: Throwable) {
        }
    }

    fun loadRewardAd(rewardAdListener: AdListener) {
        // Prepares the slot and sets the listener but does not load; preloadRewardAd triggers
        // loading.
        val slot = AdConfig.slot("pdr1")
        AdManager.getInstance().prepare(slot)
        AdManager.getInstance().setListener(slot, rewardAdListener)
    }

    fun releaseBannerAd(bannerAdListener: AdListener) {
        AdManager.getInstance().release(AdConfig.slot("pdb1"))
        AdManager.getInstance().removeListener(bannerAdListener)
    }

    fun getToastEvents(): MutableSharedFlow<Any> {
        return toastEvents
    }

    fun syncLocalPack() {
        // Export and store writes happen on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO) {
            localPack?.let { savePackToStorage(it) }
        }
    }

    fun preloadRewardAd() {
        viewModelScope.launch(Dispatchers.IO) {
            // Preloads only for users at or past the download limit, not VIP, whose pack is not
            // yet downloaded, the case where startDownload can ask for a reward.
            if (Preferences.getInstance().getInt("download_count") < RemoteConfig.getInstance().getDownloadLimit() ||
                UserStatus.isVip() ||
                isPackDownloaded()
            ) {
                return@launch
            }
            AdManager.getInstance().preload(AdConfig.slot("pdr1"))
        }
    }

    fun getAuthorId(): String {
        return onlinePack?.authorInfo?.id ?: UserCenter.getInstance().getCurrentUser().id
    }

    fun checkPackAdded() {
        viewModelScope.launch {
            val added = withContext(Dispatchers.IO) {
                // Without a local pack the answer is false and the whitelist query is skipped.
                localPack != null && isPackAddedToWhatsApp()
            }
            getPackAddedState().emit(added)
        }
    }

    fun refreshState() {
        viewModelScope.launch {
            // Emits flags, follow state, sticker list and pack info in that order, then starts the
            // asynchronous whitelist check, which may emit flags again.
            getFlagsState().emit(
                Flags(
                    isPackDownloaded(),
                    isWhitelisted() || getPackAddedState().value && isPackDownloaded(),
                    isOnlineSource()
                )
            )
            // The follow state is emitted only when the online pack has an author id.
            getOnlinePack()?.authorInfo?.id?.let {
                getFollowEvents().emit(FollowHelper.isFollowingId(it))
            }
            getStickerListState().emit(StickerList(getStickerUris(), isInHistory()))
            getPackInfoState().emit(buildPackInfo())
            checkWhitelist()
        }
    }

    fun getPackInfoState(): MutableStateFlow<PackInfo?> {
        return packInfoState
    }

    fun reportPack(): Flow<Unit> = flow {
        val identifier = getPackIdentifier()
        // A blank identifier is not stored, but Unit is emitted either way.
        if (!identifier.isBlank()) {
            Preferences.getInstance().appendToList("report_pack_ids", identifier)
        }
        emit(Unit)
    }

    fun getAddResultEvents(): MutableSharedFlow<AddPackFlow.Result> {
        return addResultEvents
    }

    fun saveState(outState: Bundle) {
        // Stores the online pack if present, else the local one; restoreState brings it back into
        // savedData for loadPack.
        PackStateSaver.save(outState, onlinePack ?: localPack)
    }

    fun getShareLink(): String? {
        return shareLink
    }

    fun getStickerIds(): List<String> {
        // Empty without an online pack; local stickers are not included.
        return onlinePack?.stickers.orEmpty().map { it.id }
    }

    fun getFlagsState(): MutableStateFlow<Flags> {
        return flagsState
    }

    fun onMainAction(activity: FragmentActivity) {
        viewModelScope.launch {
            // The added state is read once at the start, so a change during this coroutine is not
            // seen.
            val added = getPackAddedState().value
            if (!added) {
                val packageManager = activity.packageManager
                val installed = withContext(Dispatchers.IO) {
                    StickerWhitelistChecker.isWhatsAppEnabled(packageManager) ||
                        StickerWhitelistChecker.isW4bEnabled(packageManager) ||
                        StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)
                }
                if (!installed) {
                    getAddResultEvents().emit(AddPackFlow.Result.OOPS)
                    return@launch
                }
            }
            // Online sources are added if already downloaded and otherwise downloaded; a pack
            // already added does nothing.
            if (isOnlineSource()) {
                if (isPackDownloaded()) {
                    if (!added) {
                        addToWhatsApp(activity)
                    }
                    return@launch
                }
                startDownload(activity)
                return@launch
            }
            // Without the local-add feature, local packs are uploaded instead of added.
            if (!Features.localAdd.isEnabled()) {
                uploadPack(activity)
                return@launch
            }
            val pack = getLocalPack() ?: return@launch
            // A whitelisted local pack gets SUCCESS without running the add flow.
            if (StickerWhitelistChecker.isWhitelisted(AppGlobals.getContext(), pack.identifier)) {
                getAddResultEvents().emit(AddPackFlow.Result.SUCCESS)
                return@launch
            }
            val result = runCatching {
                addPackFlow(activity, pack).first()
            }.getOrNull()
            if (result != null) {
                getAddResultEvents().emit(result)
            }
        }
    }

    suspend fun fetchShareLink(): String? {
        val link = shareLink
        // A blank cached link counts as missing.
        if (link != null && !link.isBlank()) {
            return shareLink
        }
        val pack = onlinePack ?: return null
        val result = withContext(Dispatchers.IO) {
            // The link comes from the online pack itself; no generator is called here.
            android.util.Pair(pack.identifier, pack.shareLink)
        }
        // Stored even when null, and copied back into the online pack before pack info is rebuilt
        // on the main dispatcher.
        shareLink = result.second
        onlinePack?.setShareLink(shareLink)
        withContext(Dispatchers.Main) {
            packInfoState.emit(buildPackInfo())
        }
        return result.second
    }

    fun restoreState(bundle: Bundle?) {
        savedData = PackStateSaver.restore(bundle)
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the validity flag set by setOnlinePack for the pack held now.
        onlinePack?.let {
            AppGlobals.remove("pack_" + it.identifier + "_valid")
        }
    }

    fun getPortal(): String? {
        return portal
    }

    fun uploadPack(activity: FragmentActivity) {
        if (localPack == null) {
            return
        }
        Logger.d("PackDetailViewModel", "uploadPack: ")
        viewModelScope.launch {
            // A user with role 100 gets LIMIT and no upload.
            if (UserCenter.getInstance().getCurrentUser().role == 100) {
                getUploadEvents().emit(UploadEvent(UploadStatus.LIMIT))
                return@launch
            }
            getUploadEvents().emit(UploadEvent(UploadStatus.START))
            val pack = getLocalPack()!!
            // A pack not yet uploaded goes straight to uploadFlow; an uploaded one first tries to
            // fetch its online copy.
            if (!PackRegistry.getPackState(pack.identifier).uploaded) {
                uploadFlow(activity)
                    .catch { }
                    .collect { getUploadEvents().emit(it) }
                return@launch
            }
            setOnlinePack(withContext(Dispatchers.IO) { loadOnlinePack() })
            // SUCCESS is emitted directly when an online copy was found; otherwise uploadFlow runs
            // and may end after START only.
            if (getOnlinePack() == null) {
                uploadFlow(activity)
                    .catch { }
                    .collect { getUploadEvents().emit(it) }
            } else {
                getUploadEvents().emit(UploadEvent(UploadStatus.SUCCESS))
            }
        }
    }

    fun getRelatedState(): MutableStateFlow<PackSource> {
        return relatedState
    }

    fun sharePack(activity: FragmentActivity): Flow<ShareState> = flow {
        // Loading comes first; then either Failed or Success follows exactly once.
        emit(ShareState.Loading())
        if (getOnlinePack() == null) {
            if (getLocalPack() == null) {
                emit(ShareState.Failed())
                Analytics.trackWithParams("Base_Share_Pack_Failed_0", mapOf("reason" to "no local pack"))
                return@flow
            }
            if (!existsOnline()) {
                // The upload gets 20 seconds; withTimeoutOrNull cancels it silently, and the null
                // check below reports the failure.
                withTimeoutOrNull(20000L) {
                    uploadFlow(activity, true).collect { getUploadEvents().emit(it) }
                }
            } else {
                loadOnlinePack()
            }
            if (getOnlinePack() == null) {
                Analytics.trackWithParams("Base_Share_Pack_Failed", mapOf("reason" to "upload failed"))
                emit(ShareState.Failed())
                return@flow
            }
        }
        val pack = getOnlinePack()!!
        // The operation is sent for the online pack before Success is emitted.
        OnlinePackApi.operatePack(pack.identifier, OnlinePackApi.PackOperation.fromCode(4))
        emit(ShareState.Success())
    }

    fun getShareLinkOrLoad(): String? {
        // The first call with an online pack returns null and starts a fetch; later calls return
        // the cached link once it is set.
        val link = shareLink
        if (link != null && !link.isBlank()) {
            return shareLink
        }
        if (onlinePack == null) {
            return null
        }
        viewModelScope.launch {
            fetchShareLink()
        }
        return null
    }

    fun getDialogEvents(): MutableSharedFlow<Any> {
        return dialogEvents
    }

    fun getShortId(): String? {
        return onlinePack?.shortId
    }

    fun getSignalState(): MutableStateFlow<Boolean> {
        return signalState
    }

    fun getOnlineIdentifier(): String? {
        return onlinePack?.identifier
    }

    fun getStickerListState(): MutableStateFlow<StickerList> {
        return stickerListState
    }

    fun getStickerUris(original: Boolean = false): List<Uri> {
        val list = ArrayList<Uri>()
        val local = localPack
        if (local != null) {
            for (sticker in local.stickers) {
                val imageFileName = sticker.imageFileName
                // Stickers whose file name starts with "empty_" are skipped; a null name is kept.
                if (imageFileName != null && imageFileName.startsWith("empty_")) {
                    continue
                }
                val uri = StickerPackStore.getStickerAssetUri(localPack!!.identifier, sticker.imageFileName)
                list.add(uri)
            }
        } else {
            val online = onlinePack
            if (online != null) {
                // Online stickers use the original image when asked, otherwise the medium
                // thumbnail.
                for (sticker in online.stickers) {
                    val uri = UriUtils.parseUri(
                        if (original) {
                            sticker.original
                        } else {
                            sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
                        }
                    )
                    list.add(uri)
                }
            }
        }
        // Preset brand images are not shown as stickers.
        val presets = ArrayList<Uri>()
        // Any URI containing "brand_preset" is collected and removed after the loop.
        for (uri in list) {
            if (TextUtil.contains(uri.toString(), "brand_preset")) {
                presets.add(uri)
            }
        }
        list.removeAll(presets)
        return list
    }

    fun getTrayUri(): Uri? {
        val local = localPack
        return if (local != null) {
            // A local pack wins; the online tray is parsed only when there is no local pack.
            StickerPackStore.getStickerAssetUri(local.identifier, localPack!!.trayImageFile)
        } else {
            onlinePack?.let { UriUtils.parseUri(it.trayImageFile) }
        }
    }

    fun getUploadEvents(): MutableSharedFlow<UploadEvent> {
        return uploadEvents
    }

    fun getFollowEvents(): MutableSharedFlow<Boolean> {
        return followEvents
    }

    fun getPackAddedState(): MutableStateFlow<Boolean> {
        return packAddedState
    }

    fun initData(key: String, portal: String?, query: String?, onEmpty: (() -> Unit)?) {
        Logger.d("PackDetailViewModel", "initData: key=$key; s=$portal")
        // Query, portal and source are set before the coroutine starts, so related loading and
        // tracking see them.
        relatedQuery = query
        this.portal = portal
        setSource(portal)
        viewModelScope.launch {
            // Loads the pack before anything reads localPack or onlinePack.
            loadPack(key)
            val signalUrl = getOnlinePack()?.signalUrl
            // The signal state is emitted only for a non-blank signal URL, with the remote switch
            // as its value.
            if (signalUrl != null && !signalUrl.isBlank()) {
                getSignalState().emit(isSignalAllowed)
            }
            // With no pack at all, onEmpty runs and nothing else is emitted.
            if (getOnlinePack() == null && getLocalPack() == null) {
                onEmpty?.invoke()
                return@launch
            }
            getPackInfoState().emit(buildPackInfo())
            loadRelated()
            refreshState()
            // Missing values become "none", "-1" or an empty string.
            val params = mapOf(
                "id" to getPackIdentifier(),
                "portal" to (if (portal != null && !portal.isBlank()) portal else "none"),
                "isHd" to (getOnlinePack()?.getIsHD() ?: -1).toString(),
                "isAnim" to (getOnlinePack()?.anim ?: -1).toString(),
                "author" to (getOnlinePack()?.authorTypeName ?: "")
            )
            Analytics.trackWithParams("PackDetail_Open", params)
            // Only online sources fetch the online pack and emit the pack info a second time.
            if (!isOnlineSource()) {
                return@launch
            }
            withContext(Dispatchers.IO) {
                loadOnlinePack()
            }
            if (!TextUtils.isEmpty(getOnlinePack()?.ralreLin)) {
                Analytics.track("PackDetail_SinglePack_Open")
            }
            getPackInfoState().emit(buildPackInfo())
        }
    }

    fun getSavedData(): Any? = savedData

    /**
     * Gives same-package code access to the private storage export.
     */
    internal fun savePackToStorageFor(pack: StickerPack) = savePackToStorage(pack)

    /**
     * Gives same-package code access to the private wait, which blocks the calling thread.
     */
    internal fun waitRemainTimeFor(startedAt: Long) = waitRemainTime(startedAt)

    /**
     * Returns uploadFlow for the given activity and silent flag.
     */
    internal fun buildDownloadFlowFor(activity: FragmentActivity, silent: Boolean): Flow<UploadEvent> =
        uploadFlow(activity, silent)

    /** The pack is in WhatsApp. */
    internal val inCollection: MutableStateFlow<Boolean>
        get() = packAddedState

    /** The pack is someone else's (or came from online), so it can't be edited. */
    internal val isReadOnly: Boolean
        get() = isOnlineSource()

    /** True while an upload of the pack runs. */
    val loadingEvents: Flow<Boolean>
        get() = uploadEvents.map { it.status == UploadStatus.START || it.status == UploadStatus.PROGRESS }

    fun isWhitelisted(): Boolean {
        // Returns the value cached by the last whitelist check, false before any answer.
        return whitelisted
    }
}
