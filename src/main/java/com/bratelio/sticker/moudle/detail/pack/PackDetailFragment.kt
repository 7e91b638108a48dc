/*
 * Shows one sticker pack's detail page: its title, a four-column sticker grid, add and download
 * buttons, a banner ad and a download progress sheet. onViewCreated gets a PackDetailViewModel and
 * restores its state, then wires the clicks. It launches collectors on the view's lifecycle scope,
 * and each one sends a view-model flow to a render method or to the download sheet. On first init
 * it loads the pack on the IO dispatcher, then calls initData with the local or online identifier.
 * The download sheet held in downloadDialog is shared by the add coroutine, the download-state
 * handler and the add-result collector, and closing the sheet clears it.
 */
package com.bratelio.sticker.moudle.detail.pack

import admodel.AdInfo2
import admodel.AdWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.activity.DefaultListener
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.binding.HdPackDetailBinding as FragmentPackDetailBinding
import app.mine.source.SendShareDialog
import app.packdetail.DownloadDialog as DownloadDialogFragment
import app.packdetail.LoadPackSuspend
import app.packdetail.PackDetailViewModel
import app.packdetail.StickerTaskState
import app.packdetail2.StickerListAdapter
import app.renrizo.sheet.CreatePackSheetDialog
import com.bratelio.sticker.moudle.detail.StickerPreviewActivity
import app.share4.FunctionListFactory
import app.share4.ShareListProvider
import app.sticker6.SimulateController
import app.util.ToastUtils
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.wastickerkit.stickerkit.R
import core.AppContext
import device.DeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loading.LoadingDialog
import wa.AddPackFlow

/**
 * Reads its portal and first local id from the arguments set by create; the view model is usable
 * only once onViewCreated has assigned it.
 */
class PackDetailFragment : Fragment() {

    companion object {
        /** The pack comes through AppContext ("trans_pack_data"); the arguments carry the portal and the local id shown first. */
        fun create(portal: String?, preLocalId: String?): PackDetailFragment = PackDetailFragment().apply {
            arguments = Bundle().apply {
                putString("trans_pack_portal", portal)
                putString("TRANS_OBJ_PRE_LOCAL_ID", preLocalId)
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView, so code that can run after the view is
     * gone reads it through a null check.
     */
    private var binding: FragmentPackDetailBinding? = null

    /**
     * Assigned in onViewCreated; onSaveInstanceState and onDestroyView check isInitialized before
     * using it.
     */
    lateinit var viewModel: PackDetailViewModel

    /**
     * The sheet currently in use. A null or not-added value means the next add or download START
     * must create a new sheet.
     */
    private var downloadDialog: DownloadDialogFragment? = null

    /**
     * On success it sets the pack's state to 300 and refreshes the view model's state before the
     * toast; errors are ignored.
     */
    inner class TurnSuccessCallback(private val pack: OnlineStickerPack) : ResultCallback {
        override fun onError(result: com.bratelio.sticker.http.Result) {

        }

        override fun onSuccess(result: com.bratelio.sticker.http.Result) {
            pack.state = 300
            viewModel.refreshState()
            ToastUtils.showLongToastRes(AppContext.getContext(), R.string.mine_sticker_or_pack_turn_success)
        }
    }

    /**
     * Starts the pack upload when the id "LOGIN_RETURN_MINE_TAG" arrives, or when the count
     * changes to exactly 2; any other count returns after the base handling.
     */
    inner class LoginReturnListener : DefaultListener() {
        override fun onIdReceived(type: String) {
            if ("LOGIN_RETURN_MINE_TAG" == type) {
                viewModel.uploadPack(requireActivity())
            }
        }

        override fun onCountChanged(count: Int) {
            super.onCountChanged(count)
            if (count != 2) {
                return
            }
            viewModel.uploadPack(requireActivity())
        }
    }

    /**
     * The install signal button follows the value. On devices that DeviceUtils reports as
     * unsupported, the no-watermark button takes the opposite state, so with true the signal is
     * visible and no-watermark is gone.
     */
    inner class AdVisibilityCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            binding?.let {
                it.signalInstallButton?.visibility =
                    if (value) View.VISIBLE else View.GONE
            }
            if (!DeviceUtils.isSupported(requireContext())) {
                binding?.let {
                    it.noWaterButton?.visibility =
                        if (!value) View.VISIBLE else View.GONE
                }
            }
        }
    }

    // Steps the download dialog through its stages before adding the pack.
    private suspend fun addToWhatsAppCoroutine(activity: FragmentActivity) {
        // A call with no sheet on the page (none yet, or closed) creates it. Later calls reuse it and
        // reset it to the prepare stage.
        if (downloadDialog?.isAdded != true) {
            showDownloadDialog()
        } else {
            downloadDialog?.showPreparing()
        }
        // Set after either branch, so both a new and a reused sheet get the ADD_WA source.
        downloadDialog?.setDownloadSource(SimulateController.SimulateOperate.ADD_WA)
        // The two 2-second pauses hold each stage on screen, so the add starts about 4 seconds
        // after the tap. The sheet calls use ?. because the sheet can close, and be nulled, during
        // a pause.
        delay(2000)
        downloadDialog?.startConnect()
        delay(2000)
        viewModel.addToWhatsApp(activity)
    }

    /**
     * Uses binding!!, so callers must make sure the view exists. It clears old banner views and
     * records the ad so a replaced wrapper is destroyed, swaps the placeholder for the container,
     * then renders with the tag "pdb1".
     */
    private fun showBannerAd(ad: AdWrapper) {
        binding!!.adContainer.removeAllViews()
        updateBannerAd(ad)
        binding!!.adContainer.visibility = View.VISIBLE
        binding!!.adPlaceholder.visibility = View.GONE
        val view = View.inflate(requireContext(), R.layout.ads_banner_content, null)
        AdRenderer.render(activity, binding!!.adContainer, view, ad, "pdb1")
    }

    /**
     * Each collector suspends for as long as its scope lives, so each one is launched in its own
     * coroutine to keep one from blocking the others.
     */
    private suspend fun collectPack() {
        viewModel.getPackInfoState().collect { renderPack(it) }
    }

    // Forwards the result to the download dialog only while it is on screen.
    private suspend fun collectAddResult() {
        viewModel.getAddResultEvents().collect { success ->
            if (downloadDialog?.dialog?.isShowing == true) {
                // SUCCESS shows success, CANCEL shows the cancel state and any other result shows
                // oops; results that arrive while no sheet is showing are dropped.
                if (success == AddPackFlow.Result.SUCCESS) downloadDialog?.showSuccess(true)
                else if (success == AddPackFlow.Result.CANCEL) downloadDialog?.showCancelState() else downloadDialog?.showOops()
            }
        }
    }

    private suspend fun collectSimulateState() {
        // Null states are skipped.
        viewModel.loadEvents.collect { state ->
            if (state != null) {
                onSimulateState(state)
            }
        }
    }

    private suspend fun collectActionState() {
        viewModel.getFlagsState().collect { renderActionState(it) }
    }

    private suspend fun collectStickers() {
        viewModel.getStickerListState().collect { renderStickers(it) }
    }

    private suspend fun collectOperation() {
        viewModel.getUploadEvents().collect { renderOperation(it) }
    }

    /** The sticker grid of the pack. */
    val stickerListController = StickerListAdapter()

    /**
     * The ad currently rendered. updateBannerAd destroys it when a different ad replaces it, and
     * onDestroyView destroys it when the view goes.
     */
    private var bannerAd: AdWrapper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment framework attaches the returned root.
        val b = FragmentPackDetailBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        viewModel = ViewModelProvider(this).get(PackDetailViewModel::class.java)
        viewModel.restoreState(savedInstanceState)
        // Four columns in a vertical staggered grid.
        b.contentRv.layoutManager = StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
        b.contentRv.adapter = stickerListController
        // A tap records a preview event, then opens the preview at that index.
        stickerListController.setOnItemClickListener { index ->
            viewModel.trackStickerPreview()
            openStickerPreview(index)
        }
        b.backBtn.setOnClickListener { requireActivity().finish() }
        b.close.setOnClickListener { requireActivity().finish() }
        b.addButton.setOnClickListener { onAddClick() }
        b.topDownloadBtn.setOnClickListener { viewModel.startDownload(requireActivity()) }
        b.moreBtn.setOnClickListener { shareLink() }
        val owner = viewLifecycleOwner
        // These run on viewLifecycleOwner's scope, so they stop when the view is destroyed and
        // start again with the next view.
        owner.lifecycleScope.launch { ObserveFlowsLambda(this@PackDetailFragment, b)(this) }
        owner.lifecycleScope.launch { ViewModelFlowCollector(this@PackDetailFragment)() }
        owner.lifecycleScope.launch { collectPack() }
        owner.lifecycleScope.launch { collectAddResult() }
        owner.lifecycleScope.launch { collectSimulateState() }
        owner.lifecycleScope.launch { collectActionState() }
        owner.lifecycleScope.launch { collectOperation() }
        // The view model outlives view recreation, so the pack is loaded once per view model. This
        // launch uses the fragment's own scope, so it keeps going if the view is rebuilt
        // meanwhile.
        if (!viewModel.hasInit()) {
            val portal = arguments?.getString("trans_pack_portal")
            lifecycleScope.launch {
                // The pack comes through AppContext under "trans_pack_data" (see ContentOpener.openPackDetail).
                withContext(Dispatchers.IO) { LoadPackSuspend("trans_pack_data", viewModel).runSuspend(this) }
                // The key comes from the local pack's identifier first, then the online pack's,
                // and falls back to an empty string when there is neither.
                val key = viewModel.getLocalPack()?.identifier ?: viewModel.onlinePack?.identifier ?: ""
                viewModel.initData(key, portal, null) { activity?.finish() }
            }
        }
    }

    /** With WhatsApp on the phone an online pack not yet downloaded is downloaded first; else the sheet adds (or says oops). */
    private fun onAddClick() {
        val activity = requireActivity()
        // All three must hold: online source, not yet downloaded, and CreatePackSheetDialog
        // reports an app installed; an online pack already downloaded goes to the sheet path.
        if (viewModel.isOnlineSource() && !viewModel.isDownloadedOnlinePack() && CreatePackSheetDialog.isAnyAppInstalled()) {
            viewModel.onMainAction(activity)
        } else {
            lifecycleScope.launch { addToWhatsAppCoroutine(activity) }
        }
    }

    private val bannerListener = object : AdListenerAdapter() {
        override fun onAdLoaded(adInfo: AdInfo2, adWrapper: AdWrapper?, preload: Boolean) {
            // A null wrapper is ignored, and so is an ad that loads after the view is destroyed.
            adWrapper ?: return
            if (binding != null) showBannerAd(adWrapper)
        }
    }

    override fun onResume() {
        super.onResume()
        // Requested on every resume; onDestroyView releases the same listener.
        viewModel.loadBannerAd(bannerListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::viewModel.isInitialized) {
            viewModel.saveState(outState)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::viewModel.isInitialized) viewModel.releaseBannerAd(bannerListener)
        bannerAd?.let { AdRenderer.destroy(it) }
        bannerAd = null
        binding = null
    }

    fun showLoading(message: String) {
        LoadingDialog.showLoading(requireActivity(), message, true)
    }

    fun showLoading(show: Boolean) {
        // Hiding dismisses with no delay.
        if (show) LoadingDialog.showLoading(requireActivity()) else LoadingDialog.dismissDelayed(requireActivity(), 0L)
    }

    /** The pack is online now: offer its link to share. */
    fun onUploadSuccess() {
        // Returns without sharing when there is no online id.
        val packId = viewModel.getOnlineIdentifier() ?: return
        lifecycleScope.launch {
            val link = viewModel.fetchShareLink()
            // fetchShareLink suspends, and the fragment may be detached by the time it returns, so
            // isAdded is checked before childFragmentManager is used.
            if (!isAdded) return@launch
            SendShareDialog.newShareInstance(
                ShareListProvider.ShareType.PD_SHARE,
                FunctionListFactory.FunctionType.PD_FUNCTION,
                packId,
                viewModel.getShortId(),
                link,
                "pspd1"
            ).show(childFragmentManager, "share")
        }
    }

    fun retryUpload() {
        // The retry goes through the same path as the more button, running
        // UploadObserverCoroutine.
        shareLink()
    }

    private fun shareLink() {
        lifecycleScope.launch { UploadObserverCoroutine(this@PackDetailFragment).invokeCoroutine() }
    }

    fun bridgeBindPackInfo(info: StickerTaskState.PackInfo) {
        renderPack(info)
    }

    suspend fun applyAdVisibility(value: Boolean) {
        // A fresh collector on each call; it keeps no state of its own.
        AdVisibilityCollector().emit(value)
    }

    private fun renderPack(info: StickerTaskState.PackInfo?) {
        // Skips when the view is gone or the info is null; only the title is set.
        val b = binding ?: return
        info ?: return
        b.title.text = info.name
    }

    private fun showDownloadDialog() {
        val dialog = DownloadDialogFragment.newInstance(DownloadDialogFragment.DownloadType.PACK)
        // An empty portal when the argument is absent.
        dialog.portal = arguments?.getString("trans_pack_portal") ?: ""
        downloadDialog = dialog
        // Clearing the field on close makes the next add or download START create a new sheet.
        dialog.setOnCloseAction { downloadDialog = null }
        // The cancel state's Retry asks WhatsApp again.
        dialog.setOnAddMoreListener { lifecycleScope.launch { addToWhatsAppCoroutine(requireActivity()) } }
        // The fail state's Retry downloads the pack again.
        dialog.setOnRetryAction { viewModel.startDownload(requireActivity()) }
        dialog.show(childFragmentManager, "download")
    }

    private fun updateBannerAd(ad: AdWrapper) {
        // The identity check keeps a re-render of the same wrapper from destroying it.
        bannerAd?.let { if (it !== ad) AdRenderer.destroy(it) }
        bannerAd = ad
    }

    /** Drives the download sheet through the states of the pack download. */
    private fun onSimulateState(state: StickerTaskState.PackCollectState) {
        // START creates or reuses the sheet just as the add flow does, but with the DOWNLOAD
        // source. PROGRESS is ignored, UI_SUCCESS also refreshes the state, and LIMIT only toasts
        // without touching the sheet.
        when (state.status) {
            StickerTaskState.SaveStatus.START -> {
                if (downloadDialog?.isAdded != true) showDownloadDialog() else downloadDialog?.showPreparing()
                downloadDialog?.setSource(SimulateController.SimulateOperate.DOWNLOAD)
            }
            StickerTaskState.SaveStatus.PROGRESS -> Unit
            StickerTaskState.SaveStatus.CONNECT -> downloadDialog?.startConnect()
            StickerTaskState.SaveStatus.SAVE_SUCCESS -> downloadDialog?.saveImage()
            StickerTaskState.SaveStatus.UI_SUCCESS -> {
                downloadDialog?.showSuccess(true)
                viewModel.refreshState()
            }
            StickerTaskState.SaveStatus.FAIL -> downloadDialog?.showFailAsync()
            StickerTaskState.SaveStatus.LIMIT ->
                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.download_failed)
        }
    }

    private fun renderActionState(flags: StickerTaskState.Flags) {
        val b = binding ?: return
        // The same condition, read-only and not downloaded, picks the download label and shows the
        // top download button; otherwise the label is add to WhatsApp and the button is gone.
        b.addTitle.setText(
            if (flags.readOnly && !flags.downloaded) R.string.add_to_download else R.string.add_to_whatsapp
        )
        // Disabled once the pack is added.
        b.addButton.isEnabled = !flags.added
        b.topDownloadBtn.visibility = if (flags.readOnly && !flags.downloaded) View.VISIBLE else View.GONE
    }

    /** A tapped sticker opens the preview pager over the pack's stickers. */
    private fun openStickerPreview(index: Int) {
        // Stickers are turned into strings; getOrNull passes null for an out-of-range index
        // instead of throwing.
        val stickers = ArrayList(stickerListController.stickers.map { it.toString() })
        val online = viewModel.getOnlinePack()
        StickerPreviewActivity.launch(requireContext(), stickers.getOrNull(index), stickers, null,
            viewModel.isOnlineSource(), viewModel.getLocalPack()?.isAnimatedStickerPack ?: (online?.anim == 1),
            arguments?.getString("trans_pack_portal"), online?.isHD ?: -1, online?.anim ?: -1, online?.ralreLin)
    }

    private fun renderStickers(list: StickerTaskState.PackStickers) {
        stickerListController.setData(list.hasMore, list.stickers)
    }

    private fun renderOperation(event: StickerTaskState.PackDownloadEvent) {
        // SUCCESS refreshes the state, FAIL and LIMIT toast, and any other status is ignored.
        when (event.status) {
            StickerTaskState.DownloadStatus.SUCCESS -> viewModel.refreshState()
            StickerTaskState.DownloadStatus.FAIL, StickerTaskState.DownloadStatus.LIMIT ->
                ToastUtils.showShortToastRes(AppContext.getContext(), R.string.download_failed)
            else -> Unit
        }
    }

}
