/*
 * Bottom sheet shown while stickers are prepared, with a preparing frame, a success frame switched
 * in by showSuccess, and an ad slot. Once the view exists it wires the close button, shows the
 * preparing state, then asks AdManager to load the download-dialog placement with adListener,
 * whose callback renders the wrapper it receives. onDestroy removes that listener from AdManager's
 * cache. Instances come from newInstance so the type argument is set before readType reads it
 * lazily.
 */
package app.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import admodel.AdInfo2
import admodel.AdWrapper
import app.binding.DialogAvatarDownloadBinding
import ad.manager.AdPlacements
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import ad.manager.AdManager

class StickerLoadingSheet : BottomSheetDialogFragment() {

    /**
     * Both adInfo and adListener are built at construction, so they exist before
     * registerAdListener and onDestroy use them.
     */
    private val adInfo = AdConfig.getAdInfo(
        AdPlacements.downloadDialog()
    )
    private lateinit var binding: DialogAvatarDownloadBinding
    /**
     * Lazy, so arguments are read on first use, after newInstance has set them.
     */
    private val type by lazy { readType() }

    companion object Factory {
        fun newInstance(type: String): StickerLoadingSheet {
            val sheet = StickerLoadingSheet()
            val bundle = Bundle()
            bundle.putString("BUNDLE_TYPE", type)
            sheet.arguments = bundle
            return sheet
        }
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = DialogAvatarDownloadBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.getInstance().removeCacheListener(
            adListener
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        registerAdListener()
    }

    private fun setupViews() {
        binding.closeButton.setOnClickListener {
            dismiss()
        }
        showPreparing()
    }

    private fun registerAdListener() {
        AdManager.getInstance().loadAdWithCallback(
            adInfo,
            adListener
        )
    }

    private val adListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(
            adInfo: AdInfo2,
            adWrapper: AdWrapper,
            isFallback: Boolean
        ) {
            // Rendering is posted to the UI thread; when the fragment has no activity the callback
            // does nothing.
            activity?.runOnUiThread {
                renderAd(adWrapper)
            }
        }
    }

    private fun showPreparing() {
        binding.preparingFrame.visibility = View.VISIBLE
        binding.successFrame.visibility = View.GONE
        // Only the add_wa type changes the title; other types keep the layout's default text.
        if (type == "add_wa") {
            binding.prepareTitle.text = getString(
                R.string.preparing_sticker
            )
        }
    }

    fun showSuccess() {
        binding.preparingFrame.visibility = View.GONE
        binding.successFrame.visibility = View.VISIBLE
    }

    private fun renderAd(adWrapper: AdWrapper) {
        // Clears any earlier ad first, so repeated callbacks leave a single ad in the container.
        binding.adContainer.removeAllViews()
        AdRenderer.renderInContainer(
            context,
            binding.adContainer,
            null,
            adWrapper,
            adWrapper.getAdKey()
        )
        binding.adFrame.visibility = View.VISIBLE
    }

    private fun readType(): String {
        // The default covers a missing key and the elvis covers null arguments, so the result is
        // never null and falls back to download.
        return arguments?.getString(
            "BUNDLE_TYPE",
            "download"
        ) ?: "download"
    }

    override fun dismiss() {
        // Every dismiss uses the state-loss variant, so closing after the host saved its state
        // does not throw.
        dismissAllowingStateLoss()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The sheet is added through its own transaction.
        val ft = manager.beginTransaction()
        ft.add(
            this,
            tag
        )
        // Lets the sheet be shown after state is saved, at the cost of the add being lost if the
        // activity is later restored.
        ft.commitAllowingStateLoss()
    }
}
