/*
 * Shows four captioned emotion stickers (sad, happy, angry, love) that share one template picture,
 * and lets the user re-roll, edit and save each caption. On view creation the items are built and
 * wired, the template dialog opens, and a chosen or randomly picked template sets `selection`.
 * That triggers a preview load into every item and a random caption per item. The shared view
 * model carries text and visibility events from the hosting activity back to an item by its index.
 * Saving flies a copy of the item onto the sticker target and reloads the ring preview. A one-shot
 * global layout listener, added on resume and removed on pause, places the bottom panel between
 * the top area and the ad.
 */
package com.bratelio.sticker.moudle.maker.emotion

import app.ads.AdConfig
import app.sticker6.PageChangeAdsV2
import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.ui.banner.BannerAdViewModel
import app.bitmap.callback.BitmapCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calrolin.common.utils.RandomUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.floatDpToPx
import app.pelrimex.ConfigLoader
import core.AppContext
import app.binding.EmotionEditorBinding
import app.emotion.CurrentEmotionData
import app.emotion.EmotionChooseDialog
import app.emotion.EmotionTemplateDialogFragment
import events.Analytics
import app.fill.BlurFill
import app.fill.SingleColorFill
import app.fill.SolidFill
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import prefs.Prefs
import app.sticker3.EmotionTextRepository
import app.util.ImageLoader
import app.util.StatusBarHelper
import app.util.ToastUtils
import app.util.UriUtils
import app.util.ViewUtils

class EmotionEditorFragment : Fragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView. The `binding` getter throws outside
     * that window, so async callbacks read `_binding` and return early instead.
     */
    private var _binding: EmotionEditorBinding? = null
    /**
     * Scoped to the activity, so the text and shadow events the activity posts while editing reach
     * this fragment's observers.
     */
    private val viewModel: EmotionViewModel by activityViewModels()
    private val backgroundColor = Color.parseColor("#F2F3F4")
    /**
     * Registered in onResume and unregistered in onPause; its `state` flow is collected by
     * observeStyleFlow.
     */
    private val adHelper = BannerAdViewModel(AdConfig.getAdInfo("eeb1"))
    private var portal: String = "Unknown"
    /**
     * Read from the fragment arguments and handed to each EmotionChooseDialog.
     */
    private var makerProcess: ToolsMakerProcess? = null
    /**
     * The position in this list is the index used by the view model's text and shadow events.
     * Position 0 is sad, 1 happy, 2 angry and 3 love, as built by initItems.
     */
    private val items = ArrayList<Item>()
    /**
     * Null until a template is chosen or a default is picked. Click handlers ignore taps while it
     * is null, and image callbacks compare against it to drop stale results.
     */
    private var selection: CurrentEmotionData? = null
    /**
     * Limits the bubble hint to one showing per fragment instance, on top of the persisted show
     * count.
     */
    private var bubbleShown = false
    /**
     * Set when the sticker chooser is dismissed. onResume consumes it by resetting it and calling
     * refresh(false), which picks a new default template.
     */
    private var finishRequested = false
    /**
     * Set to true by loadBackgroundImage when it finds no files. While true, showStickerPicker
     * shows a toast instead of the chooser.
     */
    private var hasStickers = false
    /**
     * Runs updateBottomMargin, which removes this listener at its end, so each registration
     * positions the panel once.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        updateBottomMargin()
    }
    /**
     * Caption list filled in the background by fetchEmotionTexts. Every read and write happens
     * inside synchronized(loadedTexts), because the fill runs on the IO dispatcher.
     */
    private val loadedTexts = ArrayList<String>()
    /**
     * Per-emotion caption lists from ConfigLoader, keyed by the emotion string. Synchronized
     * because fetchEmotionTexts reads and writes it on the IO dispatcher.
     */
    private val textCache: MutableMap<String, List<String>> = Collections.synchronizedMap(mutableMapOf())

    private val binding get() = _binding!!

    /**
     * Clears every preview and its "loaded" tag, hides the item captions through
     * updateShadow(index, false), then loads the selected image once. The same bitmap copy is set
     * on all four previews. Each preview's tag becomes the uri, which onSaveClick and drawItem
     * treat as "picture loaded". Does nothing while no template is selected.
     */
    private fun loadPreviews() {
        val uri = selection?.uri ?: return
        (items.map { it.preview }).forEach { it.tag = null }
        (items.map { it.preview }).forEach {
            // Item is a data class, but its preview is a View compared by identity, so this yields
            // the item's own position, from 0 to 3.
            val index = items.indexOfLast { v -> v.preview == it }
            viewModel.updateShadow(index, false)
            it.setImageBitmap(null)
        }
        // try opening the uri as an asset; failures are ignored
        val assetManager = AppContext.getContext().assets
        try {
            assetManager.open(uri.toString()).close()
        } catch (ex: Throwable) {
            // ignored
        }
        if (uri.toString().startsWith("asset:///")) {
            Glide.with(AppContext.getContext())
                .asBitmap()
                .load(uri.toString().replace("asset:///", "file:///android_asset/"))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Drops the result if another template was selected while this one loaded,
                        // so an old picture never overwrites the new one.
                        if (selection?.uri != uri) return
                        // A mutable ARGB_8888 copy is set on the previews rather than the bitmap
                        // Glide handed over.
                        val bm = resource.copy(Bitmap.Config.ARGB_8888, true)
                        (items.map { it.preview }).forEach { preview ->
                            val index = items.indexOfLast { it.preview == preview }
                            preview.setImageBitmap(bm)
                            preview.tag = uri
                            Logger.log("EmotionEditor", "loadSimpleDrawee -> $index")
                            viewModel.updateShadow(index, true)
                        }
                    }
                })
        } else {
            ImageLoader.loadBitmap(context, uri.toString(), object : BitmapCallback {
                override fun onStart() {}

                override fun onResult(bitmap: Bitmap) {
                    // Same stale-result guard as the Glide branch: the callback is ignored when
                    // the selection changed meanwhile.
                    if (selection?.uri != uri) return
                    val bm = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                    (items.map { it.preview }).forEach { preview ->
                        val index = items.indexOfLast { it.preview == preview }
                        preview.setImageBitmap(bm)
                        preview.tag = uri
                        Logger.log("EmotionEditor", "loadSimpleDrawee -> $index")
                        viewModel.updateShadow(index, true)
                    }
                }
            })
        }
    }

    /**
     * Starts one coroutine per item, each setting a random caption for that item's emotion and
     * then applying the repository text style.
     */
    private fun loadEmotionTexts() {
        items.forEach {
            loadEmotionText(it.text, it.emotion)
        }
    }

    /**
     * Fills only the items whose caption is blank, leaving typed or loaded captions alone. The
     * config list for an emotion is fetched once and reused; if it is missing or empty, the
     * caption falls back to "Hi". For example, an empty "angry" list leaves the third item reading
     * "Hi".
     */
    private fun fillRandomTexts() {
        items.forEach { item ->
            if (!item.text.text.isNullOrBlank()) return@forEach
            if (textCache[item.emotion].isNullOrEmpty()) {
                textCache[item.emotion] =
                    ConfigLoader.getInstance().getCommonAndKeyList(item.emotion)
            }
            val text = textCache[item.emotion]?.randomOrNull() ?: "Hi"
            item.text.setText(text)
        }
    }

    private fun postEditorSetup() {
        // Posted so that preview1 has been measured before the overlay container copies its size.
        binding.animContainer.post { setupEditorSize() }
    }

    private fun observeViewModel() {
        // Text events restyle one item; shadow events show or hide one item's caption. Both are
        // bound to the view lifecycle.
        viewModel.textState.observe(viewLifecycleOwner) { updateTextState(it) }
        viewModel.shadowState.observe(viewLifecycleOwner) { updateVisibility(it) }
    }

    /**
     * Must run after initItems, because it iterates `items` to give each caption the default font,
     * stroke and fills and to attach the edit, save and meme handlers.
     */
    private fun setupClickListeners() {
        items.forEach { item ->
            item.text.run {
                setFontSize(28f)
                setFontResId(R.font.anton)
                setStrokeWidth(10)
                setStyles(
                    SingleColorFill.WHITE6,
                    BlurFill.BLACK7,
                    SolidFill.DEFAULT,
                    null
                )
            }
            item.edit.setOnClickListener {
                onTextClick(item.text, item, it)
            }
            item.preview.setOnClickListener {
                onSaveClick(item, it)
            }
            item.memeContainer.setOnClickListener {
                onMemeClick(item, it)
            }
        }
        binding.run {
            closeBtn.setOnClickListener { onBackClick(it) }
            refreshStateButton.setOnClickListener { onRandomClick(it) }
            photoButton.setOnClickListener { onPhotoClick(it) }
            editButton.setOnClickListener { onRingClick(it) }
            val metrics = resources.displayMetrics
            // Height-to-width ratio of the display. A 1080×1920 screen gives about 1.78, so the
            // tap hint is hidden; a 1080×2340 screen gives about 2.17, so it stays.
            val ratio = metrics.heightPixels.toFloat() / metrics.widthPixels
            if (ratio < 1.8) {
                binding.tapItem.visibility = View.GONE
            }
            binding.nextBtn.setOnClickListener { onNextClick(it) }
        }
    }

    /**
     * `textEvent.size` is used as an item index, and only the matching item changes. When the
     * event's color differs (by isSameAs) or its text differs from the caption, the item is reset
     * first. That re-enables a saved item and hides its mask before the new text and fills are
     * applied.
     */
    private fun updateTextState(textEvent: EmotionViewModel.EditEvent.TextEvent) {
        items.forEachIndexed { index, itemText ->
            if (textEvent.size != index) return@forEachIndexed
            itemText.text.run {
                if (!textColor.isSameAs(textEvent.color) || textEvent.text != items[index].text.text) {
                    resetItem(items[index])
                }
                itemText.text.setText(textEvent.text)
                setStyles(textEvent.color, textEvent.strokeColor, textEvent.bgColor, null)
            }
            return@forEachIndexed
        }
    }

    /**
     * `shadowEvent.size` selects the item. The caption is made INVISIBLE rather than GONE, so the
     * layout does not shift while the picture loads. Showing the first item's caption is what
     * triggers the bubble hint.
     */
    private fun updateVisibility(shadowEvent: EmotionViewModel.EditEvent.ShadowEvent) {
        items.forEachIndexed { index, item ->
            if (shadowEvent.size != index) {
                return@forEachIndexed
            }
            if (shadowEvent.size == 0 && shadowEvent.visibility) {
                showBubbleHint()
            }
            item.text.visibility = if (shadowEvent.visibility) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Builds the four items from the binding. The order here fixes each item's index and emotion
     * key for every index-based call in this class.
     */
    private fun initItems() {
        items.add(
            Item(
                binding.preview1,
                binding.text1,
                binding.edit1,
                binding.mask1,
                binding.memeContainer1,
                binding.memeBtn1,
                binding.memeShadow1,
                "sad"
            )
        )
        items.add(
            Item(
                binding.preview2,
                binding.text2,
                binding.edit2,
                binding.mask2,
                binding.memeContainer2,
                binding.memeBtn2,
                binding.memeShadow2,
                "happy"
            )
        )
        items.add(
            Item(
                binding.preview3,
                binding.text3,
                binding.edit3,
                binding.mask3,
                binding.memeContainer3,
                binding.memeBtn3,
                binding.memeShadow3,
                "angry"
            )
        )
        items.add(
            Item(
                binding.preview4,
                binding.text4,
                binding.edit4,
                binding.mask4,
                binding.memeContainer4,
                binding.memeBtn4,
                binding.memeShadow4,
                "love"
            )
        )
    }

    private fun observeStyleFlow() {
        lifecycleScope.launch {
            // Collected in the fragment's lifecycleScope rather than the view's, so collection
            // continues across view recreation until the fragment is destroyed.
            adHelper.state.collect(StyleObserver(this@EmotionEditorFragment))
        }
    }


    /**
     * The steps are sequential: pickDefaultSticker sets `selection` before loadPreviews reads it,
     * and only then are captions requested.
     */
    private fun observeStickerData() {
        viewLifecycleOwner.lifecycleScope.launch {
            pickDefaultSticker()
            loadPreviews()
            loadEmotionTexts()
        }
    }

    /**
     * Once the background fill has stored a list, that same list is returned for every key. Before
     * that, each call starts a background fetch without waiting for it, and answers from the
     * per-key config cache instead. An empty config list fails the check, which the catch turns
     * into ["Hi"].
     */
    private suspend fun fetchEmotionTexts(key: String): List<String> {
        synchronized(loadedTexts) { if (loadedTexts.isNotEmpty()) return loadedTexts.toList() }
        try {
            // Launched without being joined, so its result only serves later calls; this call goes
            // on to the config cache.
            lifecycleScope.launch(Dispatchers.IO) {
                val texts = EmotionTextRepository.fetchEmotionTexts()
                synchronized(loadedTexts) {
                    if (!texts.isNullOrEmpty()) {
                        loadedTexts.clear()
                        loadedTexts.addAll(texts)
                        loadedTexts.toList()
                    }
                }
            }
            if (!textCache.containsKey(key)) {
                val texts = ConfigLoader.getInstance().getCommonAndKeyList(key)
                check(texts.isNotEmpty())
                textCache[key] = texts
                return texts.toList()
            }
            textCache[key].let {
                check(it!!.isNotEmpty())
                return it
            }
        } catch (ex: Throwable) {
            return listOf("Hi")
        }
    }

    private suspend fun fetchRandomText(key: String): String {
        return withContext(Dispatchers.IO) {
            // `ifEmpty` guards `random()`, which throws on an empty list.
            val texts = fetchEmotionTexts(key).ifEmpty { listOf("Hi") }
            texts.random()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are optional; a missing portal becomes "Unknown" and a missing process
        // leaves `makerProcess` null.
        portal = arguments?.getString("portal") ?: "Unknown"
        makerProcess = arguments?.getParcelable("process")
        // Style and ad requests are issued here, before any view exists, so they are underway by
        // the time the editor is shown.
        StyleListRepository.getCachedStyles()
        PageChangeAdsV2.preloadPageChangeAd()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = EmotionEditorBinding.inflate(inflater, container, false)
        // The binding's rootFrame is the fragment's view, and it is also where the global layout
        // listener is attached.
        return _binding?.rootFrame
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the view is not held past its lifetime; later async callbacks see
        // null and stop.
        this._binding = null
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume: the ad is unregistered and the layout listener removed whenever the
        // fragment leaves the foreground.
        adHelper.unregisterAd()
        removeLayoutListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so the ring preview reflects stickers saved elsewhere while the
        // fragment was paused.
        loadBackgroundImage()
        // Consumes the flag set when the sticker chooser closes, swapping in a fresh random
        // template.
        if (finishRequested) {
            finishRequested = false
            refresh(false)
        }
        adHelper.registerAd()
        addLayoutListener()

    }

    /**
     * Items are built before listeners are wired. The template dialog opens last, so its callbacks
     * find items and observers already in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initItems()
        setupClickListeners()
        postEditorSetup()
        observeViewModel()
        loadStickers()
        showTemplateDialog()
        observeStyleFlow()
    }

    private fun loadStickers() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Waits only for the first emission of the template flow; any exception is absorbed by
            // runCatching.
            kotlin.runCatching {
                viewModel.emotionCache.fetchTemplates().first()
            }
        }
    }

    /**
     * Lists files on the IO dispatcher, then shows the first one, or a transparent placeholder
     * when there is none, in the ring preview with 12-unit rounding. A local storage path becomes
     * a file uri; any other path is resolved through StickerPackLoader.
     */
    private fun loadBackgroundImage(): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            val files = withContext(Dispatchers.IO) {
                BackgroundLoader.load()
            }
            if (files.isEmpty()) {
                hasStickers = true
                ImageLoader.loadRoundedImage(
                    binding.ringPreview,
                    android.R.color.transparent,
                    12,
                    android.R.color.transparent
                )
            } else {
                hasStickers = false
                val file = files.first()
                val model = if (UriUtils.isLocalStoragePath(file)) Uri.fromFile(File(file)) else
                    StickerPackLoader.getStickerFileUri(file)
                ImageLoader.loadRoundedImage(binding.ringPreview, model, 12, 0)
            }
        }
    }

    /**
     * Opened on view creation and from the photo button. Picking a template replaces the selection
     * and reloads all four items. Closing without any selection falls back to a random default.
     * Blank captions are then filled from the config lists.
     */
    private fun showTemplateDialog() {
        val dialog = EmotionTemplateDialogFragment()
        dialog.setOnStickerSelected { uri, key ->
            val uri = Uri.parse(uri)
            selection = CurrentEmotionData(uri, key)
            resetItems()
            loadPreviews()
            loadEmotionTexts()
        }
        dialog.setOnDismissListener {
            if (selection == null) {
                refresh(false)
            }
            fillRandomTexts()
        }
        dialog.show(childFragmentManager, "emotion_dialog")
        Analytics.logEvent("EmotionEditor_Template_Dlg_Show")
    }

    /**
     * Prefers a random cached online template with a non-blank medium thumbnail, keyed by its id.
     * Otherwise it picks a random bundled emotion asset and keys it by the file name up to the
     * first dot, so "cry.webp" gives "cry".
     */
    private suspend fun pickDefaultSticker() {
        val item = viewModel.emotionCache.items.randomOrNull()
        val thumb = item?.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)
        if (item == null || thumb.isNullOrBlank()) {
            val emotionNames = viewModel.loadEmotionList()
            val index = RandomUtils.nextInt(0, emotionNames.size)
            val emotionName = emotionNames[index]
            val uri = UriUtils.parseUri("asset:///emotion/${emotionName}")
            selection = CurrentEmotionData(uri, emotionName.split(".").firstOrNull())
        } else {
            val uri = UriUtils.parseUri(thumb)
            selection = CurrentEmotionData(uri, item.id)
        }
    }

    /**
     * Suspends for the random caption before styling it, so the repository style is applied on top
     * of the new text rather than before it.
     */
    private fun loadEmotionText(text: StyleEditText, key: String): Job {
        return viewLifecycleOwner.lifecycleScope.launch {
            text.setText(fetchRandomText(key))
            applyTextStyle(text)
        }
    }

    private fun applyEmotionTextAsync(text: StyleEditText, key: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            applyEmotionText(text, this@EmotionEditorFragment, key)
        }
    }

    /**
     * Throws when the style repository holds no text style. The colors, stroke, background, shadow
     * and font all come from that one style.
     */
    private fun applyTextStyle(text: StyleEditText) {
        val textStyle = StyleListRepository.getInstance().textStyle!!
        text.setStyles(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        val context = AppContext.getContext()
        text.setFontResId(textStyle.getFontResId(context))
    }

    /**
     * Optionally spins the refresh icon, re-enables every item, then picks a new default template
     * and reloads previews and captions.
     */
    private fun refresh(animate: Boolean) {
        if (animate) {
            playBounceAnimation()
        }
        resetItems()
        observeStickerData()
    }

    private fun resetItems() {
        items.forEach { resetItem(it) }
    }

    /**
     * Undoes what animateStickerToPreview sets on an item, making it clickable again and hiding
     * its "saved" mask.
     */
    private fun resetItem(item: Item) {
        item.preview.isClickable = true
        item.text.isClickable = true
        item.maskView.visibility = View.GONE
    }

    /**
     * Shows the hint only while the stored count is at most 4, so it appears at most five times in
     * total and once per fragment. The count is bumped only when the posted animation actually
     * runs.
     */
    private fun showBubbleHint() {
        val showCount = Prefs.getInstance()
            .getInt("emotion_bubble_show_count", 0)
        if (showCount > 4 || bubbleShown) return
        bubbleShown = true
        binding.bubbleContainer.post {
            animateBubble(showCount)
        }
    }

    private fun animateBubble(showCount: Int) {
        // The post may run after the view is gone; in that case nothing is shown and the count is
        // not bumped.
        val binding = _binding ?: return
        Prefs.getInstance().putInt("emotion_bubble_show_count", showCount + 1)
        // Centers the bubble on a point 20dp right of preview1's horizontal middle. With preview
        // width 300, 20dp as 60px and bubble width 120, x = 150 + 60 − 60 = 150.
        val bubbleX = binding.preview1.width / 2f + 20f.floatDpToPx() - binding.bubbleContainer.width / 2f
        // Places the bubble from the button, preview and caption heights, offset by 80dp, less its
        // own height and 2dp.
        val bubbleY = (binding.nextBtn.height + binding.preview1.height - binding.text1.height).toFloat()
            .plus(80f.floatDpToPx() - binding.bubbleContainer.height - 2f.floatDpToPx())
        binding.bubbleContainer.x = bubbleX
        binding.bubbleContainer.y = bubbleY
        // Nineteen keyframes over 4600 ms give 18 steps of about 256 ms each: the bubble fades in
        // during the first step, holds, and fades out in the last.
        val animAlphaSet = ValueAnimator.ofFloat(
            0f, 1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f, 1f,
            1f, 1f, 1f, 0f
        )
        animAlphaSet.duration = 200 * 23L
        animAlphaSet.addListener(BubbleAnimationListener(this, binding))
        animAlphaSet.addUpdateListener {
            updateBubbleAlpha(it)
        }

        // Twenty-one keyframes over 4600 ms give 20 steps of 230 ms; updateBubbleY turns them into
        // a repeated downward bob of up to 20dp.
        val animSet = ValueAnimator.ofFloat(
            0f, 1f, 0.9f, 0.8f, 0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f,
            0.7f, 0.8f, 0.9f, 1f, 0.9f, 0.8f,
            0.7f, 0.8f, 0.9f, 1f, 0f
        )
        animSet.duration = 200L * 23
        animSet.addListener(
            ScaleAnimationListener(animAlphaSet)
        )
        animSet.addUpdateListener {
            updateBubbleY(bubbleY, it)
        }
        animSet.start()
    }

    private fun updateBubbleAlpha(it: ValueAnimator) {
        val binding = _binding ?: return
        val alpha = it.animatedValue as Float
        binding.bubbleContainer.alpha = alpha
    }

    private fun updateBubbleY(bubbleY: Float, it: ValueAnimator) {
        val ratio = it.animatedValue as Float
        val eligible = _binding ?: return
        // The offset is taken from the fixed start bubbleY each frame, so the bubble returns
        // exactly to its start whenever the value is 0.
        eligible.bubbleContainer.y = bubbleY + ratio * 20f.floatDpToPx()
    }

    /**
     * Marks the item as saved by disabling its preview and showing its mask, both reversed by
     * resetItem. It copies the picture and caption into the overlay and flies the overlay from the
     * preview's screen position to the sticker target. The overlay shrinks from the preview's
     * width to the target's width less 5dp along the way.
     */
    private fun animateStickerToPreview(
        preview: ImageView,
        text: StyleEditText,
        mask: View
    ) {
        preview.isClickable = false
        mask.visibility = View.VISIBLE
        binding.animContainer.visibility = View.VISIBLE
        ImageLoader.loadEmotionResource(binding.preview, selection?.uri)
        binding.text.setText(text.text)
        binding.text.setStyles(
            text.textColor,
            text.textStrokeColor,
            text.textBgColor,
            null
        )
        val itemWidth = preview.width
        val flyWidth = binding.stickerTarget.width - 5f.floatDpToPx()
        val location = IntArray(2)
        preview.getLocationOnScreen(location)
        val startX = location[0]
        // Both the start and end y positions have the status bar height removed, so the two ends
        // are measured from the same origin.
        val startY = location[1] - StatusBarHelper.getStatusBarHeight(requireContext())
        binding.stickerTarget.getLocationOnScreen(location)
        val endX = location[0]
        val endY = location[1] - StatusBarHelper.getStatusBarHeight(requireContext())
        val flyAnim = ValueAnimator.ofFloat(0f, 1f)
        flyAnim.addUpdateListener { updateFlyAnimation(startX, endX, startY, endY, itemWidth, flyWidth, it) }
        flyAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(it: Animator) {}

            // When the flight ends, the ring preview is reloaded and the overlay hidden; if the
            // view is already gone, both steps are skipped.
            override fun onAnimationEnd(it: Animator) {
                val binding = _binding ?: return
                loadBackgroundImage()
                binding.animContainer.visibility = View.INVISIBLE
            }

            override fun onAnimationCancel(it: Animator) {}

            override fun onAnimationRepeat(it: Animator) {}
        })
        flyAnim.start()
    }

    private fun updateFlyAnimation(
        startX: Int,
        endX: Int,
        startY: Int,
        endY: Int,
        itemWidth: Int,
        flyWidth: Int,
        it: ValueAnimator
    ) {
        val ratio = it.animatedValue as Float
        val binding = _binding ?: return
        binding.animContainer.layoutParams.let {
            // The overlay is kept square while its side shrinks linearly. With itemWidth 300 and
            // flyWidth 100, ratio 0.5 gives 300 − 200 × 0.5 = 200.
            val width = (itemWidth - (itemWidth - flyWidth) * ratio).toInt()
            it.height = width
            it.width = width
            binding.animContainer.layoutParams = it
        }
        binding.animContainer.x = startX + (endX - startX) * ratio
        binding.animContainer.y = startY + (endY - startY) * ratio
    }

    /**
     * Over one second the button rises to 1.4 × 6dp (8.4dp), drops nearly back, rises to 7.2dp and
     * settles. A negative translationY moves it up.
     */
    private fun bounceView(clickedView: ImageView) {
        clickedView.translationY = 0f
        val anim = ValueAnimator.ofFloat(0f, 1.4f, 0.2f, 1.2f, 0f)
        anim.addUpdateListener { updateBounce(clickedView, it) }
        anim.duration = 1000
        anim.start()
    }

    private fun updateBounce(clickedView: ImageView, it: ValueAnimator) {
        val ratio = it.animatedValue as Float
        clickedView.translationY = -ratio * 6f.floatDpToPx()
    }

    /**
     * Spins the refresh icon forward, back and forward again over 600 ms. The running animator is
     * kept in the icon's tag, so a new tap cancels the previous spin before starting its own.
     */
    private fun playBounceAnimation() {
        (binding.refreshIcon.tag as? ValueAnimator)?.cancel()
        val anim = ValueAnimator.ofFloat(0f, 1f, 0f, 1f)
        anim.addUpdateListener { updateRotation(it) }
        anim.duration = 600
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(it: Animator) {
                binding.refreshIcon.tag = anim
            }

            override fun onAnimationEnd(it: Animator) {
                // Clears the tag when the spin ends or is cancelled, and uses `_binding` because
                // this can run after the view is destroyed.
                _binding?.refreshIcon?.tag = null
            }

            override fun onAnimationCancel(it: Animator) {}

            override fun onAnimationRepeat(it: Animator) {}
        })
        anim.start()
    }

    private fun updateRotation(it: ValueAnimator) {
        val ratio = it.animatedValue as Float
        val binding = _binding ?: return
        binding.refreshIcon.rotation = 360f * ratio
    }

    private fun showStickerPicker() {
        // When the last background load found no files, only a hint toast is shown.
        if (hasStickers) {
            ToastUtils.showShortToastRes(AppContext.getContext(), R.string.tap_text_sticker)
            return
        }
        val dialog = EmotionChooseDialog()
        dialog.makerProcess = makerProcess
        // Closing the chooser both sets finishRequested for onResume and calls finishIfDetached
        // right away.
        dialog.onDismiss = {
            finishRequested = true
            finishIfDetached()
        }
        dialog.show(childFragmentManager, "emotion_sticker")
    }

    /**
     * Works only while the caption is enabled, a template is selected, the tap is not a rapid
     * repeat and the host is EmotionEditorActivity. The item's current text and fills are recorded
     * in the view model under its index before the activity's editor opens with the template uri
     * as background.
     */
    private fun onTextClick(text: StyleEditText, item: Item, it: View) {
        val activity = activity
        if (!text.isEnabled) return
        if (selection == null || ViewUtils.isRapidClick(it)) return
        if (activity !is EmotionEditorActivity) return
        val index = items.indexOf(item)
        val textStr = text.text.toString()
        viewModel.addText(
            index,
            textStr,
            text.textColor,
            text.textStrokeColor,
            text.textBgColor
        )
        val title = text.text.toString()
        val bg = selection!!.uri.toString()
        val stickerIndex = items.indexOf(item)
        activity.startEdit(text, title, bg, stickerIndex, item.preview)
    }

    private fun onSaveClick(item: Item, it: View) {
        if (selection == null || ViewUtils.isRapidClick(it)) return
        // A save needs a loaded picture (a non-null tag) and a non-blank caption.
        if (item.preview.tag == null || item.text.text.isNullOrBlank()) return
        Analytics.logEvent("EmotionEditor_Sticker_Save")
        animateStickerToPreview(item.preview, item.text, item.maskView)
        bounceView(item.memeBtn)
        // Started after the flight begins, so the overlay shows the caption as it was when tapped.
        applyEmotionTextAsync(item.text, item.emotion)
    }

    /**
     * Gives the item a new random caption and re-enables it, so a saved item can be saved again
     * with different text.
     */
    private fun onMemeClick(item: Item, it: View) {
        if (selection == null) return
        Analytics.logEvent("EmotionEditor_Meme_Click")
        bounceView(item.memeBtn)
        resetItem(item)
        loadEmotionText(item.text, item.emotion)
    }

    private fun onBackClick(view: View) {
        if (ViewUtils.isRapidClick(view)) return
        requireActivity().finish()
    }

    private fun onRandomClick(view: View) {
        Analytics.logEvent("EmotionEditor_Random_Click")
        // Random refresh is not rapid-click guarded; repeated taps restart the spin and reload the
        // template.
        refresh(true)
    }

    private fun onNextClick(view: View) {
        if (ViewUtils.isRapidClick(view)) return
        Analytics.logEvent("EmotionEditor_NextBtn_Click")
        showStickerPicker()
    }

    private fun onPhotoClick(view: View) {
        if (ViewUtils.isRapidClick(view)) return
        Analytics.logEvent("EmotionEditor_Photo_Click")
        showTemplateDialog()
    }

    private fun onRingClick(view: View) {
        if (ViewUtils.isRapidClick(view)) return
        Analytics.logEvent("EmotionEditor_Ring_Click")
        showStickerPicker()
    }

    fun finishIfDetached() {
        // The activity is finished only when ViewUtils judges its context still valid.
        if (ViewUtils.isContextInvalid(activity)) return
        activity?.finish()
    }

    /**
     * Gives the flying overlay the same font size, font and stroke as the item captions, and
     * starts it at preview1's measured size.
     */
    private fun setupEditorSize() {
        val binding = _binding ?: return
        binding.text.run {
            setFontSize(28f)
            setFontResId(R.font.roboto_black)
            setStrokeWidth(10)
        }
        val layoutParams = binding.animContainer.layoutParams
        layoutParams.width = binding.preview1.width
        layoutParams.height = binding.preview1.height
        binding.animContainer.layoutParams = layoutParams
    }

    /**
     * One of the four editor slots: its preview, caption, edit button, saved mask, meme button and
     * shadow views, plus the emotion key used for caption lookup.
     */
    private data class Item(
        val preview: ImageView,
        val text: StyleEditText,
        val edit: TextView,
        val maskView: View,
        val memeContainer: FrameLayout,
        val memeBtn: ImageView,
        val memeShadow: ImageView,
        val emotion: String
    )

    /**
     * Positions bottomPanel between the top area and the ad. If the gap below bottomContainer is
     * smaller than the panel, bottomContainer is hidden and the panel is centered in the whole
     * space above the ad. With the ad top at 2000, the top-area bottom at 1200 and a 400 panel,
     * the inset is (800 − 400) / 2 = 200. Otherwise the panel is centered in the gap itself.
     */
    private fun updateBottomMargin() {
        val rectTopContainer = Rect()
        val rectBottomContainer = Rect()
        val rectAdContainer = Rect()
        binding.run {
            topContainer.getGlobalVisibleRect(rectTopContainer)
            bottomContainer.getGlobalVisibleRect(rectBottomContainer)
            adArea.getGlobalVisibleRect(rectAdContainer)
        }
        binding.run {
            val layoutParams = bottomPanel.layoutParams as FrameLayout.LayoutParams
            val panelFreeHeight = rectAdContainer.top - rectBottomContainer.bottom
            if (panelFreeHeight < bottomPanel.measuredHeight) {
                bottomContainer.visibility = View.GONE
                val freeAreaHeight = rectAdContainer.top - rectTopContainer.bottom
                val bottomInset = (freeAreaHeight - bottomPanel.measuredHeight) / 2
                layoutParams.bottomMargin = adArea.measuredHeight + bottomInset
            } else {
                bottomContainer.visibility = View.VISIBLE
                val freeAreaHeight = panelFreeHeight - bottomPanel.measuredHeight
                layoutParams.bottomMargin = adArea.measuredHeight + freeAreaHeight / 2
            }
            bottomPanel.layoutParams = layoutParams
        }
        /**
         * Removing the listener here makes each registration a single pass, which also keeps the
         * margin change from retriggering this method.
         */
        removeLayoutListener()
    }

    /** The view binding while the view exists, else null (for the editor's listeners and savers). */
    internal fun editorBinding(): EmotionEditorBinding? = _binding

    /** The key of the template now shown: an asset name or an online template id. */
    internal fun templateKey(): String? = selection?.templateId

    /**
     * Picks a random caption for the key on the IO dispatcher, using the same cache rules as the
     * editor's own captions.
     */
    internal suspend fun randomText(key: String): String = fetchRandomText(key)

    /**
     * Applies the style repository's current text style and font to the given caption.
     */
    internal fun styleText(text: StyleEditText) = applyTextStyle(text)

    /**
     * Draws the item that holds this caption: its picture with the caption over it, where they
     * stand on screen. Null while the picture is not loaded or the item has no size yet.
     */
    internal fun drawItem(text: StyleEditText): Bitmap? {
        // The caption is matched by identity, so only one of this fragment's own four captions
        // finds an item.
        val item = items.firstOrNull { it.text === text } ?: return null
        val preview = item.preview
        // A null tag means the template picture has not arrived; zero sizes mean the preview has
        // not been laid out.
        if (preview.tag == null || preview.width <= 0 || preview.height <= 0) return null
        val bitmap = Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        preview.draw(canvas)
        if (text.visibility == View.VISIBLE && text.width > 0) {
            val previewAt = IntArray(2)
            val textAt = IntArray(2)
            preview.getLocationInWindow(previewAt)
            text.getLocationInWindow(textAt)
            canvas.save()
            // Shifts the canvas by the caption's offset inside the preview. A preview at (40, 300)
            // and a caption at (60, 520) give a shift of (20, 220).
            canvas.translate((textAt[0] - previewAt[0]).toFloat(), (textAt[1] - previewAt[1]).toFloat())
            text.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    /**
     * Called from onResume, so the panel is placed again after each return to the foreground.
     */
    fun addLayoutListener() {
        binding.rootFrame.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Called from onPause and at the end of updateBottomMargin, so the listener may already be
     * gone when this runs.
     */
    fun removeLayoutListener() {
        binding.rootFrame.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

}
