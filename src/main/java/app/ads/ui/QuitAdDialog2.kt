/*
 * Shows a non-cancelable quit dialog that offers either a search or a create shortcut, plus an
 * optional native ad. newInstance stores the operation-panel flag in the arguments, onCreate reads
 * it back, onCreateView inflates the binding, and onViewCreated calls setupViews, which wires the
 * buttons and renders the ad held in sticker. Callers set sticker and the callback properties
 * directly on the instance. These properties are not in the arguments bundle, so they are lost if
 * the system recreates the fragment. The binding is non-null only between onCreateView and
 * onDestroyView.
 */
package app.ads.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.ads.AdRenderer
import app.binding.QuitNativeAdBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import ad.manager.PlacementNames
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import admodel.AdWrapper
import android.content.DialogInterface
import android.view.Window

class QuitAdDialog2 : DialogFragment() {

    private var binding: QuitNativeAdBinding? = null
    /**
     * Throws IllegalStateException if used outside the view lifecycle, for example from a click or
     * coroutine that runs after onDestroyView.
     */
    private val requireBinding get() = checkNotNull(binding)

    /**
     * Must be set before onViewCreated runs. If it is null at that point, no ad is rendered and
     * adLayout keeps the visibility from its layout.
     */
    var sticker: AdWrapper? = null

    var onConfirm: (() -> Unit)? = null

    var onSkip: (() -> Unit)? = null

    // for operation panel in top, move the operation panel to the top of the content.
    private var operationPanelInTop = false

    /**
     * Invoked from onDismiss, so it fires for every dismissal, including the ones started by the
     * quit, search and create buttons.
     */
    var onDismissed: (() -> Unit)? = null

    private fun setupViews() {
        requireBinding.quitButton.setOnClickListener(::onConfirmClick)
        if (mode == QuitMode.Mode.SEARCH) {
            requireBinding.quitTitle.text = getString(R.string.quit_ad_dialog_confirm_search)
            requireBinding.cancelText.text = getString(R.string.main_make_button_search_title)
            requireBinding.cancelButton.setOnClickListener(::onSearchClick)
        } else {
            requireBinding.quitTitle.text =
                getString(R.string.can_t_find_the_right_sticker_create_your_own)
            requireBinding.cancelText.text = getString(R.string.create_now)
            requireBinding.cancelButton.setOnClickListener(::onCreateClick)
        }
        if(operationPanelInTop) {
            // Moves the second child of actualContent to the front. For example, children [A, B,
            // C] become [B, A, C]. This needs at least two children.
            val cancelItem = requireBinding.actualContent.getChildAt(1)
            requireBinding.actualContent.removeViewAt(1)
            requireBinding.actualContent.addView(cancelItem, 0)
        }
        loadNativeAd(sticker)
    }

    private fun onConfirmClick(v: View) {
        // The dialog is dismissed first, and then onConfirm runs.
        dismiss()
        onConfirm?.invoke()
    }

    private fun onSearchClick(v: View) {
        dismiss()
        Analytics.logEvent("Main_Quit_Search")
        // Passes the companion requestCode, which is 8.
        ToolsMakerProcess.getInstance().apply { openLandeVan(requireActivity(), requestCode) }
    }

    private fun onCreateClick(v: View) {
        dismiss()
        Analytics.logEvent("Main_Quit_Tool_Click")
        // If the fragment is already detached, activity is null and nothing is opened, but the
        // event has still been logged.
        activity?.let {
            ToolsMakerProcess.getInstance().openGalleryByManager(
                it.supportFragmentManager,
                portal = "QuitAD"
            )
        }
    }

    private fun loadNativeAd(ad: AdWrapper?) {
        if (ad == null) return
        // The coroutine is bound to the view lifecycle, so it is cancelled when the view is
        // destroyed. adLayout becomes visible only after renderInContainer returns.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Render Ad view
            AdRenderer.renderInContainer(
                context,
                requireBinding.adRoot,
                LayoutInflater.from(context).inflate(R.layout.ads_quit_native_view, null),
                ad, PlacementNames.getMiOrQdlgPlacement()
            )
            requireBinding.adLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传入的参数
        arguments?.let {
            // Falls back to false when the arguments or the key are missing.
            operationPanelInTop = it.getBoolean(ARG_OPERATION_PANEL_IN_TOP, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The title feature must be removed before the dialog content is set. The transparent
        // background leaves only the inflated layout's own background visible.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        binding = QuitNativeAdBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references. Any requireBinding access after this point throws.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }

    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val params = window?.attributes

        // Applied in onResume, once the dialog window exists: full width, height wrapping the
        // content, centered on screen.
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.CENTER
        window?.attributes = params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps no longer dismiss the dialog, so only the buttons or code
        // can close it.
        dialog?.setCancelable(false)
        setupViews()
    }

    private val mode = QuitMode.INSTANCE.mode

    companion object Factory {
        private const val ARG_OPERATION_PANEL_IN_TOP = "operation_panel_in_top"

        val requestCode = 8

        /**
         * Delegates to newInstance, so both factories produce identical arguments.
         */
        fun create(operationPanelInTop: Boolean): QuitAdDialog2 = newInstance(operationPanelInTop)

        fun newInstance(operationPanelInTop: Boolean): QuitAdDialog2 {
            val fragment = QuitAdDialog2()
            val args = Bundle()
            args.putBoolean(ARG_OPERATION_PANEL_IN_TOP, operationPanelInTop)
            fragment.arguments = args
            return fragment
        }
    }
}
