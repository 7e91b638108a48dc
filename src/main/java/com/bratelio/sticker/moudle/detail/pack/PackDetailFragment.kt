package com.bratelio.sticker.moudle.detail.pack

import app.ads.AdRenderer
import admodel.AdWrapper
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import core.AppContext
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import databinding.FragmentPackDetailBinding
import device.DeviceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.activity.DefaultListener
import packdetail.DownloadDialogFragment
import app.packdetail.PackDetailViewModel
import app.sticker6.SimulateController
import app.util.ToastUtils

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

    private var binding: FragmentPackDetailBinding? = null

    lateinit var viewModel: PackDetailViewModel

    private var downloadDialog: DownloadDialogFragment? = null

    inner class TurnSuccessCallback(private val pack: OnlineStickerPack) : ResultCallback {
        override fun onError(result: com.bratelio.sticker.http.Result) {

        }

        override fun onSuccess(result: com.bratelio.sticker.http.Result) {
            pack.state = 300
            viewModel.refreshUiState()
            ToastUtils.showLongToastRes(AppContext.getContext(), R.string.mine_sticker_or_pack_turn_success)
        }
    }

    inner class LoginReturnListener : DefaultListener() {
        override fun onIdReceived(type: String) {
            if ("LOGIN_RETURN_MINE_TAG" == type) {
                viewModel.uploadPack(requireActivity())
            }
        }

        override fun onCountChanged(count: Int) {
            super.onCountChanged(count)
            // Only a count of exactly 2 triggers the upload; every other count is ignored.
            if (count != 2) {
                return
            }
            viewModel.uploadPack(requireActivity())
        }
    }

    inner class AdVisibilityCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Binding may be null once the view is gone, and the update is skipped then.
            binding?.let {
                it.signalInstallButton?.visibility =
                    if (value) View.VISIBLE else View.GONE
            }
            // On unsupported devices the no-watermark button is shown exactly when the install
            // button is hidden.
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
        // The first call creates the dialog. Later calls reuse it and reset it to the prepare
        // stage.
        if (downloadDialog == null) {
            showDownloadDialog()
        } else {
            downloadDialog?.showPrepare()
        }
        downloadDialog?.setDownloadSource(SimulateController.SimulateOperate.ADD_WA)
        // Each stage stays on screen for two seconds, so the pack is added about four seconds
        // after the call. Cancelling the coroutine during either delay stops it before anything is
        // added.
        delay(2000)
        downloadDialog?.startConnect()
        delay(2000)
        viewModel.addPackToCollection(activity)
    }

    private fun showBannerAd(ad: AdWrapper) {
        binding!!.adContainer.removeAllViews()
        updateBannerAd(ad)
        binding!!.adContainer.visibility = View.VISIBLE
        binding!!.adPlaceholder.visibility = View.GONE
        val view = View.inflate(requireContext(), R.layout.ads_banner_content, null)
        AdRenderer.render(activity, binding!!.adContainer, view, ad, "pdb1")
    }

    private suspend fun collectPack() {
        // collect suspends while the flow is active, so each collector needs its own coroutine.
        viewModel.packFlow.collect { renderPack(it) }
    }

    // Forwards the result to the download dialog only while it is on screen.
    private suspend fun collectAddResult() {
        viewModel.addResultFlow.collect { success ->
            if (downloadDialog?.dialog?.isShowing == true) {
                downloadDialog?.showResult(success)
            }
        }
    }

    private suspend fun collectSimulateState() {
        viewModel.simulateStateFlow.collect { state ->
            if (state != null) {
                onSimulateState(state)
            }
        }
    }

    private suspend fun collectActionState() {
        viewModel.actionStateFlow.collect { renderActionState(it) }
    }

    private suspend fun collectStickers() {
        viewModel.stickersFlow.collect { renderStickers(it) }
    }

    private suspend fun collectOperation() {
        viewModel.operationFlow.collect { renderOperation(it) }
    }

}
