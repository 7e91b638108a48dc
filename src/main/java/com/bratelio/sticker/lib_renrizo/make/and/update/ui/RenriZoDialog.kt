/*
 * Shows a bottom-sheet picker with three pages: local stickers, gallery, and a third page that
 * also receives activity results. It either returns the chosen stickers for a new pack or updates
 * an existing pack. The launcher functions set mode, portal and callbacks and write mode and
 * portal into the arguments bundle, which onCreate reads back. The pack to update goes through
 * AppContext under a fixed key, and onViewCreated reads it from there. Selection state lives in
 * StickerSelectViewModel, whose loading and selectionBusy flows drive the Done card; on Done the
 * dialog invokes packCallback or doneCallback and then dismisses itself.
 */
package com.bratelio.sticker.lib_renrizo.make.and.update.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.gallery.select.GallerySelectFragment
import app.gallery.select.LocalStickerSelectFragment
import app.gallery.select.DalveRoSelectFragment
import app.sticker.actions2.StickerActions
import app.sticker6.LocalStickerHelper
import app.util.ToastUtils
import binding.PagerLayoutBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.floatDpToPx
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.ServiceLocator
import core.AppContext
import prefs.Prefs

/**
 * Sheet height is set to nearly the full screen in both onDialogShow and onStart. In CREATE mode
 * the sheet can't be dragged or cancelled, and back presses go to RenriZoActivity instead.
 */
class RenriZoDialog : BottomSheetDialogFragment() {

    companion object Launcher {

        /**
         * Only the ordinal is stored in arguments, so UPDATE is 0 and CREATE is 1; reordering
         * these entries changes what a saved bundle restores to.
         */
        enum class Mode {
            UPDATE,
            CREATE
        }

        /**
         * No arguments are set here, so onCreate leaves mode at its field default, UPDATE.
         */
        fun newInstance() = RenriZoDialog()

        /**
         * Callbacks live only in fields, not in the bundle, so a dialog rebuilt by the fragment
         * manager gets mode and portal back from arguments but has a null doneCallback. Portal is
         * written only when not blank, so a blank portal reads back as null.
         */
        fun createDialog(portal: String?, doneCallBack: (List<*>, Boolean) -> Unit) =
            RenriZoDialog().apply {
                this.doneCallback = doneCallBack
                this.mode = Mode.CREATE
                this.portal = portal
                arguments = Bundle().apply {
                    putInt("type", Mode.CREATE.ordinal)
                    if (!portal.isNullOrBlank()) {
                        putString("portal", portal)
                    }
                }
            }

        // mode update
        fun showUpdate(
            instance: RenriZoDialog,
            stickerPack: StickerPack,
            fragmentManager: FragmentManager,
            tag: String?,
            portal: String?,
            callBack: (StickerPack) -> Unit
        ) {
            // The pack is not put in the bundle; it is stored in AppContext under the key written
            // to "pack". onViewCreated reads the same key and closes the sheet if nothing is found
            // there.
            instance.packCallback = callBack
            instance.mode = Mode.UPDATE
            instance.portal = portal
            instance.arguments = Bundle().apply {
                putInt("type", instance.mode.ordinal)
                if (!portal.isNullOrBlank()) {
                    putString("portal", portal)
                }
                putString("pack", "key_open_sticker_select_pack")
            }
            AppContext.put("key_open_sticker_select_pack", stickerPack)
            instance.show(fragmentManager, tag)
        }
    }


    /**
     * A non-null portal turns on the show, back and add-click analytics events; its text is also
     * passed to the gallery page and the view model.
     */
    var portal: String? = null
    var packCallback: ((StickerPack) -> Unit)? = null
    var doneCallback: ((List<*>, Boolean) -> Unit)? = null

    /**
     * Page 2 returns this instance; after the pager restores its pages from saved state,
     * onActivityResult hands results to the restored page instead.
     */
    private val activityResults = DalveRoSelectFragment()

    private val viewModel: StickerSelectViewModel by viewModels()
    /**
     * Read once when the fragment object is built, so ServiceLocator must already hold a
     * StickerActions by then. The same value is passed to bindPackView on resume and to
     * onPackSelected on pause.
     */
    private val adPlacement: String = ServiceLocator.get(StickerActions::class.java).getPackName()

    private var binding: PagerLayoutBinding? = null
    /**
     * The default UPDATE applies when arguments carry no "type"; otherwise onCreate overwrites it.
     */
    var mode = Mode.UPDATE

    private fun setupBackButton(binding: PagerLayoutBinding) {
        binding.thumbnail.setOnClickListener { onBackClick(it) }
    }

    /**
     * In CREATE mode the host activity closes the sheets, and the safe cast makes this a no-op
     * under any other activity. In UPDATE mode the sheet dismisses itself, allowing state loss so
     * a click after onSaveInstanceState doesn't throw.
     */
    private fun onBackClick(v: View) {
        if (portal != null) {
            Analytics.track("RenriZo_Dlg_Back_Click")
        }
        if (mode == Mode.CREATE) {
            (activity as? RenriZoActivity)?.dismissOpenSheets()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun setupTabs(binding: PagerLayoutBinding) {
        // Pages 0 and 1 are new fragments each time the adapter asks, while page 2 always returns
        // the single activityResults field.
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = 3
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> LocalStickerSelectFragment().apply {
                    // Closing the local sticker page moves the pager to the gallery page.
                    setOnClose {
                        if (this@RenriZoDialog.portal != null) {
                            Analytics.track("RenriZo_Dlg_Add_Click")
                        }
                        lifecycleScope.launch {
                            binding.viewPager.setCurrentItem(1)
                        }
                    }
                }

                1 -> GallerySelectFragment().apply {
                    setEntrySource(this@RenriZoDialog.portal)
                }

                else -> activityResults
            }
        }
        // With a limit of 3 and only 3 pages, every page stays alive once created, so switching
        // tabs doesn't rebuild them.
        binding.viewPager.offscreenPageLimit = 3
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 2 is the tab with a "new" badge. Selecting it records in Prefs that the
                // badge was seen and hides the badge now; configureTab reads that flag to keep the
                // badge hidden later.
                val portalStr = when (tab?.position) {
                    0 -> "Sticker"
                    1 -> "Gallery"
                    else -> {
                        Prefs.get().putBoolean("key_make_dlg_create_pack_show_new", true)
                        tab?.customView?.findViewById<CardView>(R.id.S)?.visibility = View.GONE
                        "FromWA"
                    }
                }
                Analytics.trackWithParams("RenriZo_Dlg_Tab_Click", mapOf("portal" to portalStr))
                // Selected tabs use color a for text and icon tint, and unselected ones use color
                // b; both states set the same font c.
                tab?.customView?.findViewById<TextView>(R.id.l0)?.run {
                    typeface = this@RenriZoDialog.context?.let { ResourcesCompat.getFont(it, R.font.c) }
                    setTextColor(this@RenriZoDialog.resources.getColor(R.color.a))
                }
                tab?.customView?.findViewById<ImageView>(R.id.q0)?.run {
                    imageTintList =
                        ColorStateList.valueOf(this@RenriZoDialog.resources.getColor(R.color.a))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.l0)?.run {
                    typeface = this@RenriZoDialog.context?.let { ResourcesCompat.getFont(it, R.font.c) }
                    setTextColor(this@RenriZoDialog.resources.getColor(R.color.b))
                }
                tab?.customView?.findViewById<ImageView>(R.id.q0)?.run {
                    imageTintList =
                        ColorStateList.valueOf(this@RenriZoDialog.resources.getColor(R.color.b))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // The mediator calls configureTab for each page on attach, installing the custom views
        // that the listener above looks up by id.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * Tags and titles are set by position, with any position above 1 treated as the third tab.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val container = layoutInflater.inflate(R.layout.q, null)
        val tabTitleView = container.findViewById<TextView>(R.id.l0)
        val tabIconView = container.findViewById<View>(R.id.q0)
        when (position) {
            0 -> {
                tab.tag = "stickers"
                tabTitleView.text = getText(R.string.u)
            }

            1 -> {
                tab.tag = "gallery"
                tabTitleView.text = getText(R.string.C)
            }

            else -> {
                tab.tag = "fromWa"
                tabTitleView.text = getText(R.string.s)
            }
        }
        // The icon view is shown only on the third tab.
        tabIconView.visibility = if (position == 2) View.VISIBLE else View.GONE
        val showTabIcon = Prefs.get().getBoolean("key_make_dlg_create_pack_show_new")
        val tabRedView = container.findViewById<View>(R.id.S)
        // The badge shows only when position is 2 and the pref is false. Before the third tab was
        // ever selected, positions 0 and 1 get GONE and position 2 gets VISIBLE; after it was
        // selected, all three get GONE.
        tabRedView.visibility = if (showTabIcon || position != 2) View.GONE else View.VISIBLE
        tab.customView = container
    }


    /**
     * Valid only between onCreateView and onDestroyView; outside that window the binding is null
     * and this throws NullPointerException.
     */
    private fun requireBinding(): PagerLayoutBinding {
        return binding!!
    }

    /**
     * Subtracts 30 dp converted to pixels from the screen height, leaving a gap above the sheet.
     * On a 2000 px tall display where 30 dp comes to 90 px, the sheet is 1910 px.
     */
    private fun computeSheetHeight(): Int {
        return resources.displayMetrics.heightPixels - floatDpToPx(30f)
    }


    /**
     * Runs on every resume. The completion lambda can arrive after the view is gone, so it checks
     * isAdded and view before touching any views.
     */
    private fun loadAd() {
        lifecycleScope.launch {
            val binding = requireBinding()
            binding.previewImage.visibility = View.VISIBLE
            val stickerActions = ServiceLocator.get(StickerActions::class.java)
            stickerActions.bindPackView(
                adPlacement,
                binding.headerFrame,
                lifecycleScope
            ) {
                if (isAdded && view != null) {
                    lifecycleScope.launch {
                        // Once bindPackView reports back, the header frame is emptied and shown,
                        // while the footer and loading indicator are hidden.
                        binding.headerFrame.removeAllViews()
                        binding.headerFrame.visibility = View.VISIBLE
                        binding.footerFrame.visibility = View.GONE
                        binding.loadingIndicator.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Runs when the dialog window is shown, because the design_bottom_sheet container is looked up
     * then. It forces full height, opens the sheet expanded and sets peek equal to height, so
     * there is no half-open state.
     */
    private fun onDialogShow(dialogInterface: DialogInterface) {
        val bottomSheet =
            (dialogInterface as BottomSheetDialog).findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val targetHeight = computeSheetHeight()
            it.layoutParams.height = targetHeight
            val behavior = BottomSheetBehavior.from(it)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.setPeekHeight(targetHeight)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(view: View, slideOffset: Float) {
                }

                // Dragging the sheet to hidden dismisses the fragment, so it doesn't stay attached
                // behind an invisible sheet.
                override fun onStateChanged(view: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
            })
            view?.requestLayout()
        }
    }

    /**
     * Returning true for KEYCODE_BACK consumes the key so the dialog doesn't cancel itself; other
     * keys fall through to default handling.
     */
    private fun onKeyBack(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            (activity as? RenriZoActivity)?.dismissOpenSheets()
            true
        } else false
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RenriZoActivity forwards its results here even when this dialog is not attached.
        val page = if (isAdded) childFragmentManager.fragments.filterIsInstance<DalveRoSelectFragment>().firstOrNull() else null
        (page ?: activityResults).onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing "type" falls back to UPDATE; an int outside 0..1 throws from the entries
            // lookup.
            mode = Mode.entries[it.getInt("type", Mode.UPDATE.ordinal)]
            portal = it.getString("portal")
        }
        setStyle(STYLE_NORMAL, R.style.a)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on BottomSheetDialogFragment building a BottomSheetDialog.
        val dialog = (super.onCreateDialog(savedInstanceState) as BottomSheetDialog)
        dialog.setOnShowListener { onDialogShow(it) }
        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the dialog adds the returned root itself.
        binding = PagerLayoutBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is cleared here so the view tree isn't held after the view is destroyed; any
        // later requireBinding call throws.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Paired with loadAd in onResume, using the same placement string.
        ServiceLocator.get(StickerActions::class.java).onPackSelected(adPlacement)
    }

    override fun onResume() {
        super.onResume()
        loadAd()
    }

    /**
     * Reapplies height and peek on each start, which also covers the sheet returning from the
     * background. The CREATE lock on drag, cancel and the back key is set here, not in
     * onDialogShow.
     */
    override fun onStart() {
        super.onStart()
        dialog?.let {
            val bottomSheet =
                it.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val targetHeight = computeSheetHeight()
            bottomSheet.layoutParams.height = targetHeight
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(targetHeight)
            if (mode == Mode.CREATE) {
                behavior.setDraggable(false)
                isCancelable = false
                it.setOnKeyListener { dialog, keyCode, event -> onKeyBack(dialog, keyCode, event) }
            }
            view?.requestLayout()
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the tabs are built, so the pages start with the new-sticker flags already
        // cleared.
        LocalStickerHelper.clearNewStickerFlags()
        portal?.let {
            Analytics.trackWithParams("RenriZo_Dlg_Show", mapOf("portal" to it))
        }
        // The view model gets portal, mode and, in UPDATE, the pack before any page is created,
        // since setupTabs comes afterwards.
        viewModel.packName = portal
        if (mode == Mode.UPDATE) {
            viewModel.stickerPack = AppContext.get("key_open_sticker_select_pack") as? StickerPack
            // With no pack under the key, UPDATE has nothing to edit, so the sheet closes; the
            // setup below still runs on this instance.
            if (viewModel.stickerPack == null) {
                dismissAllowingStateLoss()
            }
        }
        viewModel.mode = mode
        setupTabs(requireBinding())
        setupBackButton(requireBinding())
        // Each emitted loading value replaces the card's color and click listener, so only the
        // latest listener is active.
        lifecycleScope.launch {
            val binding = requireBinding()
            viewModel.loading.collect { loading ->
                if (!loading) {
                    // While loading is false the card is grey and a tap only shows the R.string.G
                    // toast. When loading is true the card takes color a and a tap finishes the
                    // flow.
                    binding.topCard.setCardBackgroundColor(
                        Color.parseColor("#FFCCCCCC")
                    )
                    binding.topCard.setOnClickListener {
                        ToastUtils.showShortToastRes(context, R.string.G)
                    }
                } else {
                    binding.topCard.setCardBackgroundColor(resources.getColor(R.color.a))
                    binding.topCard.setOnClickListener {
                        Analytics.track("RenriZo_Dlg_Done_Click")
                        if (mode == Mode.UPDATE) {
                            // updatePack runs before the callback, so the caller receives the view
                            // model's pack after the update; the callback is skipped if that pack
                            // is null.
                            lifecycleScope.launch {
                                viewModel.updatePack()
                                viewModel.stickerPack?.let { pack ->
                                    packCallback?.invoke(pack)
                                }
                                dismissAllowingStateLoss()
                            }
                        } else {
                            lifecycleScope.launch {
                                // Stickers are loaded off the main thread. The callback and
                                // dismiss are posted back to Main because they touch the UI and
                                // the caller.
                                withContext(Dispatchers.IO) {
                                    val stickers = viewModel.loadSelectedStickers()
                                    launch(Dispatchers.Main) {
                                        doneCallback?.invoke(
                                            stickers, viewModel.isFirstSelectedAnim()
                                        )
                                        dismissAllowingStateLoss()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            // collectLatest drops an unfinished handler when a new value arrives. A busy state
            // swaps the top card for the bottom card and loader, and an idle state swaps them
            // back.
            viewModel.selectionBusy.collectLatest { selectionBusy ->
                val binding = requireBinding()
                if (selectionBusy) {
                    binding.topCard.visibility = View.INVISIBLE
                    binding.bottomCard.visibility = View.VISIBLE
                    binding.topLoader.visibility = View.VISIBLE
                } else {
                    binding.topCard.visibility = View.VISIBLE
                    binding.bottomCard.visibility = View.GONE
                    binding.topLoader.visibility = View.GONE
                }
            }
        }
    }
}
