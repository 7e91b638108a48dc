/*
 * A Fragment where the user types text, picks an animated style and a font, previews the result in
 * a CustomObteniaView and exports it as a webp sticker. initViews wires the screen: text watchers
 * re-render the preview, the font and style lists update selectedFont and styleIndex before
 * re-rendering, and a window-insets listener keeps the emoji and ad strip above the keyboard. The
 * "atb1" banner is loaded in onViewCreated, released in onPause and loaded again in onResume only
 * after a release. The Next button runs submitText, then exportText, which starts the view's
 * export with an ObteniaExportCallback; that callback saves the file and then opens the editor.
 */
package com.bratelio.sticker.moudle.maker.obtenia

import ad.manager.AdManager
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import stylemodel.AnitextViewModel
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.base.BaseFragment
import app.binding.FragmentAnimTextMakerBinding
import app.sticker.text.AnimTextStyleAdapter
import app.sticker6.LocalStickerHelper
import app.sticker6.PageChangeAdsV2
import app.util.EditTextUtils
import app.util.FileUtils
import app.util.StringUtils
import app.util.ToastUtils
import app.util.UuidUtils
import app.util.ViewUtils
import config.FeatureFlags
import com.calrolin.common.utils.DensityUtils
import com.calrolin.common.utils.ThreadUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.obtenia.FontListAdapter.FontItem
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.widgets.SimpleTextWatcher
import emojipicker.EmojiPreviewAdapter
import events.Analytics
import events.EventParams
import ads.ViewUtils as AdsViewUtils
import ads.listener.AdLoadException
import admodel.AdInfo2
import admodel.AdWrapper
import logging.Logger
import core.AppContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import permission.PermissionGate

class ObteniaMakerFragment : BaseFragment() {
    /**
     * Inflated in onCreateView, so every use in initViews and later callbacks depends on
     * onCreateView having run first.
     */
    private lateinit var binding: FragmentAnimTextMakerBinding
    /**
     * Assigned only inside the arguments block of initViews. It is read later by submitText and by
     * ObteniaExportCallback when opening the editor.
     */
    private lateinit var process: ToolsMakerProcess
    /**
     * Holds the last wrapper handed to showAd, including the one forwarded from a failed load.
     */
    private var adWrapper: AdWrapper? = null
    /**
     * Rewritten on every insets dispatch from whether the IME inset type is visible.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Starts from the "anim_text_style" argument and is replaced by style list clicks. It is
     * passed as the first argument of every loadAnimText call.
     */
    private var styleIndex = 0
    /**
     * The default needs FONTS to have at least one entry, because indexing an empty list throws on
     * construction.
     */
    private var selectedFont: FontItem = FONTS[0]
    private val viewModel: AnitextViewModel by viewModels()
    /**
     * Makes the keyboard-show event fire once per keyboard appearance. It is set while the IME is
     * visible and cleared when it hides.
     */
    private var hasEmojiShow = false
    /**
     * Set in onPause so that onResume reloads the ad only after a release. The first onResume
     * after onViewCreated skips loading, because loadAd has already run there.
     */
    private var adReleased = false

    /**
     * Shared by loadAd and releaseAd, so the same instance is both registered and removed. A
     * failed load still hands its wrapper to onAdLoaded and so to showAd. A false result restarts
     * auto-refresh with 2000 as the first argument, where loadAd passes 0.
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdLoadFailed(adInfo: AdInfo2, adWrapper: AdWrapper, isCache: Boolean) {
            super.onAdLoadFailed(adInfo, adWrapper, isCache)
            ThreadUtils.runOnMain {
                onAdLoaded(adWrapper)
            }
        }

        override fun onAdLoadResult(
            adInfo: AdInfo2, result: Boolean, error: AdLoadException
        ) {
            super.onAdLoadResult(adInfo, result, error)
            if (result) {
                return
            }
            Logger.log("TextFragment", "onAdLoadFailed: " + adInfo.placementId)
            AdManager.instance.startAutoRefresh(adInfo, 2000, AdConfig.getAdRefreshInterval())
        }
    }

    companion object {
        /**
         * Built once when the class loads and shared by every fragment instance. The list order
         * follows the key iteration order of TextStyle.fontMap().
         */
        private val FONTS: MutableList<FontItem> = mutableListOf()

        init {
            val fontMap: Map<Int, Pair<String, String>> = TextStyle.fontMap()
            for (fontId in fontMap.keys) {
                val font: Pair<String, String>? = fontMap[fontId]
                if (font != null) {
                    FONTS.add(
                        FontItem(
                            font.first, font.second, fontId
                        )
                    )
                }
            }
        }
    }

    /**
     * Falls back to the input's hint when the field is empty, so the sticker view always gets some
     * text. For example, empty input with hint "Hello" renders "Hello" in the current style and
     * font.
     */
    private fun updatePreview() {
        val inputText = binding.textInput.text.toString()
        val previewText = if (TextUtils.isEmpty(inputText)) {
            binding.textInput.hint.toString()
        } else {
            inputText
        }
        binding.animTextSticker.loadAnimText(
            styleIndex, selectedFont.name, selectedFont.key, previewText, selectedFont
        )
    }

    /**
     * Returns early when the activity is no longer usable, and hides the keyboard before finishing
     * so it does not linger over the next screen.
     */
    private fun onCloseClicked() {
        if (ViewUtils.isContextInvalid(activity)) {
            return
        }
        EditTextUtils.hideKeyboard(requireContext(), listOf(binding.textInput))
        activity?.finish()
    }

    private fun initViews(view: View) {
        // When arguments is null, neither styleIndex nor process is assigned here. A missing
        // "process" parcelable is replaced by a fresh one from ToolsMakerProcess.CREATOR.
        arguments?.let {
            styleIndex = it.getInt("anim_text_style")
            this.process = it.getParcelable<ToolsMakerProcess>("process")
                ?: ToolsMakerProcess.CREATOR.create()
        }

        // This first watcher only toggles the delete button. INVISIBLE keeps its layout space, so
        // the input does not shift when text appears.
        binding.textInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun beforeTextChanged(
                s: CharSequence, start: Int, count: Int, after: Int
            ) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
            }

            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (StringUtils.isEmpty(binding.textInput.text.toString())) {
                    binding.delBtn.visibility = View.INVISIBLE
                } else {
                    binding.delBtn.visibility = View.VISIBLE
                }
            }
        })

        // Renders once before any listener fires, so the preview starts with the hint or any
        // restored text.
        updatePreview()

        // The flag is nullable, and only an explicit true enables filling in the style's default
        // text below.
        val exportText: Boolean? =
            FeatureFlags.getFlag("debug_obtenia_export_text")

        // This second watcher re-renders the preview on every edit. Both watchers run in the order
        // they were added.
        binding.textInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                refreshPreviewText()
            }
        })

        if (exportText == true) {
            // Setting the default text fires both watchers, which shows the delete button and
            // re-renders with that text.
            binding.animTextSticker.loadDefaultValues(styleIndex) { defaultText ->
                binding.textInput.setText(defaultText)
            }
        }

        val closeBtn = view.findViewById<View>(R.id.close_btn)
        closeBtn.visibility = View.VISIBLE
        closeBtn.setOnClickListener { onCloseClicked() }

        binding.delBtn.setOnClickListener {
            // Replacing the text with an empty Editable triggers the watchers, which hide the
            // delete button and fall back to the hint preview.
            binding.textInput.text = Editable.Factory.getInstance().newEditable("")
            Analytics.logEvent("Obtenia_Maker_Search_Delete_Click")
            clickKeyboard("Delete")
        }

        val nextBtn = view.findViewById<View>(R.id.next_btn)
        nextBtn.setOnClickListener {
            // Rapid repeat taps are ignored, so a double tap cannot start two exports.
            if (ViewUtils.isRapidClick(view)) {
                return@setOnClickListener
            }
            val inputText = binding.textInput.text.toString()
            // Empty input reopens the keyboard with the "Item" label and shows a toast instead of
            // exporting.
            if (TextUtils.isEmpty(inputText)) {
                clickKeyboard("Item")
                ToastUtils.showShortToastRes(
                    requireContext(), R.string.text_maker_input_text
                )
            } else {
                // Clicks are silently dropped until the sticker view reports its page as loaded.
                if (!binding.animTextSticker.isPageLoaded()) {
                    return@setOnClickListener
                }
                Analytics.logEvent("Obtenia_Maker_Next_Click")
                submitText()
            }
        }

        // Focusability and the keyboard request wait 1000 ms after setup. The cursor is then moved
        // to the end of any existing text.
        binding.textInput.postDelayed({
            setupEditText()
        }, 1000)

        binding.textInput.setOnClickListener { lastAction = "Input" }

        // The strip's bottom margin follows the IME height. The navigation-bar padding is applied
        // only while the keyboard is hidden. Example: IME 800 px and nav bar 48 px give margin 800
        // with padding 0; once hidden, the margin is 0 with padding 48.
        ViewCompat.setOnApplyWindowInsetsListener(requireActivity().window.decorView) { v, insets ->
            keyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            var mIMEHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            var mNavigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            binding.adAndEmojiContainer.setPadding(0, 0, 0, mNavigationBar)
            Logger.log("TextFragment", "initView: " + mIMEHeight + keyboardVisible)
            val layoutParams =
                binding.adAndEmojiContainer.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = mIMEHeight
            if (keyboardVisible) {
                if (!hasEmojiShow) {
                    Analytics.logEventWithParams("Obtenia_Maker_Keyboard_Show", EventParams.of(lastAction))
                }
                hasEmojiShow = true
                lastAction = "Input"
                // The emoji row is made visible in a posted runnable, so the change happens after
                // the current inset pass.
                binding.adAndEmojiContainer.post {
                    binding.emojiRv.visibility = View.VISIBLE
                }
                binding.adAndEmojiContainer.setPadding(0, 0, 0, 0)
            } else {
                hasEmojiShow = false
                lastAction = "Input"
                binding.emojiRv.visibility = View.GONE
                binding.adAndEmojiContainer.setPadding(0, 0, 0, mNavigationBar)
            }
            // Reassigning the params is what makes the new bottomMargin take effect.
            binding.adAndEmojiContainer.layoutParams = layoutParams
            insets
        }

        val emojiPreviewAdapter = EmojiPreviewAdapter()
        // Each emoji tap logs an event and passes the emoji to EditTextUtils.insertText with the
        // input field, which then triggers the preview watchers.
        emojiPreviewAdapter.setOnItemClickListener {
            Analytics.logEvent("Obtenia_Maker_Emoji_Click")
            EditTextUtils.insertText(binding.textInput, it)
        }
        binding.emojiRv.addItemDecoration(SpacingItemDecoration(emojiPreviewAdapter))
        binding.emojiRv.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        binding.emojiRv.adapter = emojiPreviewAdapter

        val fontList = view.findViewById<RecyclerView>(R.id.font_list)
        fontList.layoutManager = LinearLayoutManager(
            AppContext.context(), LinearLayoutManager.HORIZONTAL, false
        )

        // A font tap stores the item as selectedFont, logs its name and re-renders inside
        // lifecycleScope, so the render is skipped once the view's lifecycle ends.
        val fontListAdapter = FontListAdapter(
            FONTS, LayoutInflater.from(requireContext())
        ) { item: FontItem ->
            selectedFont = item

            Analytics.logEventWithParams(
                "Obtenia_Maker_Font_Click", EventParams.of(item.name)
            )
            lifecycleScope.launch {
                updatePreview()
            }
        }
        // Highlights the current font before the adapter is attached.
        fontListAdapter.setSelectedItem(selectedFont)
        fontList.addItemDecoration(EdgePaddingDecoration())
        fontList.adapter = fontListAdapter

        val styleList = view.findViewById<RecyclerView>(R.id.style_list)
        val adapter = AnimTextStyleAdapter(styleIndex) {
            // A null item keeps the current style index.
            styleIndex = it?.style ?: styleIndex

            Analytics.logEventWithParams(
                "Obtenia_Maker_Style_Click", EventParams.of(
                    styleIndex.toString()
                )
            )
            lifecycleScope.launch {
                updatePreview()
            }
        }
        styleList.layoutManager = LinearLayoutManager(
            AppContext.context(), LinearLayoutManager.HORIZONTAL, false
        )
        styleList.addItemDecoration(EdgePaddingDecoration())
        styleList.adapter = adapter
        // The initial style is passed to the view model before collection starts. collectLatest
        // drops an unfinished submit when newer data arrives.
        viewModel.setStyle(styleIndex)
        lifecycleScope.launch {
            viewModel.styles().collectLatest {
                adapter.submitData(it)
            }
        }

        // Keeps the card square, with its side equal to the smaller of the leftover height and the
        // container width. Example: root 2000, input 300, chooser 400 and ad area 200 leave 1100;
        // a 1000-wide container gives a 1000x1000 card.
        binding.root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val containerHeight = binding.root.measuredHeight
            val inputHeight = binding.inputLayout.measuredHeight
            val chooseHeight = binding.chooseContainer.measuredHeight
            val adAreaHeight = binding.adArea.measuredHeight
            val maxCardHeight = containerHeight - inputHeight - chooseHeight - adAreaHeight
            val maxCardWidth = binding.textCardContainer.measuredWidth

            val cardWidth: Int = binding.textCard.measuredWidth
            val finalSize = minOf(maxCardHeight, maxCardWidth)
            // Returns when the size is unchanged, because setting params requests another layout
            // that would call this listener again.
            if (finalSize == cardWidth) {
                return@addOnLayoutChangeListener
            }
            val lp = binding.textCard.layoutParams as ConstraintLayout.LayoutParams
            lp.width = finalSize
            lp.height = finalSize
            binding.textCard.layoutParams = lp
        }


    }

    /**
     * Adds 8 dp before the first emoji and 8 dp after the last. With a single item, the first-item
     * branch wins, so it gets only the left gap.
     */
    private class SpacingItemDecoration(private val mEmojiPreviewAdapter: EmojiPreviewAdapter) :
        RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) == 0) { // 第一个项
                outRect.left = DensityUtils.dpToPx(8f)
                outRect.right = DensityUtils.dpToPx(0f)
            } else if (parent.getChildAdapterPosition(view) == mEmojiPreviewAdapter.itemCount - 1) { // 最后一个项
                outRect.left = DensityUtils.dpToPx(0f)
                outRect.right = DensityUtils.dpToPx(8f)
            } else {
                outRect.left = DensityUtils.dpToPx(0f)
                outRect.right = DensityUtils.dpToPx(0f)
            }
        }
    }

    /**
     * Runs from the delayed post in initViews and records "Init" as the last action for the
     * keyboard-show event.
     */
    private fun setupEditText() {
        binding.textInput.isFocusable = true
        binding.textInput.isFocusableInTouchMode = true
        clickKeyboard("Init")
        binding.textInput.setSelection(binding.textInput.text.length)
    }

    /**
     * Marks the process as finished with the label "Obtenia" before export starts.
     */
    private fun submitText() {
        process.trackFinish("Obtenia")
        val text = binding.textInput.text.toString()
        exportText(text, binding.animTextSticker)
    }

    fun refreshPreviewText() {
        val inputText = binding.textInput.text.toString()
        val previewText = if (TextUtils.isEmpty(inputText)) {
            binding.textInput.hint.toString()
        } else {
            inputText
        }
        binding.animTextSticker.loadAnimText(
            styleIndex, selectedFont.name, selectedFont.key, previewText, selectedFont
        )
    }

    /**
     * Applies 20 dp to the outer edges of the list. The two checks are independent, so a single
     * item gets both edges. A null adapter compares against -1, so no right padding is applied.
     */
    private class EdgePaddingDecoration : RecyclerView.ItemDecoration() {
        private val edgePadding: Int = 20f.floatDpToPx()

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = edgePadding
            } else {
                outRect.left = 0
            }
            if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount
                    ?: 0) - 1
            ) {
                outRect.right = edgePadding
            } else {
                outRect.right = 0
            }
        }

    }

    /**
     * Becomes the parameter of the keyboard-show event. clickKeyboard and input taps set it, and
     * the insets listener resets it to "Input".
     */
    private var lastAction = ""

    /**
     * 保存表情贴纸
     */
    fun exportText(text: String?, view: CustomObteniaView?) {
        PermissionGate.ensurePermission(context)
        if (view != null && view.visibility == View.VISIBLE) {
            view.startAnimation(ObteniaExportCallback(text, this))
        }
    }

    /**
     * Stores the action label before requesting the keyboard, so the insets listener can report
     * the trigger.
     */
    private fun clickKeyboard(action: String) {
        lastAction = action
        EditTextUtils.showKeyboard(context, binding.textInput)
    }

    /**
     * Forwards the result to showAd on the main thread, because load callbacks can arrive on other
     * threads.
     */
    fun onAdLoaded(result: AdWrapper?) {
        ThreadUtils.runOnMain {
            showAd(result)
        }
    }

    /**
     * Hides the placeholder and loading views, then renders a freshly inflated banner layout into
     * the container for "atb1". The badge is shown afterwards.
     */
    fun showAd(result: AdWrapper?) {
        adWrapper = result
        AdsViewUtils.ignoreViews(binding.adContainer)
        binding.adPlaceholder.visibility = View.GONE
        binding.adLoading.visibility = View.GONE
        val inflate =
            View.inflate(activity, R.layout.ads_banner_content, null)
        AdRenderer.renderInContainer(
            activity, binding.adContainer, inflate, result, "atb1"
        )
        binding.adContainer.visibility = View.VISIBLE
        binding.adBadge.visibility = View.VISIBLE
    }

    /**
     * Reports the load start, loads with the shared listener and starts auto-refresh with 0 as its
     * first argument.
     */
    fun loadAd() {
        val adInfo = AdConfig.getAdInfo("atb1")
        AdManager.instance.reportAdLoadStart(adInfo)
        AdManager.instance.loadAdWithCallback(adInfo, adListener)
        AdManager.instance.startAutoRefresh(adInfo, 0, AdConfig.getAdRefreshInterval())
    }

    /**
     * Unregisters the listener and stops refreshing. Views already rendered in the ad container
     * stay as they are.
     */
    fun releaseAd() {
        AdManager.instance.removeCacheListener(adListener)
        AdManager.instance.stopAutoRefresh(AdConfig.getAdInfo("atb1"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentAnimTextMakerBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the sticker view when the view hierarchy is torn down.
        binding.animTextSticker.release()
    }

    override fun onPause() {
        super.onPause()
        releaseAd()
        adReleased = true
    }

    override fun onResume() {
        super.onResume()
        if (adReleased) {
            adReleased = false
            loadAd()
        }
    }

    /**
     * initViews must run before loadAd, because showAd writes into binding views. A page-change ad
     * is preloaded for use after export.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        loadAd()
        PageChangeAdsV2.preloadPageChangeAd()
    }

    /**
     * Keeps a strong reference to the fragment until the export result arrives, then reads its
     * process, context and activity.
     */
    class ObteniaExportCallback(
        private val text: String?, private val fragment: ObteniaMakerFragment
    ) : CustomObteniaView.LoadCallback {
        override fun onResult(
            success: Boolean, gifBytes: ByteArray
        ) {
            PermissionGate.waitMillis(300)
            // On failure, nothing is saved and the screen stays open.
            if (success) {
                // Adds a dash-free random UUID to the name so repeated exports do not overwrite
                // each other.
                val fileName =
                    "sticker_text_" + UuidUtils.randomUuidNoDashes() + ".webp"
                // The file is written and registered with LocalStickerHelper before the fragment
                // is checked, so the sticker is kept even if the screen is gone.
                FileUtils.writeBytes(fileName, gifBytes)
                LocalStickerHelper.saveTextStickerInfo(fileName, text, null)
                // 添加到贴纸列表
                LocalStickerHelper.insertNewSticker(fileName)
                // Stops after saving when the fragment is detached or its context is no longer
                // usable.
                if (fragment.isDetached || ViewUtils.isContextInvalid(fragment.context)) {
                    return
                }
                // The editor is opened from the callback passed to showAdOrNext.
                PageChangeAdsV2.showAdOrNext {
                    // 文字贴纸build->sticker
                    val imagePaths = arrayListOf<String>()
                    val gifPaths = arrayListOf<String>()
                    val webpPaths = arrayListOf<String>()
                    webpPaths.add(fileName)
                    // Only the webp list has an entry. The image and gif lists are passed empty,
                    // along with "text" and "Obtenia" labels and three nulls.
                    fragment.process.openEditorSave(
                        fragment.context ?: AppContext.context(),
                        webpPaths,
                        gifPaths,
                        imagePaths,
                        "text",
                        "Obtenia",
                        null,
                        null,
                        null
                    )
                    // Finishes this activity and ObteniaListActivity's running instance, so going
                    // back does not return to the maker.
                    fragment.activity?.finish()
                    ObteniaListActivity.finishRunningActivity()
                }
            }
        }
    }
}
