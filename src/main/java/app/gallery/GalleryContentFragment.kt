/*
 * Shows a full-height bottom sheet that hosts an image picker page and, when the remote config
 * flag is on, a second Tenor page. onViewCreated reads the portal and maker process from the
 * arguments, then builds the pages, logs the show event and starts watching the banner ad state. A
 * picked image goes back to the caller as a fragment result before the sheet closes. When bit
 * finishFlag is set in the process flags, closing the sheet also finishes the host activity. The
 * banner ad is registered in onResume and unregistered in onPause.
 */
package app.gallery

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import app.pelrimex.ConfigLoader
import app.ads.AdConfig
import app.ads.AdRenderer
import app.binding.GalleryTabsFragmentBinding
import logging.Logger
import app.kit.gallery.PortalStore
import app.kit.gallery.PortalStore.Portal
import app.tenor.TenorFragment
import app.ui.banner.BannerAdUiState
import app.ui.banner.BannerAdViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.utils.extensions.floatDpToPx
import events.Analytics
import events.EventParams
import kotlinx.coroutines.launch

/**
 * Sizing is applied twice: in the dialog's show listener and again in each onStart.
 */
class GalleryContentFragment : BottomSheetDialogFragment() {
    init {
        Logger.d("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    /**
     * Replaced in onViewCreated by the "portal" argument, and kept as "Unknown" when that argument
     * is absent.
     */
    private var portal = "Unknown"
    /**
     * Replaced by the "process" argument when one is present; finishAndDismiss and onDismiss read
     * its flags.
     */
    private var process = ToolsMakerProcess.create()

    /**
     * Set only between onCreateView and onDestroyView, so every later use goes through a safe
     * call.
     */
    private var binding: GalleryTabsFragmentBinding? = null
    private val adManager = BannerAdViewModel(AdConfig.getAdInfo("esb1"))
    /**
     * Must be set through setAllowCrop before the view is created, because setupTabs reads it
     * once; if it is false, the editor gets no URI callback and onPhotoResult is never wired.
     */
    private var allowCrop: Boolean = false
    /**
     * Lazy, so the editor page and later calls share one lambda instance.
     */
    private val dismissAction: () -> Unit by lazy(::createDismissAction)
    /**
     * Read from config once on first access; it decides whether the Tenor page exists.
     */
    private val featureEnabled by lazy { ConfigLoader.getInstance().isNgalleryTabEnabled }

    private fun setupTabs() {
        binding?.apply {
            // Setting even a null listener marks the root clickable, so taps on it are consumed.
            galleryRoot.setOnClickListener(null)

            galleryClose.setOnClickListener(::onCloseClick)

            val list = mutableListOf<Fragment>()
            list.add(GalleryEditorFragment().apply {
                setSource(this@GalleryContentFragment.portal)
                if (allowCrop)
                    setOnUriCallback(::onPhotoResult)
                setOnEmpty(::onCameraClick)
                setOnCameraDone(::onCutOpenClick)
                // The editor shares this fragment's arguments Bundle rather than getting its own.
                arguments = this@GalleryContentFragment.arguments
                setOnFinish(dismissAction)
                setSourceType(-1)
                setMakerProcess(process)
            })
            if (featureEnabled) {
                list.add(TenorFragment().apply {
                    setOnTenorItemClick { url, item, extra ->
                        onTenorItemClick(this, url, item, extra)
                    }
                })
            }
            list.apply {
                // With the flag off the list has one entry, which goes straight into
                // content_layout; the pager and tabs are never set up. With the flag on there are
                // two entries, so the else branch builds the pager.
                if (size == 1) {
                    childFragmentManager.beginTransaction().replace(R.id.content_layout, list[0]).commit()
                } else {
                    galleryTv.setText(R.string.image_picker)
                    val adapter = GalleryPagerAdapter(this@GalleryContentFragment, list)
                    viewPager.adapter = adapter
                    // Recolors the custom tab title to accent when the tab is selected and to
                    // design_title when it is not; the click event logs the tab tag, or "Others"
                    // if no tag is set yet.
                    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            tab?.let {
                                val title = it.customView?.findViewById<TextView>(R.id.title)
                                title?.setTextColor(this@GalleryContentFragment.resources.getColor(R.color.colorAccent))
                                Analytics.logEventMap(
                                    "NGallery_Tab_Click",
                                    mapOf("portal" to (tab.tag?.toString() ?: "Others"))
                                )
                            }
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                            tab?.let {
                                val title = it.customView?.findViewById<TextView>(R.id.title)
                                title?.setTextColor(this@GalleryContentFragment.resources.getColor(R.color.design_title))
                            }

                        }

                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }

                    })
                    // attach needs the pager adapter to be set first, since TabLayoutMediator
                    // throws without one; it calls bindTabView once for each position.
                    TabLayoutMediator(tabLayout, viewPager) { tab, pos ->
                        bindTabView(tab, pos)
                    }.attach()
                    // Opens on the gallery page without animation.
                    viewPager.setCurrentItem(0, false)
                }
            }
        }
    }

    /**
     * Always returns true; the result Bundle carries the URI and the take-photo flag under the
     * request key the caller listens on.
     */
    private fun onPhotoResult(resultUri: Uri, takePhoto: Boolean): Boolean {
        // hand the picked image back as a fragment result
        val bundle = Bundle()
        bundle.putParcelable("bundle_uri", resultUri)
        bundle.putBoolean("bundle_take_photo", takePhoto)
        setFragmentResult("GalleryEditorFragment_request_key", bundle)
        // Allowing state loss avoids the exception plain dismiss throws after state has been
        // saved.
        dismissAllowingStateLoss()
        return true
    }


    private fun onCameraClick() {
        Analytics.logEvent("NGallery_Dlg_Camera_Click")
    }

    private fun onCutOpenClick() {
        val params = mapOf("portal" to "NGalleryCamera")
        Analytics.logEventMap("NGallery_Cut_Open", params)
    }

    /**
     * Returns early if the Tenor page is detached. The maker starts with a fresh process, not the
     * process field, and the sheet stays open.
     */
    private fun onTenorItemClick(
        fragment: TenorFragment,
        url: String,
        item: TenorTrendingMedia,
        extra: String
    ) {
        val ctx = fragment.context ?: return
        Analytics.logEventParams("NGallery_Dlg_Item_Click", EventParams.of("Tenor"))
        ToolsMakerProcess.create().withSuffix("NGallery").startMaker(
            ctx, null, url, null, "tenor", "Tenor", arrayListOf()
        )
    }

    /**
     * Position 0 gets tag "Gallery" and the gallery title; any other position gets "Animated". The
     * icon shows only at position 1. The !! throws if the inflated layout has no icon view.
     */
    private fun bindTabView(tab: TabLayout.Tab, position: Int) {
        val customView = layoutInflater.inflate(R.layout.view_tab_gallery_editor, null)
        val titleV = customView?.findViewById<TextView>(R.id.title)
        titleV?.apply {
            text = if (position == 0) {
                tab.tag = "Gallery"
                resources.getString(R.string.Gallery)
            } else {
                tab.tag = "Animated"
                resources.getString(R.string.animated)
            }
        }


        val icon = customView?.findViewById<ImageView>(R.id.icon)
        icon!!.visibility = if (position == 1) View.VISIBLE else View.GONE

        tab.customView = customView
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }


    /**
     * Collects in the fragment's lifecycleScope, which outlives the view, so binding can be null
     * mid-collection. Only Success states are handled; every Success reapplies visibility, but the
     * banner is re-rendered only when its timestamp differs from the one stored in the container
     * tag.
     */
    private fun loadAds() {
        lifecycleScope.launch {
            adManager.state.collect { state ->
                (state as? BannerAdUiState.Success)?.let { state ->
                    val container = binding?.adContainer
                    // Starts a delayed transition on the root so the visibility changes below
                    // animate.
                    binding?.let { TransitionManager.beginDelayedTransition(it.root); it.root }
                    binding?.adPlaceholder?.visibility = View.GONE
                    binding?.adLoading?.visibility = View.GONE
                    binding?.adBadge?.visibility = View.VISIBLE
                    binding?.adContainer?.visibility = View.VISIBLE
                    // For example, two emissions with timestamp 5: the first renders and stores 5
                    // in the tag, and the second stops here after the visibility updates.
                    if (container != null && container.tag == state.timestamp)
                        return@collect
                    container?.tag = state.timestamp
                    // Clears the previous banner before rendering the new one into the same
                    // container.
                    container?.removeAllViews()
                    val contentView = View.inflate(context, R.layout.ads_banner_content, null)
                    AdRenderer.renderInContainer(
                        context, container, contentView, state.adWrapper, "esb1"
                    )
                    // track adview with cache
                    adManager.getViewCache().put("adview", container)
                }

            }
        }
    }

    companion object Launcher {
        private val adReady = MutableLiveData(false)

        /**
         * Tested as a bit mask against process.flags: when the bit is set, closing the sheet also
         * finishes the host activity.
         */
        const val finishFlag = 8
        /** Asks the Make tab to open the gallery again when it resumes ("make more"). */
        fun launch(portal: String? = null) {
            // Only records the pending portal, with a possibly null name; it does not show this
            // sheet.
            PortalStore.setPendingPortal(Portal(portal))
        }

    }

    /**
     * Screen height minus 30dp. For example, 2400 px at density 3 gives 2400 - 90 = 2310.
     */
    private fun getSheetHeight(): Int {
        val displayHeight = resources.displayMetrics.heightPixels
        return displayHeight - floatDpToPx(30f)
    }

    private fun createDismissAction(): (() -> Unit) {
        return { finishAndDismiss() }
    }

    /**
     * onDismiss repeats the same flag check, so closing by back press or by dragging the sheet
     * away also finishes the activity when the bit is set.
     */
    private fun finishAndDismiss() {
        if ((process.flags and finishFlag) == finishFlag)
            activity?.finish()
        dismissAllowingStateLoss()
    }

    /**
     * The cast throws if the dialog is not a BottomSheetDialog. Setting the peek height equal to
     * the sheet height and the state to expanded opens the sheet fully. Dragging it hidden
     * dismisses the fragment.
     */
    private fun onSheetShown(it: DialogInterface) {
        val dialog = it as BottomSheetDialog
        val bottomSheet: FrameLayout? = dialog.findViewById(R.id.design_bottom_sheet)
        bottomSheet?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            val height = getSheetHeight()
            layoutParams.height = height
            val behavior = BottomSheetBehavior.from(this)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            behavior.peekHeight = height
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(sheet: View, slideOffset: Float) {
                }

                override fun onStateChanged(sheet: View, state: Int) {
                    if (state == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
            })
            // Here view is the fragment's root view, relaid out so the new sheet height takes
            // effect.
            view?.requestLayout()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The show listener runs once the sheet view exists, which onSheetShown needs in order to
        // find design_bottom_sheet.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            onSheetShown(it)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container, because the dialog adds the root itself.
        val b = GalleryTabsFragmentBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so callbacks that outlive the view see null.
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if ((process.flags and finishFlag) == finishFlag)
            activity?.finish()

    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume so the ad is registered only while the sheet is resumed.
        adManager.unregisterAd()
    }

    override fun onResume() {
        super.onResume()
        adManager.registerAd()
    }

    /**
     * Runs on every start after the dialog is shown and reapplies background, height and peek
     * height; the expanded state and hide callback are set only in onSheetShown.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val bottomSheet: View? = findViewById(R.id.design_bottom_sheet)
            bottomSheet?.apply {
                setBackgroundResource(android.R.color.transparent)
                val height = getSheetHeight()
                layoutParams.height = height
                val behavior = BottomSheetBehavior.from(this)
                behavior.peekHeight = height
                view?.requestLayout()
            }
        }
    }


    /**
     * Portal and process must be read before setupTabs, because setupTabs hands both to the editor
     * page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d("GetMemeTag", "tag = ${arguments?.getString("meme_tag")}")
        portal = arguments?.getString("portal") ?: "Unknown"
        arguments?.getParcelable<ToolsMakerProcess>("process")?.let {
            process = it
        }
        process.withSuffix("NGallery")
        setupTabs()
        Analytics.logEventMap("NGallery_Dlg_Show", mapOf("portal" to portal))
        loadAds()
    }

    /**
     * Has effect only if called before onViewCreated, where setupTabs reads the value.
     */
    fun setAllowCrop(allowCrop: Boolean) {
        this.allowCrop = allowCrop
    }
}
