/*
 * Presents a bottom sheet that starts in a preparing state, switches to a success state when
 * showSuccess is called, and fills an ad container from an ad-manager callback. Instances come
 * from create, which stores a type string in the arguments; the lazily read type only changes the
 * preparing title. onViewCreated sets up the views and then registers adListener with AdManager
 * using adInfo, which is resolved when the fragment is constructed; onDestroy unregisters the same
 * listener. The listener moves to the UI thread through the host activity before touching views.
 */
package app.dialogs

import ad.manager.AdManager
import androidx.fragment.app.FragmentManager
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import admodel.AdInfo2 as AdInfo
import admodel.AdWrapper
import app.binding.DialogAvatarDownloadBinding
import ad.manager.AdPlacements
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class AdSheetDialog : BottomSheetDialogFragment() {
    private lateinit var binding: DialogAvatarDownloadBinding
    /**
     * Resolved once per instance at construction from the default placement, and used only when
     * the ad load is requested.
     */
    private val adInfo = AdConfig.getAdInfo(AdPlacements.getDefault())
    /**
     * Lazy so the arguments set by create are read after attachment; missing arguments or a
     * missing key both give "download", while create("add_wa") gives "add_wa".
     */
    private val type: String by lazy { arguments?.getString("BUNDLE_TYPE", "download") ?: "download" }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAvatarDownloadBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun dismiss() {
        // Uses the state-loss variant so a close click after the host has saved its state does not
        // throw.
        dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same listener object passed in registerAdListener.
        AdManager.getInstance().removeCacheListener(adListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the preparing state first, so any ad callback arriving after registration finds the
        // frames already initialised.
        bindListeners()
        registerAdListener()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from the base show call is swallowed, and the fragment is then added by
        // its own transaction below.
        try {
            super.show(null!! as FragmentManager, tag)
        } catch (e: Exception) {
        }
        // Added through a state-loss tolerant commit so showing late does not crash
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Public entry point; it must run after onCreateView, because the lateinit binding throws if
     * it is read earlier.
     */
    fun showSuccess() {
        binding.preparingFrame.visibility = View.GONE
        binding.successFrame.visibility = View.VISIBLE
    }

    private fun bindListeners() {
        binding.closeButton.setOnClickListener { dismiss() }
        showPreparing()
    }

    private fun registerAdListener() {
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener)
    }

    private fun showPreparing() {
        binding.preparingFrame.visibility = View.VISIBLE
        binding.successFrame.visibility = View.GONE

        // Only "add_wa" replaces the title; every other type keeps the layout's default text.
        if (type == "add_wa") {
            binding.prepareTitle.text = getString(R.string.preparing_sticker)
        }
    }

    private fun showAd(ad: AdWrapper) {
        // Clears earlier ad views so a repeated callback does not stack ads.
        binding.adContainer.removeAllViews()
        // The placement id comes from the wrapper itself, not from adInfo.
        AdRenderer.renderInContainer(context, binding.adContainer, null, ad, ad.placementId)
        binding.adFrame.visibility = View.VISIBLE
    }



    private val adListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo, adWrapper: AdWrapper, retry: Boolean) {
            // Returns without rendering when the fragment is no longer attached to an activity.
            val activity = activity ?: return
            activity.runOnUiThread {
                showAd(adWrapper)
            }
        }
    }

    companion object {
        /**
         * Stores the type under "BUNDLE_TYPE", the same key the lazy type property reads.
         */
        fun create(type: String): AdSheetDialog {
            val result = AdSheetDialog()
            val args = Bundle()
            args.putString("BUNDLE_TYPE", type)
            result.arguments = args
            return result
        }
    }
}
