/*
 * Shows a bottom-sheet dialog for sharing a sticker. The page data given to create is copied into
 * a view model in onCreateView, and the target adapter, copy buttons, link builder and ad code all
 * read it from there. After a delay of at least one second, the list content slides in from the
 * right while the sticker link is built on an IO coroutine. An ad is requested in onStart with a
 * listener that onStop removes; a wrapper handed to showAd is rendered into adRoot and the sheet
 * slides up. Show, close and copy events are logged only when no dismiss listener is set, and
 * every dismissal posts a fragment result.
 */
package app.share2

import app.share3.ShareTargetAdapter
import app.ads.listener.AdListenerAdapter
import admodel.AdInfo2
import admodel.AdWrapper
import ad.manager.AdManager
import app.ads.AdConfig
import app.ads.AdRenderer
import events.Analytics
import events.EventParams
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ExpandableBottomSheetDialog
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.launchInViewLifecycle
import app.pelrimex.ConfigLoader
import core.AppContext
import share.ShareData
import app.binding.DialogShareFriendBinding
import share.ShareImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import share.ShareLinkGenerator
import callbacks2.DialogListener
import logging.Logger
import model.SharePageData
import app.util.ImageLoader
import app.util.ToastUtils
import viewmodel.ShareViewModel
import java.io.File
import java.lang.ref.WeakReference

/**
 * Instances come only from create, which sets shareData before the view exists. onCreateView then
 * copies it into the view model, which every other method reads.
 */
class ShareToFriendDialog private constructor() : ExpandableBottomSheetDialog() {
    /**
     * Set in onCreateView, and every use goes through a safe call, so code that runs before
     * inflation does nothing.
     */
    private var binding: DialogShareFriendBinding? = null
    /**
     * When set, onConfirm is called as the view is created, and the show, close and copy analytics
     * events are skipped.
     */
    private var dismissListener: DialogListener? = null

    private val viewModel: ShareViewModel by viewModels()
    /**
     * Built on first access in onViewCreated, after onCreateView has filled the view model. The
     * item list is filtered to available channels once, so later changes to the page data do not
     * reach it.
     */
    private val adapter: ShareTargetAdapter by lazy {
        ShareTargetAdapter().apply {
            items = viewModel.sharePageData?.shareChannels?.filter { it.isAvailable() }
            shareInfo = viewModel.sharePageData?.shareInfo

            // After a target is clicked, the listener is told and the dialog closes, even if state
            // was already saved.
            onAfterClick = {
                onShareListener?.onDismiss()
                dismissAllowingStateLoss()
            }

            // Copies the listener's value at first access, so a listener set after the adapter
            // exists is never passed to it.
            onShareListener = dismissListener
            // Reports the click, fills in the share file from the image cache if none is set yet,
            // then returns the ShareData built by buildAdParams.
            linkProvider = { key ->
                shareData?.let { pageData ->
                    val shareInfo = pageData.shareInfo
                    // With channelId "home" and channelName "Pack", the event name is
                    // "home_PackDlg_Item_Click".
                    Analytics.report(
                        "${shareInfo.channelId}_${shareInfo.channelName}Dlg_Item_Click",
                        EventParams.of(key)
                    )
                }
                if (viewModel.sharePageData?.file == null) {
                    // Runs only while the view model has no file, and looks for a cached copy of
                    // the page's image URL.
                    var shareFile: File? = getCachedShareFile()
                    if (shareFile == null) {
                        shareFile = viewModel.sharePageData?.file
                    }
                    viewModel.sharePageData?.file = shareFile
                }

                buildAdParams()
            }
        }
    }

    /**
     * Asks the image loader for its cached file for the page's image URL.
     */
    private fun getCachedShareFile(): File? =
        ImageLoader.getCachedFile(
            context,
            viewModel.sharePageData?.imageUrl
        )

    /**
     * The screen width in pixels. The content starts shifted right by this much, and the loading
     * view later moves left by the same amount.
     */
    private val translationOffset by lazy { DensityUtils.getScreenWidth(context).toFloat() }

    /**
     * Holds the page data only between create and onCreateView. After that, all reads go through
     * the view model.
     */
    private var shareData: SharePageData? = null

    /**
     * Tints the list's overscroll glow with the app's main colour.
     */
    private fun createEdgeEffectFactory(): RecyclerView.EdgeEffectFactory {
        return object : RecyclerView.EdgeEffectFactory() {
            override fun createEdgeEffect(
                recyclerView: RecyclerView,
                direction: Int
            ): EdgeEffect {
                val edgeEffect = super.createEdgeEffect(recyclerView, direction)
                edgeEffect.color = resources.getColor(R.color.main_color)
                return edgeEffect
            }
        }
    }

    /**
     * Must be called before the view and adapter are created to affect analytics and target
     * clicks.
     */
    fun setDismissListener(listener: DialogListener?) {
        dismissListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogShareFriendBinding.inflate(inflater, container, false)
        // 设置初始位置
        binding?.content?.translationX = translationOffset
        viewModel.sharePageData = shareData
        // Falls back to an empty string when there is no channel id; it is used as the prefix of
        // every event name.
        val source: String = viewModel.sharePageData?.shareInfo?.channelId ?: ""
        viewModel.source = source

        // With a listener, onConfirm runs each time the view is created. Without one, an event
        // such as "home_PackDlg_Show" is logged.
        if (dismissListener != null) {
            dismissListener?.onConfirm()
        } else {
            Analytics.logEvent("${viewModel.source}_${getChannelName()}Dlg_Show")
        }
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        // The position id is empty when the page data has none.
        val adPosId = getAdPosId()
        val adInfo = AdConfig.getAdInfo(adPosId)
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener)
    }

    override fun onStop() {
        super.onStop()
        // Uses the same listener object passed in onStart, so the two calls match; onStart adds it
        // again on the next start.
        AdManager.getInstance().removeCacheListener(adListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        binding?.run {
            tips.text = viewModel.sharePageData?.dialogConfig?.title
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            // 设置监听器
            close.setOnClickListener { onCancelClick(it) }
            // Also sets the parent's top margin below: 10dp when the copy button shows, 20dp when
            // it is hidden.
            val copyEnable: Boolean = viewModel.sharePageData?.dialogConfig?.isCopyEnabled ?: false
            copyLink.visibility = if (copyEnable) View.VISIBLE else View.GONE
            copyLink.setOnClickListener { onCopyLinkClick(it) }
            val code = viewModel.sharePageData?.sticker?.shortId
            stickerCode.setOnClickListener { onCopyShortIdClick(code, it) }
            val codeVisible = viewModel.sharePageData?.dialogConfig?.isCodeVisible ?: false
            stickerCode.visibility = if (code.isNullOrEmpty()) View.GONE else View.VISIBLE
            // This line decides the final visibility: the code shows only when the config allows
            // it and the code is non-empty.
            stickerCode.visibility = if (codeVisible && !code.isNullOrEmpty()) View.VISIBLE else View.GONE
            val subtitle = viewModel.sharePageData?.dialogConfig?.subtitle
            loadingState.text = subtitle
            loadingState.visibility = if (TextUtils.isEmpty(subtitle)) View.GONE else View.VISIBLE
            // A code of "AB12" shows "Sticker code: AB12".
            stickerCode.text = "Sticker code: ${code ?: ""}"

            val params = parent.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                params.topMargin = floatDpToPx(if (copyEnable) 10f else 20f).toInt()
                parent.setLayoutParams(params)
            }

            // 过度滑动效果使用主题色
            runCatching {
                recyclerView.edgeEffectFactory = createEdgeEffectFactory()
            }
        }

        // Writes viewModel.link, which the copy button and the adapter read. A copy made before it
        // finishes finds no link and does nothing.
        lifecycleScope.launch(Dispatchers.IO) {
            refreshStickerLink()
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // Waits at least 1000 ms: a packSimulateTime of 1500 gives 1500, and 300 gives 1000.
            val delay = Math.max(1000L, ConfigLoader.getInstance().packSimulateTime)
            delay(delay)
            startEnterAnimation()
        }
        // Notifies the listener before the fragment's own onDismiss. Errors from either are
        // printed and not rethrown.
        dialog?.setOnDismissListener {
            try {
                dismissListener?.onDismiss()
                super.onDismiss(it)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    private fun startEnterAnimation() {
        Logger.d("ShareToFriend", "perform anim")
        binding?.apply {
            // Both moves take 500 ms. The loading view leaves to the left as the content arrives
            // from the right, so they swap places.
            loading.animate().translationX(-translationOffset)
                .setDuration(500).start()
            content.animate().translationX(0f)
                .setDuration(500).start()
        }
    }

    /**
     * Posts an empty bundle under "send_share_dismiss_key" so the parent can react to any kind of
     * close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (dismissListener == null) {
            Analytics.logEvent("${viewModel.source}_${getChannelName()}Dlg_Close")
        }
        setFragmentResult("send_share_dismiss_key", Bundle.EMPTY)
    }

    /**
     * Dismisses even if state was already saved, after telling the listener.
     */
    private fun onCancelClick(view: View) {
        dismissListener?.onDismiss()
        dismissAllowingStateLoss()
    }

    private fun onCopyLinkClick(view: View) {
        if (view.isFullyVisible()) return
        val link = viewModel.link
        // Returns while the link is not yet built or is blank.
        if (link.isNullOrBlank()) {
            return
        }
        if (dismissListener == null) {
            Analytics.logEvent("${viewModel.source}_${getChannelName()}Dlg_CopyLink_Click")
        }
        // Uses the application context for the clipboard, so the copy does not depend on this
        // fragment's context.
        val context = AppContext.get()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("link", viewModel.link)
        clipboard.setPrimaryClip(clip)
        ToastUtils.show(AppContext.get(), R.string.copied)
    }

    /**
     * The code was read when the view was created, so later changes to the sticker are not
     * reflected.
     */
    private fun onCopyShortIdClick(code: String?, view: View) {
        if (view.isFullyVisible()) {
            return
        }
        if (code.isNullOrBlank()) {
            return
        }
        if (dismissListener == null) {
            Analytics.logEvent("${viewModel.source}_${getChannelName()}Dlg_Short_Click")
        }
        val context = AppContext.get()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("shortId", code)
        clipboard.setPrimaryClip(clip)
        ToastUtils.show(AppContext.get(), R.string.copied)

    }

    /**
     * One shared instance, so the load call in onStart and the removal in onStop refer to the same
     * listener.
     */
    private val adListener: AdListenerAdapter = object : AdListenerAdapter() {
        // Once an ad is shown, the next ad for the same position is preloaded.
        override fun onAdShown(adWrapper: AdWrapper) {
            val adPosId = getAdPosId()
            val adInfo = AdConfig.getAdInfo(adPosId)
            AdManager.getInstance().preloadAds(adInfo)
        }

        override fun onAdLoadFailed(
            adInfo: AdInfo2, adWrapper: AdWrapper,
            fromCache: Boolean
        ) {
            showAd(adWrapper)
        }
    }

    /**
     * Runs on the main thread within the view lifecycle. It cancels any slide still running,
     * clears the container, renders the ad, then moves the bottom sheet down and animates it back
     * up.
     */
    private fun showAd(adWrapper: AdWrapper?) {
        launchInViewLifecycle(Dispatchers.Main) {
            binding?.apply {
                val adView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.ads_popup_native_view1,
                        null
                    )

                val labelAnimator = adRoot.tag
                (labelAnimator as? Animator)?.cancel()
                adRoot.removeAllViews()
                AdRenderer.renderInContainer(
                    context,
                    adRoot,
                    adView,
                    adWrapper,
                    getAdPosId()
                )
                // On a 1080 px wide screen at density 3, this is 540 + 390 = 930 px. It is applied
                // at once, so the sheet is pushed down before the posted animation runs.
                val offset: Float = DensityUtils.getScreenWidth(AppContext.get()) / 2f + floatDpToPx(130f)
                var bottomSheet: View? = dialog?.window?.findViewById(
                    com.appsflyer.R.id.design_bottom_sheet
                )
                bottomSheet?.translationY = offset

                // Posted so that adRoot has been laid out and its height is known. The animation
                // starts from that height, not from the first offset.
                adRoot.post {
                    //执行弹出动画
                    val animator = ValueAnimator.ofFloat(0f, 1f)
                    val offset = adRoot.height
                    animator.setDuration(600)
                    bottomSheet = dialog?.window?.findViewById(
                        com.appsflyer.R.id.design_bottom_sheet
                    )
                    animator.addUpdateListener {
                        val animatedValue = it.animatedValue as Float
                        // Moves from the ad's height to 0 over 600 ms; with a height of 400, a
                        // value of 0.25 gives 300.
                        bottomSheet?.translationY = offset - (offset * animatedValue)
                    }
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // The running animator is kept in the tag so a later showAd can cancel
                            // it. At the end, the tag is cleared and the sheet snaps to 0.
                            adRoot.tag = animation
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            adRoot.tag = null
                            bottomSheet?.translationY = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    })
                    animator.start()
                }

                // The ad badge is shown after an ad has been rendered.
                adBadge.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Stores the second value of the generated pair as the link. With no sticker, nothing is
     * written and the link stays as it was.
     */
    private fun refreshStickerLink() {
        viewModel.sharePageData?.sticker?.let { sticker ->
            ShareLinkGenerator.buildLink(
                ShareLinkGenerator.ShareLinkType.STICKER,
                sticker.id,
                sticker.shortId
            ).let {
                viewModel.link = it.second
            }
        }
    }

    /**
     * Returns an empty string when the page data has no position id.
     */
    private fun getAdPosId(): String {
        val adPosId = viewModel.sharePageData?.adPosId ?: ""
        Logger.d("ShareToFriend", "getAdPosId: $adPosId")
        return adPosId
    }

    /**
     * The sticker code falls back from shortId to id to the view model's stickerId. The activity
     * is held by a weak reference so the share data does not keep it alive.
     */
    private fun buildAdParams(): ShareData {
        return ShareData(
            shareImage = ShareImage(
                adShow = viewModel.sharePageData?.isSaved ?: false,
                file = viewModel.sharePageData?.file
            ),
            stickerId = viewModel.stickerId,
            link = viewModel.link,
            stickerCode = viewModel.sharePageData?.sticker?.shortId
                ?: viewModel.sharePageData?.sticker?.id
                ?: viewModel.stickerId,
            activityRef = WeakReference(activity),
            callback = viewModel.sharePageData?.callback
        )

    }

    /**
     * An empty name gives event names such as "home_Dlg_Show".
     */
    private fun getChannelName(): String {
        return viewModel.sharePageData?.shareInfo?.channelName ?: ""
    }

    companion object {
        /**
         * Gives the page data to a fresh instance before it is shown.
         */
        fun create(sharePageData: SharePageData): ShareToFriendDialog {
            return ShareToFriendDialog().apply { shareData = sharePageData }
        }
    }
}
