/*
 * Shows a paged, searchable three-column grid of meme entries and draws caption text onto 512×512
 * bitmaps for them. Text typed into the input reaches search, which waits before passing it to the
 * view model. The view model's paging flow feeds the adapter, and the adapter's load state drives
 * the loading indicator. The adapter calls renderMeme, which reuses a cached bitmap for a material
 * when the text matches. Otherwise it builds an off-screen styled editor view, captures it after a
 * short delay, fits it into the material's region and caches the result; cached bitmaps are
 * recycled when the view is destroyed.
 */
package app.meme

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.base.BaseFragment
import app.binding.SearchStickerBinding
import app.meme.source.MemeEntry
import app.meme.source.MineViewModel
import app.util.EditTextUtils
import app.config2.DefaultConfigs as ItemDecorationFactory
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.utils.extensions.setInsetsCallback
import events.Analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.WeakHashMap
import logging.Logger
import core.AppContext

class MemeFragment : BaseFragment() {

    companion object {
        private const val TAG = "MEMEFragment"
    }

    /**
     * Set in onCreateView and never cleared here; createEditText asserts it is non-null.
     */
    private var binding : SearchStickerBinding? = null
    /**
     * Pending delayed query update; each search call cancels and replaces it, and onDestroyView
     * cancels it.
     */
    private var searchJob : Job? = null

    private val viewModel : MineViewModel by viewModels()
    /**
     * Built on first use; gives the adapter renderMeme as its text renderer and sends item taps to
     * onStickerClick.
     */
    private val adapter : MemeAdapter by lazy {
        MemeAdapter(lifecycleScope, viewModel, this::renderMeme).apply {
            onItemClick = this@MemeFragment::onStickerClick
        }
    }

    /**
     * Last bitmap rendered per material, with the text it was drawn from. Keys are held weakly, so
     * an entry can vanish once its material is no longer referenced; every access synchronizes on
     * the map.
     */
    private val textCache : WeakHashMap<Material, Pair<String, Bitmap>> = WeakHashMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_maker_meme, container, false)
        binding = SearchStickerBinding.bind(root)
        // The no-op listener makes the container clickable, so touches that reach it are consumed
        // there.
        binding!!.textCreatorContainerClick.setOnClickListener(this::onCloseClick)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchJob?.cancel()
        // Recycles each cached bitmap. These are the same objects earlier passed to render
        // callbacks, so they can no longer be drawn after this.
        synchronized(textCache) {
            textCache.forEach { (t, u) -> recycleBitmap(t, u) }
            textCache.clear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        binding?.let { vb ->
            // Listen to PagingData changes
            lifecycleScope.launch {
                // collectLatest abandons handling of an older PagingData as soon as a newer one is
                // emitted.
                viewModel.pagingFlow.collectLatest { pagingData ->
                    Logger.log(TAG, "request complete")
                    adapter.submitData(pagingData)
                }
            }
            lifecycleScope.launch {
                adapter.loadStateFlow.collectLatest {
                    // Only refresh loads show this indicator; append progress is shown by the
                    // load-state footer.
                    vb.loading.visibility = if (it.refresh is LoadState.Loading) (View.VISIBLE) else (View.INVISIBLE)
                }
            }
            // setupViews has already attached the text watcher, so this setText also triggers
            // search with an empty query.
            vb.input.setText("")
        }
    }

    private fun recycleBitmap(material: Material, cache: Pair<String, Bitmap>) {
        try {
            cache.second.recycle()
        } catch (ignore: Exception) {
        }
    }

    private fun setupViews() {
        binding?.root?.setInsetsCallback { v, insets ->
            apply(v, insets)
        }
        binding?.let { vb ->
            vb.loading.setOnClickListener(this::onBackPressedClick)
            vb.back.setOnClickListener(this::onBackClick)
            vb.del.setOnClickListener { v -> clearInput(vb, v) }
            val gridLayoutManager = GridLayoutManager(context, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // adapter.itemCount counts only items, so this position is the footer added by
                    // withLoadStateFooter. Other positions follow a 16-item pattern: 19 % 16 = 3
                    // spans two columns, while 20 % 16 = 4 spans one.
                    val spanCount = if (position == adapter.itemCount) {
                        3 // Load state takes full width
                    } else {
                        val index = position % 16 // Items 3 and 12 of every 16 span two columns
                        if (index == 3 || index == 12) 2 else 1
                    }
                    Logger.log(TAG, "Grid Span : " + position + " -> " + spanCount)
                    return spanCount
                }
            }
            vb.stickerRv.setLayoutManager(gridLayoutManager)
            vb.stickerRv.addItemDecoration(ItemDecorationFactory.create())
            vb.stickerRv.setAdapter(adapter.withLoadStateFooter(LoadStateAdapter(adapter::retry)))
            vb.input.setOnEditorActionListener(this::onSearchAction)
            vb.input.setOnFocusChangeListener{ v, hasFocus ->
                updateFocusBackground(vb, v, hasFocus)
            }
            // Queries are capped at 28 characters.
            vb.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(28))
            vb.input.addTextChangedListener(SearchTextWatcher(vb, this))
            vb.input.setOnClickListener(this::onSearchClick)
            vb.stickerRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // When a drag starts, the keyboard is hidden if the activity reports
                    // hasRoomForBanner. Focus is also taken from the input, which switches the
                    // search bar background.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        ((activity as? MEMEActivity))?.let {
                            if (it.hasRoomForBanner()) {
                                EditTextUtils.hideKeyboard(context, listOf(vb.input))
                            }
                        }
                        binding?.input?.let {
                            if (it.hasFocus()) {
                                vb.input.clearFocus()
                            }
                        }
                    }
                }
            })
            EditTextUtils.showKeyboard(context, vb.input)
        }
        // Queues an empty query and refreshes at once, so the grid fills before the user types
        // anything.
        search("")
        adapter.refresh()
    }

    private fun apply(view: View, windowInsets: WindowInsetsCompat) {
        binding?.root?.let { root ->
            val statusBarSize = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            root.setPadding(
                root.paddingLeft,
                statusBarSize,
                root.paddingRight, root.paddingBottom
            )
        }
    }

    private fun onBackPressedClick(view: View) {
        // Do Nothing
    }

    private fun onBackClick(view: View) {
        activity?.finish()
    }

    private fun clearInput(binding: SearchStickerBinding, view: View) {
        binding.input.text.clear()
    }

    private fun onSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The query already updates through the text watcher, so the search key only hides the
        // keyboard. Returning true consumes the search action, and false lets other actions go on.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard()
            return true
        }
        return false
    }

    private fun hideKeyboard() {
        EditTextUtils.hideKeyboard(context, listOf(binding?.input))
    }

    private fun updateFocusBackground(vb: SearchStickerBinding, v: View, hasFocus: Boolean) {
        vb.searchBar.setBackgroundResource(if (hasFocus) R.drawable.bg_search_mix_tool else R.drawable.bg_search_mix_tool_2)
    }

    private fun onSearchClick(view: View) {
        ((activity as? MEMEActivity))?.let {
            // The input-tap event is logged only when hasRoomForBanner is false.
            if (!it.hasRoomForBanner()) {
                Analytics.logEvent("MEME_Search_Click", mapOf("portal" to "Input"))
            }
        }
    }

    private fun onCloseClick(view: View) {
        // Do Nothing
    }

    private fun onStickerClick(entity: MemeEntry, sticker: MixSticker?) {
        // An entry with empty text acts as a prompt and opens the keyboard on the input. An entry
        // with text opens its sticker, if the adapter supplied one.
        if (TextUtils.isEmpty(entity.text)) {
            binding?.input?.let {
                EditTextUtils.showKeyboard(context, it)
                Analytics.logEvent("MEME_Search_Click", mapOf("portal" to "Item"))
            }
        } else {
            sticker?.let {
                ContentOpener.openMixSticker(context, it, "MemeSticker")
            }
        }
    }

    private fun renderMeme(text: String, material: Material, callback:(Material, Bitmap) -> Unit) {
        // Ratio from screen pixels to the 512-pixel canvas. On a 1080-pixel-wide screen it is 1080
        // / 512 ≈ 2.11, so a 1080-wide capture shrinks to 512.
        val resRatio = DensityUtils.screenWidth(AppContext.get()) * 1.0f / 512
        // 1. Use cache first
        synchronized(textCache) {
            // A cache hit counts only when the stored text equals the requested text. Other text
            // falls through, and the new render overwrites the entry.
            if (textCache.containsKey(material)) {
                Logger.log(TAG, "use cache : " + material + " -> " + textCache.get(material))
                textCache.get(material)!!.let {
                    if (TextUtils.equals(it.first, text)) {
                        callback.invoke(material, it.second)
                        return
                    }
                }
            }
        }
        Logger.log(TAG, "create cache : " + material)
        // 2. Find from resource and create bitmap
        val editText = createEditText()
        // Throws if the material has no text style.
        val textStyle = material.textStyle!!
        editText.setFontResId(textStyle.getFontResId(AppContext.get()))
        editText.setStyles(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editText.setText(text)
        editText.setFontSize(TextStyle.convertFontSize(textStyle.fontSize))
        editText.setStyles(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        editText.setText(text)
        // The 50 ms delay gives the editor time to lay out the styled text before it is captured.
        editText.postDelayed({ renderBitmap(editText, textStyle, resRatio, material, callback, text) }, 50)
    }

    private fun renderBitmap(
        editText: StyleEditText,
        textStyle: TextStyle,
        resRatio: Float,
        material: Material,
        callback: (Material, Bitmap) -> Unit,
        text: String
    ) {
        editText.setStyles(
            textStyle.styleTextColor,
            textStyle.styleTextStrokeColor,
            textStyle.styleTextBgColor,
            textStyle.styleTextShadow
        )
        // If there is no capture, the editor is removed and the callback is never called.
        val srcBitmap = editText.getScrollScreenShot() ?: run {
            removeEditorView(editText)
            return
        }
        // Any exception skips both caching and the callback, but the finally block still removes
        // the editor view.
        try {
            // The capture is shrunk by resRatio, then placed by fitRegionToBounds into the
            // material's region of the 512×512 canvas.
            val resBitmap = Bitmap.createScaledBitmap(srcBitmap, (srcBitmap.width / resRatio).toInt(), (srcBitmap.height / resRatio).toInt(), true)
            val texted = Bitmap.createBitmap(
                512, 512, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(texted)

            // Move resBitmap to target region
            val target = material.region
            val matrix = Matrix()
            StyleEditText.fitRegionToBounds(matrix, resBitmap, 512F, target, true)
            canvas.drawBitmap(resBitmap, matrix, null)
            // 3. Cache for next time
            synchronized(textCache) {
                Logger.log(TAG, "put cache : " + material + " -> " + textCache.get(material))
                textCache.put(material, (Pair<String, Bitmap>(text, texted)))
            }
            // The callback receives the same bitmap that was cached, so onDestroyView later
            // recycles it.
            callback.invoke(material, texted)
        } catch (e: Exception) {
        } finally {
            removeEditorView(editText)
        }
    }

    /**
     * Removes the edit text's grandparent from that view's own parent. This undoes
     * createEditText's addView only when the edit text sits exactly two levels below the inflated
     * creator view.
     */
    private fun removeEditorView(editText: StyleEditText) {
        (editText.getParent().getParent().getParent() as ViewGroup).removeView(editText.getParent().getParent() as View)
    }

    internal fun search(text: String) {
        // If the grid is empty and not loading, a refresh starts right away, outside the delay.
        if (binding?.loading?.getVisibility() != View.VISIBLE && adapter.getItemCount() == 0) {
            adapter.refresh()
        }
        // Each keystroke restarts the 500 ms wait. When "cat" is typed quickly, only "cat" reaches
        // updateQuery, 500 ms after the last key.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(500)
            // The job is skipped if it was cancelled during the delay.
            if (isActive) {
                viewModel.updateQuery(text)
            }
        }
    }

    private fun createEditText() : StyleEditText {
        // The container is passed only for layout params; the view is then added explicitly with
        // MATCH_PARENT in both dimensions.
        val textCreator = LayoutInflater.from(context).inflate(R.layout.fragment_mix_tool_editor_creator, binding!!.textCreatorContainer, false)
        binding!!.textCreatorContainer.addView(
            textCreator,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        val editText = textCreator.findViewById<StyleEditText>(R.id.text)
        editText.requestLayout()
        return editText
    }
}
