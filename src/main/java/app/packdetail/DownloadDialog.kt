/*
 * Shows a bottom sheet that takes the user through preparing, connecting, success, failure,
 * cancelled and oops states for adding or downloading content, and shows a native ad inside it.
 * The host creates it with FACTORY.newInstance, registers callbacks through the setters, shows it,
 * and then drives it by calling the state methods. Each state method sets `state`, toggles the
 * view areas, stores a numeric code in the close button's tag and sets whether the sheet can be
 * cancelled. onStart and onStop attach and detach the ad listener, and the load callback renders
 * the ad and slides the sheet up. Closing and dismissing share the dismissedByAction flag so that
 * the close action runs once.
 */
package app.packdetail

import app.ads.AdConfig
import app.ads.AdRenderer
import ads.AdHelper
import app.ads.listener.AdListenerAdapter
import ad.manager.AdManager
import adremover.AdRemover
import admodel.AdInfo2
import admodel.AdType
import admodel.AdWrapper
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import core.AppContext
import app.binding.DialogSimulateDownloadBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.dpToPxFloat
import com.bratelio.sticker.utils.extensions.isFastClick
import com.bratelio.sticker.utils.extensions.launchInViewLifecycle
import com.bratelio.sticker.utils.extensions.setGone
import dialog.WarningDialog
import sticker.dialogs.FindDownloadDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.ProLauncher
import logging.Logger
import prefs.Prefs
import app.sticker6.SimulateController.SimulateOperate
import app.ugc.CloudStorageManager
import events.Analytics
import app.util.GuideDialogFragment
import app.util.ToastUtils
import java.io.File

/**
 * Host code configures it before it is shown. setSource must come before the view is created,
 * because setupViews picks titles and texts from the source at that point.
 */
class DownloadDialog : BottomSheetDialogFragment() {

    companion object FACTORY {
        private const val LOG_TAG = "DownloadDialog"

        /**
         * Only the type code goes into the arguments, and onCreate reads it back through
         * DownloadType.fromCode. All other settings live in fields and are set through the
         * setters.
         */
        fun newInstance(
            type: DownloadType,
        ): DownloadDialog = DownloadDialog().apply {
            arguments = Bundle().apply {
                putInt("type", type.code)
            }
        }
    }

    /**
     * This and the other nullable actions below are callbacks registered by the host, and each one
     * is invoked with ?. so an unset action is skipped. They are fired by button clicks, by
     * onViewCreated (shown action) and by the dismiss path (close action).
     */
    private var onRetryAction: (() -> Unit)? = null

    private var onShownAction: (() -> Unit)? = null
    private var onAddMoreAction: (() -> Unit)? = null
    private var onHowCallback: ((View) -> Unit)? = null
    private var onBackAction: (() -> Unit)? = null
    private var onAddAction: (() -> Unit)? = null

    fun setOnHowToListener(listener: ((View) -> Unit)?) {
        this.onHowCallback = listener
    }

    fun setOnBackAction(listener: (() -> Unit)?) {
        this.onBackAction = listener
    }

    private var onCloseAction: (() -> Unit)? = null

    // Set when the close button has already run the close action before dismissing, so the
    // dismiss listener does not run it again. Other dismissals still run it once.
    private var dismissedByAction = false

    /**
     * Read once in setupViews to choose the visibility of activeBtn. Nothing in this class changes
     * it.
     */
    private var showActive = true

    /**
     * Sent as the "portal" analytics parameter and passed to FindDownloadDialog when the
     * how-to-find help is opened.
     */
    var portal: String = ""
    private var downloadSource: SimulateOperate? = null

    /**
     * These are kept as function values so bindHowButtons can attach the same listener instance to
     * three views. Each one forwards the clicked view to the private handler.
     */
    private val onHowFindClick: (View) -> Unit = { view ->
        onHowFindClick(view)
    }

    private val onHowUseClick: (View) -> Unit = { view ->
        onHowUseClick(view)
    }

    enum class DownloadType(val code: Int) {
        /**
         * The codes travel through the fragment arguments. Code 6 is not used by any entry.
         */
        PACK(0), STICKER(1), STYLE(2), PREVIEW(3), CEREATE(4), EDITOR(5), UCROP(7), MIX_EMOJI(17);

        companion object {
            /**
             * Codes that match no entry, and null, fall back to PACK. For example, 6 gives PACK,
             * and 0 also reaches PACK through the else branch.
             */
            fun fromCode(code: Int?): DownloadType {
                return when (code) {
                    STICKER.code -> STICKER
                    STYLE.code -> STYLE
                    PREVIEW.code -> PREVIEW
                    CEREATE.code -> CEREATE
                    EDITOR.code -> EDITOR
                    UCROP.code -> UCROP
                    MIX_EMOJI.code -> MIX_EMOJI
                    else -> PACK
                }
            }
        }
    }

    /**
     * onViewCreated reads this value and re-shows OOPS if it was set before the view existed.
     */
    enum class DownloadState {
        PREPARE, CONNECT, SUCCESS, FAIL, CANCEL, OOPS
    }

    /**
     * Mirrors DialogFragment.isCancelable so the value can be logged. setDialogCancelable sets
     * both together.
     */
    private var cancelable = false

    private var type: DownloadType? = null

    /**
     * Both subtitle loops check this flag on every pass. The connect loop keeps running while it
     * is true and the prepare loop while it is false, so changing it ends the other loop at its
     * next check.
     */
    private var connecting = false

    private val mainHandler = Handler(Looper.getMainLooper())
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var binding: DialogSimulateDownloadBinding? = null
    /**
     * Non-null accessor that throws if it is used while binding is null, for example after
     * onDestroyView. Code that may run late uses `binding` with an early return instead.
     */
    private val bind: DialogSimulateDownloadBinding get() = binding!!

    private var successPlayAnim = false

    private var state: DownloadState = DownloadState.PREPARE

    private var downloadTask: DownloadTask? = null

    fun setSource(source: SimulateOperate?) {
        this.downloadSource = source
    }

    fun getDownloadSource(): SimulateOperate? {
        return downloadSource
    }

    /**
     * Acts only in states other than fail (tag 3), prepare (0) and connect (1), and in those it
     * passes false to setGone on the success area. showSuccess sets the tag to 2 before calling
     * this, so in that path the success area is shown. The force argument is not read.
     */
    private fun hideSuccessArea(force: Boolean) {

        val b = binding ?: return

        if (b.closeBtn.tag == 3
            || b.closeBtn.tag == 0
            || b.closeBtn.tag == 1) {
            return
        }

        b.successArea.setGone(false)
    }

    private var payload: Any? = null

    private var fileName: String? = null

    private fun onHowFindClick(view: View) {
        // The event prefix depends on whether this is a download or an add. For example, the
        // source DOWNLOAD logs "DownloadDlg_Howfind_Click".
        val eventPrefix = if (isDownloadSource()) "DownloadDlg" else "AddDlg"
        Analytics.logEvent("${eventPrefix}_Howfind_Click", mapOf("portal" to portal))
        // The flag passed is true for every type except STICKER, including a null type.
        FindDownloadDialog.show(childFragmentManager, type != DownloadType.STICKER, portal)
    }

    private fun onHowUseClick(view: View) {
        val eventPrefix = if (isDownloadSource()) "DownloadDlg" else "AddDlg"
        // This event always reports the fixed portal "Add_succDLG" instead of the `portal` field.
        Analytics.logEvent("${eventPrefix}_Howuse_Click", mapOf("portal" to "Add_succDLG"))
        GuideDialogFragment.show(childFragmentManager)
    }

    /**
     * Wires every button to its handler and sets the texts that depend on the source. It also
     * replaces the dialog's dismiss listener and hooks the sheet behaviour. It runs once per view,
     * from onViewCreated.
     */
    private fun setupViews() {
        bind.retryBtn.setOnClickListener { onRetryClick(it) }
        bind.activeBtn.visibility = if (!showActive) View.GONE else View.VISIBLE
        bind.activeBtn.setOnClickListener { onAddClick(it) }
        bind.activeMakeMore.setOnClickListener { onDoneClick(it) }
        bind.activeMakeMore.setOnClickListener { onDoneClickSecond(it) }
        bind.closeBtn.setOnClickListener { onCloseClick(it) }
        bind.cancelActiveBtn.setOnClickListener { onAddMoreClick(it) }
        bind.prepareTitle.text = getString(if (isDownloadSource()) R.string.downloading else R.string.simulate_dialog_connect_title)

        bind.addFailTv.setText(if (isDownloadSource()) R.string.download_failed_short else R.string.add_fail)

        setWarningText()
        bind.successTitle.text =
            getString(if (isDownloadSource()) R.string.download_succ else R.string.added_successfully)

        bind.oopsActiveBtn.setOnClickListener { onRateClick(it) }

        // Dismissals from any cause, such as back, a tap outside or dismissAllowingStateLoss,
        // reach onDismissListener. That listener runs the close action unless a button has already
        // run it.
        dialog?.setOnDismissListener { onDismissListener(it) }

        // Looks up the Material bottom sheet container inside the dialog window. Only when that
        // container is a FrameLayout are the callback registered and the behaviour stored. If it
        // is not, onResume and the expand callback do nothing.
        val sheet = dialog?.window?.decorView?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (sheet is FrameLayout) {
            val behavior = BottomSheetBehavior.from(sheet)
            behavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior
        }
    }

    /**
     * PACK and STYLE use the pack warning. Every other type, including a null type, uses the
     * sticker warning, and both warning views get the same string.
     */
    private fun setWarningText() {
        val string = getString(
            when (type) {
                DownloadType.PACK -> R.string.simulate_dlg_pack_warining
                DownloadType.STYLE -> R.string.simulate_dlg_pack_warining
                else -> R.string.simulate_dlg_sticker_warining
            }
        )
        bind.warningText.text = string
        bind.cancelWarningText.text = string
    }

    private fun onRetryClick(view: View) {
        onRetryAction?.invoke()
    }

    private fun onAddClick(v: View) {
        // isFastClick drops rapid repeat taps. This dismissal does not set dismissedByAction, so
        // onDismissListener still runs the close action afterwards.
        if (v.isFastClick()) return
        onAddAction?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onDoneClick(v: View) {
        if (v.isFastClick()) return

        onBackAction?.invoke()
        dismissAllowingStateLoss()
    }

    private fun onDoneClickSecond(v: View) {

        if (v.isFastClick()) return
        onBackAction?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * Closing in the CEREATE type skips the analytics event and the warning, and closes at once.
     * Every other type logs the state code kept in the close button's tag, or -1 when the tag is
     * not an Int.
     */
    private fun onCloseClick(view: View) {

        if (type == DownloadType.CEREATE) {
            onCloseAction?.invoke()
            dismissedByAction = true
            dismissAllowingStateLoss()
            return
        }

        Analytics.logEvent("AddDialog_Close", mapOf("status" to ((bind.closeBtn.tag as? Int) ?: -1).toString()))

        // Sets dismissedByAction before dismissing, so onDismissListener does not run the close
        // action a second time.
        fun onDone() {
            onCloseAction?.invoke()
            dismissedByAction = true
            dismissAllowingStateLoss()
        }

        // While preparing or connecting, warn before closing (a limited number of times)
        if ((bind.closeBtn.tag == 0 || bind.closeBtn.tag == 1) && activity != null) {
            // The warning is shown at most three times across sessions, because the counter is
            // kept in Prefs. With counts 0, 1 and 2 the warning appears and the count goes up.
            // From a count of 3 the sheet closes immediately.
            val warningCount = Prefs.getInstance().getInt("downloading_warning_tip_show_count")
            if (warningCount >= 3) {
                onDone()
                return
            }

            // The counter goes up before the warning is shown, so a warning that is dismissed
            // without confirming still counts toward the limit.
            Prefs.getInstance().increment("downloading_warning_tip_show_count")

            val warningDialog = WarningDialog(activity)
            warningDialog.setTitle(getString(R.string.warning_tip))
            warningDialog.setMessage(getString(R.string.download_sheet_close_tip))
            warningDialog.hideNegativeButton()
            // Only confirming closes the sheet. The negative button is hidden, so leaving the
            // warning any other way keeps the sheet open.
            warningDialog.setOnConfirmListener {
                warningDialog.dismiss()
                onDone()
            }
            warningDialog.show()
            return
        }

        onDone()
    }

    private fun onAddMoreClick(view: View) {
        if (view.isFastClick()) return
        onAddMoreAction?.invoke()
    }

    /**
     * Opens a fixed store page through ProLauncher from the oops state's button. requireActivity
     * throws if the fragment is detached.
     */
    private fun onRateClick(view: View) {
        if (view.isFastClick()) return
        ProLauncher.open(requireActivity(), "https://play.google.com/store/apps/details?id=com.whatsapp", true)
    }

    /**
     * Only DOWNLOAD and NO_WATER count as downloads. A null source and any other value take the
     * add wording, the add analytics prefix and the how-to-use help.
     */
    private fun isDownloadSource() = when (downloadSource) {
        SimulateOperate.DOWNLOAD -> true
        SimulateOperate.NO_WATER -> true
        else -> false
    }

    /**
     * Runs only when onStop has cleared the window animations and the fragment is currently
     * resumed. It then puts the sheet style's animations back and clears the flag, so the restore
     * happens at most once per stop.
     */
    private fun restoreWindowAnimations() {
        if (needsAnimReset && resumed) {
            dialog?.window?.setWindowAnimations(R.style.BottomSheetSelfStyle)
            needsAnimReset = false
        }
    }

    /**
     * Removes the pending animation restore and the sheet callback, and cancels any ad slide
     * animator kept in adroot's tag. After binding is nulled, the state methods that use `binding`
     * become no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        mainHandler.removeCallbacksAndMessages(null)
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)

        try {
            (binding?.adroot?.tag as? Animator)?.cancel()
        } catch (_: Throwable) {
        }

        binding = null
    }

    /**
     * Set in onResume and cleared in onStop. restoreWindowAnimations checks it before restoring.
     */
    private var resumed = false

    /**
     * Set on API 28 and above when onStop clears the window animations.
     */
    private var needsAnimReset = false

    /**
     * Setting isCancelable false blocks back presses and taps outside from cancelling the dialog.
     * The prepare and connect states pass false, and every other state passes true.
     */
    private fun setDialogCancelable(cl: Boolean) {
        this.cancelable = cl
        this.isCancelable = cl
        Logger.d(LOG_TAG, "dlg dlgCancelable = $cancelable")
    }

    /**
     * Called from showSuccess. The label, the container and both icons all open the same help:
     * find for downloads, use for adds.
     */
    private fun bindHowButtons() {

        if (isDownloadSource()) {

            bind.tipsHow.text = resources.getString(R.string.how_to_find)

            bind.howContainer.setOnClickListener(onHowFindClick)
            bind.icHow.setOnClickListener(onHowFindClick)
            bind.icSuccess.setOnClickListener(onHowFindClick)
        } else {

            bind.tipsHow.text = resources.getString(R.string.how_to_use)

            bind.howContainer.setOnClickListener(onHowUseClick)
            bind.icHow.setOnClickListener(onHowUseClick)
            bind.icSuccess.setOnClickListener(onHowUseClick)
        }
    }


    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * A missing arguments bundle leaves `type` null. A bundle without the key makes getInt return
     * 0, which is PACK.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val code = it.getInt("type")
            type = DownloadType.fromCode(code)
        }

        // Chooses the ad placement from the type. A null type and STICKER both fall to the else
        // placement, and PACK, STYLE and CEREATE share one placement.
        adPlacement = when (type) {
            DownloadType.PACK -> "pdd1"
            DownloadType.STYLE -> "pdd1"
            DownloadType.EDITOR -> "edd1"
            DownloadType.UCROP -> "ndd1"
            DownloadType.PREVIEW -> "spd1"
            DownloadType.CEREATE -> "pdd1"
            DownloadType.MIX_EMOJI -> "madd1"
            else -> "sdd1"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = DialogSimulateDownloadBinding.inflate(inflater, container, false)
        return bind.root
    }

    /**
     * Any state other than OOPS that was set before the view existed is replaced here by the
     * preparing state. The shown action runs after the first state is drawn.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        if (state == DownloadState.OOPS) {
            showOops()
        } else {
            showPreparing()
        }
        onShownAction?.invoke()
    }

    /**
     * Whenever the sheet settles in the collapsed state it is expanded again, so it never rests
     * half open.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }
    }

    private var adPlacement: String? = null

    private var adWrapper: AdWrapper? = null

    /**
     * The ad is rendered from the load-failed callback, using the wrapper that the callback passes
     * in. That wrapper is kept so onStop can destroy it.
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo2, adWrapper: AdWrapper, autoLoad: Boolean) {
            this@DownloadDialog.adWrapper = adWrapper
            showAd(adWrapper)
        }

        override fun onAdShown(adWrapper: AdWrapper) {
            // Once an ad has been shown, another one is preloaded for the same placement.
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo(adPlacement))
        }
    }


    /**
     * Paired with onStop, so the listener is attached only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()

        val adInfo = AdConfig.getAdInfo(adPlacement)
        AdManager.getInstance().addAdListener(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()

        AdManager.getInstance().removeAdListener(adListener)
        AdHelper.destroyAd(adWrapper)
        adWrapper = null

        resumed = false

        // On API 28 and above the window animations are cleared while the sheet is stopped.
        // restoreWindowAnimations reapplies the style 500 ms after the next onResume.
        if (Build.VERSION.SDK_INT >= 28) {
            needsAnimReset = true
            val window = dialog?.window
            window?.setWindowAnimations(-1)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // This delayed post is removed in onDestroyView, so it cannot run after the view is
        // destroyed.
        mainHandler.postDelayed({
            restoreWindowAnimations()
        }, 500)

        bottomSheetBehavior?.let {
            it.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    /**
     * Every dismiss goes through the state-loss-tolerant path, so dismissing after the state is
     * saved does not throw.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    private var outputFile: File? = null

    /**
     * Null is ignored and the previous file is kept. setDownloadSource, setPendingName and
     * setFileName follow the same rule.
     */
    fun setOutputFile(file: File?) {

        file ?: return

        outputFile = file
    }

    /**
     * The view changes are dispatched to the main thread, while the state fields change at once.
     * Setting the tag to 2 lets hideSuccessArea show the success area. The EDITOR, UCROP and
     * MIX_EMOJI types replace the add button with the make-more button.
     */
    fun showSuccess(playAnim: Boolean) {

        Logger.d(LOG_TAG, "success " + hashCode())

        state = DownloadState.SUCCESS
        connecting = false
        successPlayAnim = playAnim

        lifecycleScope.launch(Dispatchers.Main) {
            val b = binding ?: return@launch

            b.failArea.visibility = View.GONE
            b.preparingArea.visibility = View.INVISIBLE
            b.cancelArea.visibility = View.GONE
            b.oopsArea.visibility = View.GONE

            b.closeBtn.visibility = View.VISIBLE
            b.closeBtn.tag = 2

            when (type) {
                DownloadType.EDITOR, DownloadType.UCROP, DownloadType.MIX_EMOJI -> {
                    bind.activeBtn.visibility = View.GONE
                    bind.warningText.visibility = View.GONE
                    bind.activeMakeMore.visibility = View.VISIBLE
                }
                else -> {
                }
            }

            hideSuccessArea(playAnim)

            setDialogCancelable(true)
            b.howContainer.visibility = View.VISIBLE

            bindHowButtons()
        }
    }

    /**
     * Writes outputFile to the gallery on the IO dispatcher, using pendingName as the name. If the
     * result is null, or an exception is thrown, nothing is shown.
     */
    fun saveImage() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val storedFile = CloudStorageManager.saveToGallery(outputFile, pendingName)
                storedFile?.let {
                    ToastUtils.show(context, "Saved: ${it.path}")
                }
            } catch (ex: Exception) {

            }
        }
    }

    /**
     * Stores the value in `payload`, which is separate from the SimulateOperate set by setSource.
     */
    fun setDownloadSource(data: Any?) {

        data ?: return

        this.payload = data
    }

    private var pendingName: String? = null

    fun setPendingName(name: String?) {

        name ?: return

        this.pendingName = name
    }

    fun setFileName(s: String?) {
        s ?: return
        this.fileName = s
    }

    /**
     * Updates the views at once if they exist, with tag 3. If it is called before the view exists,
     * only `state` changes, and onViewCreated will show preparing instead.
     */
    fun showFailure() {

        Logger.d(LOG_TAG, "fail " + hashCode())

        state = DownloadState.FAIL

        binding?.apply {
            successArea.visibility = View.GONE
            failArea.visibility = View.VISIBLE
            cancelArea.visibility = View.GONE
            preparingArea.visibility = View.INVISIBLE
            oopsArea.visibility = View.GONE
            closeBtn.visibility = View.VISIBLE
            closeBtn.tag = 3

        }

        setDialogCancelable(true)
    }

    /**
     * Unlike showFailure, the view changes wait until the lifecycle is at least STARTED.
     * Cancelability is still set immediately.
     */
    fun showFailureDelayed() {
        Logger.d(LOG_TAG, "fail " + hashCode())

        state = DownloadState.FAIL

        lifecycleScope.launchWhenStarted {
            binding?.let { b ->
                b.successArea.visibility = View.GONE
                b.failArea.visibility = View.VISIBLE
                b.cancelArea.visibility = View.GONE
                b.preparingArea.visibility = View.INVISIBLE
                b.oopsArea.visibility = View.GONE
                b.closeBtn.visibility = View.VISIBLE
                b.closeBtn.tag = 3
            }
        }

        setDialogCancelable(true)
    }

    /**
     * Tag 4 marks the cancelled state. hideSuccessArea is not blocked for this code.
     */
    fun showCancelState() {

        Logger.d(LOG_TAG, "addCancel " + hashCode())

        state = DownloadState.CANCEL

        binding?.let {
            it.successArea.visibility = View.GONE
            it.failArea.visibility = View.GONE
            it.preparingArea.visibility = View.INVISIBLE
            it.cancelArea.visibility = View.VISIBLE
            it.oopsArea.visibility = View.GONE
            it.closeBtn.visibility = View.VISIBLE
            it.closeBtn.tag = 4

        }

        setDialogCancelable(true)

    }

    /**
     * Both the view changes and the cancelable flag wait until the lifecycle is STARTED and a view
     * exists. onViewCreated re-shows this state if it was set before the view existed.
     */
    fun showOops() {

        Logger.d(LOG_TAG, "oops " + hashCode())

        state = DownloadState.OOPS

        lifecycleScope.launchWhenStarted {
            binding?.let { b ->
                b.successArea.visibility = View.GONE
                b.failArea.visibility = View.GONE
                b.preparingArea.visibility = View.INVISIBLE
                b.cancelArea.visibility = View.GONE
                b.oopsArea.visibility = View.VISIBLE

                b.closeBtn.visibility = View.VISIBLE
                b.closeBtn.tag = 5

                setDialogCancelable(true)
            }
        }
    }

    /**
     * The synchronous twin of startConnect. It marks the connect state with tag 1, blocks
     * cancelling and starts the connect hint rotation.
     */
    fun showConnectingDirect() {
        Logger.d(LOG_TAG, "connect " + hashCode())

        state = DownloadState.CONNECT
        connecting = true

        binding?.let {
            it.successArea.visibility = View.GONE
            it.oopsArea.visibility = View.GONE
            it.failArea.visibility = View.GONE
            it.cancelArea.visibility = View.GONE
            it.prepareTitle.text =
                getString(if (isDownloadSource()) R.string.downloading else R.string.simulate_dialog_connect_title)
            it.prepareSubtitle.text = getString(R.string.simulate_dialog_connect_subtitle)
            it.preparingArea.visibility = View.VISIBLE

            it.closeBtn.visibility = View.VISIBLE
            it.closeBtn.tag = 1
        }

        setDialogCancelable(false)

        startSubtitleRotation()
    }

    /**
     * Cancels any loop stored in the subtitle's tag, because both loops share that slot. It then
     * starts a loop in the view lifecycle scope, which ends when the view is destroyed. PACK and
     * STYLE use the pack hints and every other type uses the sticker hints.
     */
    private fun startSubtitleRotation() {
        val b = binding ?: return
        try {
            (b.prepareSubtitle.tag as? Job)?.cancel()
        } catch (_: Throwable) {
        }
        val job = viewLifecycleOwner.lifecycleScope.launch {
            val subtitleTextArray = AppContext.get().resources.getStringArray(
                when (type) {
                    DownloadType.PACK, DownloadType.STYLE -> {
                        if (isDownloadSource()) {
                            R.array.pack_connecting_hint_download
                        } else {
                            R.array.pack_connecting_hint
                        }
                    }

                    else -> {
                        if (isDownloadSource()) {
                            R.array.sticker_connecting_hint_download
                        } else {
                            R.array.sticker_connecting_hint
                        }
                    }
                }
            )
            // Shows one hint every 2000 ms and wraps around. For example, with 3 hints the indices
            // run 0, 1, 2, 0. The loop stops once the subtitle is not visible or `connecting`
            // turns false.
            var index = 0
            while (true) {
                if (b.prepareSubtitle.visibility != View.VISIBLE || !connecting) {
                    break
                }
                (subtitleTextArray[index]).let {
                    Logger.d(LOG_TAG, "cur text = $it")
                    b.prepareSubtitle.text = it
                }

                delay(2000)
                index++
                if (index >= subtitleTextArray.size) {
                    index = 0
                }
            }
        }
        b.prepareSubtitle.tag = job
    }

    /**
     * Same pattern as startSubtitleRotation, but CEREATE also uses the pack hints here, and the
     * loop runs only while `connecting` is false. Storing its job in the same tag cancels a
     * running connect loop.
     */
    private fun startPrepareSubtitleLoop() {
        val b = binding ?: return
        try {
            (b.prepareSubtitle.tag as? Job)?.cancel()
        } catch (_: Throwable) {
        }
        val job = viewLifecycleOwner.lifecycleScope.launch {
            val subtitleTextArray =
                AppContext.get().resources.getStringArray(
                when (type) {
                    DownloadType.PACK, DownloadType.STYLE, DownloadType.CEREATE -> {
                        if (isDownloadSource()) {
                            R.array.pack_connecting_hint_download
                        } else {
                            R.array.pack_connecting_hint
                        }
                    }

                    else -> {
                        if (isDownloadSource()) {
                            R.array.sticker_connecting_hint_download
                        } else {
                            R.array.sticker_connecting_hint
                        }
                    }
                }
            )
            var index = 0
            while (true) {
                if (b.prepareSubtitle.visibility != View.VISIBLE || connecting) {
                    break
                }
                (subtitleTextArray[index]).let {
                    b.prepareSubtitle.text = it
                }

                delay(2000)
                index++
                if (index >= subtitleTextArray.size) {
                    index = 0
                }
            }
        }
        b.prepareSubtitle.tag = job
    }

    /**
     * Same result as showConnectingDirect, except that the view changes are dispatched through
     * Dispatchers.Main instead of being applied at once.
     */
    fun startConnect() {
        Logger.d(LOG_TAG, "connect " + hashCode())

        state = DownloadState.CONNECT

        connecting = true

        lifecycleScope.launch(Dispatchers.Main) {
            val b = binding ?: return@launch
            b.successArea.visibility = View.GONE
            b.oopsArea.visibility = View.GONE
            b.failArea.visibility = View.GONE
            b.cancelArea.visibility = View.GONE
            b.prepareTitle.text =
                getString(if (isDownloadSource()) R.string.downloading else R.string.simulate_dialog_connect_title)
            b.prepareSubtitle.text = getString(R.string.simulate_dialog_connect_subtitle)
            b.preparingArea.visibility = View.VISIBLE

            b.closeBtn.visibility = View.VISIBLE
            b.closeBtn.tag = 1
        }

        setDialogCancelable(false)

        startSubtitleRotation()
    }

    fun showPreparing() {
        Logger.d(LOG_TAG, "prepare " + hashCode())

        state = DownloadState.PREPARE
        connecting = false

        // Run at once on the main thread (lifecycleScope's immediate dispatcher), so a state shown
        // right after (a download that fails at once) is not overwritten by a late prepare.
        lifecycleScope.launch {
            val b = binding ?: return@launch
            b.successArea.visibility = View.GONE
            b.failArea.visibility = View.GONE
            b.cancelArea.visibility = View.GONE
            b.oopsArea.visibility = View.GONE

            b.prepareTitle.text = getString(
                when (type) {
                    DownloadType.PACK, DownloadType.STYLE, DownloadType.CEREATE -> R.string.preparing_pack
                    else -> R.string.preparing_sticker
                }
            )
            b.prepareSubtitle.text = getString(R.string.simulate_dialog_prepare_subtitle)
            b.preparingArea.visibility = View.VISIBLE

            b.closeBtn.visibility = View.VISIBLE
            b.closeBtn.tag = 0
        }
        // The subtitle loop is started right after the preparing views are queued. Close tag 0
        // makes onCloseClick show the close warning.
        setDialogCancelable(false)

        startPrepareSubtitleLoop()
    }

    /**
     * Renders the ad into adroot, then slides the sheet up into place. The animator is kept in
     * adroot's tag, so a later call or onDestroyView can cancel it.
     */
    private fun showAd(adWrapper: AdWrapper?) {
        launchInViewLifecycle(Dispatchers.Main) {
            val b = binding ?: return@launchInViewLifecycle

            val view = LayoutInflater.from(context)
                .inflate(R.layout.ads_popup_native_view1, null)
            (b.adroot.tag as? Animator)?.cancel()

            b.adroot.removeAllViews()
            AdRenderer.render(
                context,
                b.adroot,
                view,
                adWrapper,
                adPlacement
            )
            // The ad badge is visible only for BANNER ads.
            b.adBadge.visibility =
                if (adWrapper?.getAdInfo()?.getAdType() == AdType.BANNER) View.VISIBLE else View.GONE

            // Start the sheet below the screen centre so it can slide up once the ad is laid out
            val startY = DensityUtils.getScreenHeight(AppContext.get()) / 2.0f + dpToPxFloat(130f)

            val sheet = dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                sheet.translationY = startY
            }

            // Posted so adroot has been measured and its height is known. Over 600 ms the sheet's
            // translationY goes from that height to 0. For a height of 300 px it is 300 at the
            // start, 150 halfway and 0 at the end.
            b.adroot.post {
                val current = binding ?: return@post
                val ofFloat = ValueAnimator.ofFloat(0f, 1f)
                val height = current.adroot.height
                val animSheet = dialog?.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ofFloat.addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as Float
                    if (animSheet != null) {
                        val start = height.toFloat()
                        animSheet.translationY = start - value * start
                    }
                }
                ofFloat.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        current.adroot.tag = animation
                    }

                    // Runs both when the animation finishes and when it is cancelled. It clears
                    // the tag, leaves the sheet in place at 0 and passes the wrapper to AdRemover.
                    override fun onAnimationEnd(animation: Animator) {
                        current.adroot.tag = null
                        animSheet?.translationY = 0f
                        AdRemover.remove(adWrapper)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                })
                ofFloat.duration = 600
                ofFloat.start()
            }
            b.adLayout.visibility = View.VISIBLE
        }
    }

    fun setOnRetryListener(listener: (() -> Unit)?) {
        this.onRetryAction = listener
    }

    /**
     * Adds the fragment without a container and commits allowing state loss, so showing it after
     * the host's state has been saved does not throw.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    fun setOnAddMoreListener(listener: (() -> Unit)?) {
        this.onAddMoreAction = listener
    }

    fun setOnShownListener(listener: (() -> Unit)?) {
        this.onShownAction = listener
    }

    fun setOnCancelListener(listener: (() -> Unit)?) {
        this.onCloseAction = listener
    }

    fun setOnPrimaryListener(listener: (() -> Unit)?) {
        this.onAddAction = listener
    }

    /** The add button (success / prepare states). */
    fun setOnAddAction(listener: (() -> Unit)?) = setOnPrimaryListener(listener)

    /**
     * The close action runs exactly once, from the close button or from any other dismissal,
     * because of dismissedByAction.
     */
    fun setOnCloseAction(listener: (() -> Unit)?) = setOnCancelListener(listener)

    /** The retry button of the failed state. */
    fun setOnRetryAction(listener: (() -> Unit)?) = setOnRetryListener(listener)

    /** The button of the cancelled state (WhatsApp was left without adding): try again. */
    fun setOnSkipAction(listener: (() -> Unit)?) = setOnAddMoreListener(listener)

    /** The see-more button of the success state. */
    fun setOnSeeMoreAction(listener: (() -> Unit)?) = setOnBackAction(listener)

    fun showFailAsync() = showFailureDelayed()

    fun applySuccessArea(playAnim: Boolean) = showSuccess(playAnim)

    /** Adding the pack to WhatsApp has started. */
    fun showAdding() = showConnectingDirect()

    /** The adding ended: added shows success, otherwise the cancelled state (try again). */
    fun setConnecting(added: Boolean) {
        // The true case shows success with playAnim set to true.
        if (added) showSuccess(true) else showCancelState()
    }

    fun cancelDownload() {
        // downloadTask is null unless something assigns it, in which case only the cancelled state
        // is shown.
        downloadTask?.cancel()
        showCancelState()
    }

    /**
     * setupViews replaced the dialog's dismiss listener with this one, so it calls super.onDismiss
     * itself. Any exception from the close action or the dismissal is printed instead of being
     * thrown.
     */
    private fun onDismissListener(dialog: DialogInterface) {
        try {
            if (!dismissedByAction) onCloseAction?.invoke()
            super.onDismiss(dialog)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}
