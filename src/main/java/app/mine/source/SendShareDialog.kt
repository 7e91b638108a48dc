/*
 * Shows a bottom-sheet dialog with two horizontal lists: share or send targets and extra function
 * buttons, plus a native ad slot. A factory method packs the list type, function type, dialog
 * kind, ad id and optional link data into arguments, and the setters supply callbacks, image and
 * selections before the view is built. onCreateView starts link generation on a background
 * dispatcher, and onViewCreated turns the arguments into analytics names, list items and one
 * shared ShareData. The ad is requested in onStart and its listener removed in onStop. On
 * dismissal a fragment result and the dismiss callback notify the host.
 */
package app.mine.source

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.pelrimex.ConfigLoader
import app.activity.ExpandableBottomSheetDialog
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import admodel.AdInfo2
import admodel.AdWrapper
import app.binding.ShareStickerDialogBinding
import core.AppContext
import logging.Logger
import app.share3.ShareDialogAdapter
import app.share3.ShareDialogAdapter2
import app.share4.FunctionListFactory
import app.share4.ShareListProvider
import share.ShareData
import share.ShareImage
import share.ShareLinkGenerator
import app.util.ImageLoader
import ad.manager.AdManager
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.dpToPx
import com.bratelio.sticker.utils.extensions.launchInViewLifecycle
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

class SendShareDialog : ExpandableBottomSheetDialog() {

    /**
     * Set in onCreateView and read through safe calls, so code that runs when no view exists does
     * nothing.
     */
    private var binding: ShareStickerDialogBinding? = null
    private var onDismissCallback: (() -> Unit)? = null
    private var onCancelCallback: (() -> Unit)? = null
    private var onSendCallback: (() -> Unit)? = null
    private var onShareCallback: (() -> Unit)? = null
    private var onCopyCallback: (() -> Unit)? = null
    private var onSaveCallback: (() -> Unit)? = null
    private var onPreviewCallback: (() -> Unit)? = null
    private var onRetryCallback: (() -> Unit)? = null
    private var onReportCallback: (() -> Unit)? = null
    private var onCloseCallback: (() -> Unit)? = null
    private var stickerShareLink: String? = null
    private var imageFile: File? = null
    private var imageUri: Uri? = null

    /**
     * The resolver is called with an action and returns the selected ShareData. On first use with
     * no file set, it resolves one from imageUri and attaches it to the selected image. If that
     * lookup returns null, imageFile stays null and is tried again on the next call.
     */
    private val shareAdapter by lazy {
        ShareDialogAdapter2().also {
            it.resolver = { action ->
                if (imageFile == null) {
                    imageFile = getShareFile() ?: imageFile
                    it.selected?.image?.setFile(imageFile)
                }
                it.selected
            }
        }
    }

    /**
     * Read only once, in onViewCreated, so setSelectedFunctions has to be called before the view
     * is created to change the function list.
     */
    private var selectedFunctions: Set<FunctionListFactory.FunctionType> = HashSet()
    private val functionAdapter by lazy {
        ShareDialogAdapter().also {
            // Any completed function-item action closes the dialog without checking saved state.
            it.onItemActionDone = {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The "" default stays when the arguments carry no ad id, and the value is passed unchanged to
     * the ad config lookup.
     */
    private var adId = ""
    private var pageName = ""
    private var actionName = ""

    private val screenWidth by lazy {
        DensityUtils.getScreenWidth(context).toFloat()
    }

    enum class DialogType {
        SEND,      // 发送
        SHARE      // 分享
    }

    companion object {
        /**
         * Send instances carry no stickerId or shortId, so preReadArguments never builds a link
         * for them.
         */
        fun newSendInstance(
            listType: ShareListProvider.ShareType,
            functionType: FunctionListFactory.FunctionType,
            adId: String
        ): SendShareDialog {
            return SendShareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("listType", listType)
                    putSerializable("functionType", functionType)
                    putSerializable("dialogType", DialogType.SEND)
                    putString("adId", adId)
                }
            }
        }

        fun newShareInstance(
            listType: ShareListProvider.ShareType,
            functionType: FunctionListFactory.FunctionType,
            stickerId: String,
            shortId: String?,
            shareLink: String?,
            adId: String
        ): SendShareDialog {
            return SendShareDialog().apply {
                arguments = Bundle().apply {
                    putSerializable("listType", listType)
                    putSerializable("functionType", functionType)
                    putSerializable("dialogType", DialogType.SHARE)
                    // The configured default link is stored now, at creation, not when the view is
                    // built.
                    putString("defaultShareLink", ConfigLoader.getInstance().getShareLink())
                    putString("shareLink", shareLink)
                    putString("stickerId", stickerId)
                    // A null shortId is stored as "", which preReadArguments treats as blank, so
                    // no generated link follows.
                    putString("shortId", shortId ?: "")
                    putString("adId", adId)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (arguments?.getSerializable("listType") as? ShareListProvider.ShareType)?.let {
            // Types not listed leave both names empty, so the show event becomes "_Dlg_Show". For
            // SD_SHARE it is "StickerDetail_ShareDlg_Show".
            when (it) {
                ShareListProvider.ShareType.SD_SHARE -> {
                    pageName = "StickerDetail"
                    actionName = "Share"
                }

                ShareListProvider.ShareType.SD_SEND -> {
                    pageName = "StickerDetail"
                    actionName = "Send"
                }

                ShareListProvider.ShareType.PD_SHARE -> {
                    pageName = "PackDetail"
                    actionName = "Share"
                }

                ShareListProvider.ShareType.SP_SEND -> {
                    pageName = "StickerPreview"
                    actionName = "Send"
                }

                ShareListProvider.ShareType.SIMPLE_MAKER -> {
                    pageName = "SimpleMaker"
                    actionName = "Share"
                }

                else -> {}
            }
        }
        shareAdapter.pagePrefix = pageName
        shareAdapter.pageName = actionName
        functionAdapter.eventPrefix = pageName
        functionAdapter.eventSuffix = actionName
        Analytics.logEvent("${pageName}_${actionName}Dlg_Show")
        (arguments?.getSerializable("functionType") as? FunctionListFactory.FunctionType)?.let {
            // The callbacks are captured here, so callbacks set after this point do not reach
            // these items. Only IconItem entries are kept.
            functionAdapter.items =
                FunctionListFactory.createFunctionItems(
                    it, selectedFunctions.mapTo(HashSet()) { it.name },
                    onCancelCallback, onSendCallback, onShareCallback, onCopyCallback, onSaveCallback,
                    onPreviewCallback, onRetryCallback, onReportCallback, onCloseCallback
                ).filterIsInstance<IconItem>()
        }
        (arguments?.getSerializable("listType") as? ShareListProvider.ShareType)?.let {
            // A missing or unknown dialogType falls through to the send items.
            shareAdapter.items =
                when (arguments?.getSerializable("dialogType") as? DialogType) {
                    DialogType.SHARE -> ShareListProvider().getShareItems(it)
                    else -> ShareListProvider().getSendItems(it)
                }
        }

        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val functionLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The first flag is true only for SEND dialogs. imageFile is whatever setImageFile
        // supplied before this point, possibly null, and the resolver can fill it later.
        var shareImage = ShareImage(
            arguments?.getSerializable("dialogType") == DialogType.SEND,
            null, imageFile, null
        )
        // An explicit shareLink argument wins, and stickerShareLink is used only if
        // preReadArguments already finished. If the link is generated later, it is pushed in
        // through setShareLink.
        shareAdapter.selected = ShareData(
            shareImage,
            arguments?.getString("shareLink") ?: stickerShareLink,
            arguments?.getString("defaultShareLink"),
            arguments?.getString("shortId"),
            WeakReference(requireActivity())
        )

        binding?.apply {
            rv.layoutManager = manager
            rv.adapter = shareAdapter
            rvFunction.layoutManager = functionLayoutManager
            rvFunction.adapter = functionAdapter
            // If functionType is absent, the cast yields null, which is not NONE, so the row stays
            // visible.
            rvFunction.visibility =
                if (arguments?.getSerializable("functionType") as? FunctionListFactory.FunctionType == FunctionListFactory.FunctionType.NONE) View.GONE else View.VISIBLE
            close.setOnClickListener { dismissAllowingStateLoss() }
        }
        lifecycleScope.launch(Dispatchers.Main) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The link work runs on IO, but its results are posted back to Main, where the adapter and
        // fields are touched.
        lifecycleScope.launch(Dispatchers.IO) {
            preReadArguments()
        }
        adId = arguments?.getString("adId") ?: ""
        Logger.log("SendStickerDialog", "SendOrShare adid = $adId")
        binding = ShareStickerDialogBinding.inflate(inflater, container, false)
        Analytics.logEvent("test_SendDlg_Show")
        return binding?.root
    }

    private fun preReadArguments() {
        val sticker = arguments?.getString("stickerId")
        val shortId = arguments?.getString("shortId")
        // Needs both ids non-blank. Only the second element of the generated pair is used as the
        // link.
        if (!sticker.isNullOrBlank() && !shortId.isNullOrBlank()) {
            val link = ShareLinkGenerator.generate(
                ShareLinkGenerator.ShareLinkType.STICKER,
                sticker, shortId
            ).second

            lifecycleScope.launch(Dispatchers.Main) {
                stickerShareLink = link
                // If onViewCreated has not set selected yet, this does nothing, and the link is
                // picked up there through stickerShareLink.
                shareAdapter.selected?.setShareLink(link)
            }
        }
    }

    private fun getShareFile(): File? {
        // A null imageUri becomes "", and what ImageLoader returns for that decides whether a file
        // is found.
        return ImageLoader.getLocalFile(context,
            imageUri?.toString() ?: "")
    }

    private val adListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // 广告显示时预加载广告
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo(adId))
        }

        override fun onAdLoadFailed(adInfo: AdInfo2, adWrapper: AdWrapper, isCache: Boolean) {
            showNativeAd(adWrapper)
        }
    }

    private fun showNativeAd(adWrapper: AdWrapper) {
        // Runs on the main thread tied to the view lifecycle, so it does nothing once the binding
        // is gone.
        launchInViewLifecycle(Dispatchers.Main) {
            binding?.let {
                // 1. 创建广告视图
                val adView = LayoutInflater.from(context)
                    .inflate(R.layout.ads_popup_native_view1, null)
                // 2. 显示广告
                // 取消正在执行的动画
                val animation = it.adroot.tag
                // An entrance animation from an earlier render is cancelled first. ValueAnimator
                // then also calls onAnimationEnd, which clears the tag and resets the sheet's
                // offset before it is moved again below.
                if (animation is Animator) {
                    animation.cancel()
                }
                // 移除旧的视图
                it.adroot.removeAllViews()
                AdRenderer.renderInContainer(
                    context,
                    it.adroot,
                    adView,
                    adWrapper,
                    adId
                )

                val halfWidth = DensityUtils.getScreenWidth(AppContext.get()) / 2f
                // Pushes the sheet down before the ad has been measured. For example, a 1080 px
                // wide screen gives 540 px plus 130 dp in pixels.
                val translateX = halfWidth + 130f.dpToPx()
                dialog?.window?.findViewById<View?>(R.id.design_bottom_sheet)?.translationY =
                    translateX

                // Posting waits until adroot has been laid out, so its height is the real rendered
                // height.
                it.adroot.post {
                    binding?.let { postBinding ->
                        ValueAnimator.ofFloat(0f, 1f).apply {
                            // Holds adroot's height, which is the distance the sheet slides over.
                            var itemWidth = postBinding.adroot.height
                            val bottomSheet =
                                dialog?.window?.findViewById<View?>(R.id.design_bottom_sheet)
                            addUpdateListener { animation ->
                                val value = animation.animatedValue as Float
                                // On each frame the offset replaces the earlier half-width offset.
                                // For a 300 px tall ad at value 0.5 it is 300 − 150 = 150 px, and
                                // it reaches 0 at the end.
                                bottomSheet?.translationY = itemWidth - value * itemWidth
                            }
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                    // The running animator is kept in the view tag so a later
                                    // render can find it and cancel it.
                                    postBinding.adroot.tag = animation
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    postBinding.adroot.tag = null
                                    // Forces the final offset to exactly 0 whatever the last frame
                                    // computed.
                                    bottomSheet?.translationY = 0f
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            })
                            setDuration(600).start()
                        }
                    }
                }
                // The ad layout is made visible right away, while the slide-in is still waiting
                // for the post.
                it.adLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each start asks for an ad again with the same listener, and onStop detaches it, so ad
        // callbacks arrive only while the dialog is started.
        AdManager.getInstance().loadAd(AdConfig.getAdInfo(adId), adListener)
    }

    override fun onStop() {
        super.onStop()
        AdManager.getInstance().removeAdListener(adListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 发送fragment结果
        setFragmentResult("send_share_dismiss_key", Bundle.EMPTY)
        onDismissCallback?.invoke()
    }

    fun setOnDismissCallback(callback: (() -> Unit)?) {
        this.onDismissCallback = callback
    }

    /**
     * Needs to be called before onViewCreated so the initial ShareImage gets the file. If it is
     * never called, the adapter's resolver looks the file up from the URI.
     */
    fun setImageFile(file: File?) {
        this.imageFile = file
    }

    fun setOnCloseCallback(callback: (() -> Unit)?) {
        this.onCloseCallback = callback
    }

    fun setOnSendCallback(callback: (() -> Unit)?) {
        this.onSendCallback = callback
    }

    fun setOnCancelCallback(callback: (() -> Unit)?) {
        this.onCancelCallback = callback
    }

    fun setOnRetryCallback(callback: (() -> Unit)?) {
        this.onRetryCallback = callback
    }

    fun setSelectedFunctions(selectedFunctions: Set<FunctionListFactory.FunctionType>) {
        this.selectedFunctions = selectedFunctions
    }

    /**
     * Used only when the resolver finds imageFile null.
     */
    fun setImageUri(imageUri: Uri?) {
        this.imageUri = imageUri
    }

    fun setOnReportCallback(callback: (() -> Unit)?) {
        this.onReportCallback = callback
    }

    fun setOnShareCallback(callback: (() -> Unit)?) {
        this.onShareCallback = callback
    }
}
