package landevan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.activity.ContentOpener
import app.binding.StickerSearchBinding
import app.callback.PackListCallback
import app.hotwords.HotWordAdapter
import app.sticker3.SearchApi
import app.util.EditTextUtils
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.bratelio.sticker.pojo.SearchSuggest
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mix.search.LandeVanPagingSource
import mix.search.LandeVanRepository
import mix.search.LandeVanState
import mix.search.MixPageType
import mix.search.MixSearchRepository
import java.util.WeakHashMap

/**
 * The mix tool's page (LandeVanActivity's content; arguments "route" = LandeVanState and "enterFrom"):
 * a text box with hot words; the typed text is drawn on the template stickers (LandeVanRepository),
 * then the stickers found for it follow (MixSearchRepository). A mixed result opens as a MixSticker.
 */
class LandeVanFragment : Fragment() {

    private var binding: StickerSearchBinding? = null
    private var searchJob: Job? = null
    private var keyword: String = ""

    private val state: LandeVanState by lazy { arguments?.getSerializable("route") as? LandeVanState ?: LandeVanState() }
    private val enterFrom: Int by lazy { arguments?.getInt("enterFrom") ?: 0 }

    private val hotWordAdapter = HotWordAdapter()

    /** Per material: the text it was drawn with and the 512x512 result. */
    private val textCache: WeakHashMap<Material, Pair<String, Bitmap>> = WeakHashMap()

    private val adapter: LandeVanAdapter by lazy {
        LandeVanAdapter(lifecycleScope, this::renderText).apply {
            portal = if (state.source == MixPageType.DIALOG) "SimilarSticker" else "MixSticker"
            onMixResult = { ContentOpener.openMixSticker(context, it, portal) }
            onSearchClick = { hideKeyboard() }
        }
    }

    private val pagingFlow by lazy {
        Pager(PagingConfig(pageSize = 50)) {
            LandeVanPagingSource(LandeVanRepository(), MixSearchRepository(), null, this::onPageLoaded) { keyword }
        }.flow.cachedIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_lande_van, container, false)
        binding = StickerSearchBinding.bind(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = binding ?: return
        vb.stickerRv.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        vb.stickerRv.adapter = adapter.withLoadStateFooter(RetryLoadStateAdapter(adapter::retry))
        vb.hotWordsRv.layoutManager = LinearLayoutManager(context)
        vb.hotWordsRv.adapter = hotWordAdapter
        hotWordAdapter.setOnWordClick { word, _ -> vb.input.setText(word.key) }
        vb.input.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(28))
        vb.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                vb.del.visibility = if (TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
                search(s?.toString() ?: "")
            }
        })
        vb.del.setOnClickListener { vb.input.text.clear() }
        vb.cancel.setOnClickListener { activity?.finish() }
        lifecycleScope.launch {
            pagingFlow.collectLatest { adapter.submitData(it) }
        }
        lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest {
                vb.loading.visibility = if (it.refresh is LoadState.Loading && keyword.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            }
        }
        loadHotWords()
        LandeVanAnalytics.logPageOrDialogShow(state.source, enterFrom)
        if (state.keyword.isNotEmpty()) {
            vb.input.setText(state.keyword)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        searchJob?.cancel()
        binding = null
        synchronized(textCache) { textCache.clear() }
    }

    /** Debounced: the list follows the text once it has stayed the same for 500 ms; no text shows the hot words. */
    private fun search(text: String) {
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            delay(500)
            keyword = text.trim()
            binding?.let { vb ->
                val searching = keyword.isNotEmpty()
                vb.hotWordsGroup.visibility = if (searching) View.GONE else View.VISIBLE
                vb.searchGroup.visibility = if (searching) View.VISIBLE else View.GONE
            }
            adapter.updateSearchWords(keyword)
            adapter.refresh()
        }
    }

    private fun onPageLoaded(after: String?) {
        lifecycleScope.launch(Dispatchers.Main) { LandeVanAnalytics.logResultShow(state.source, enterFrom) }
    }

    private fun loadHotWords() {
        SearchApi.fetchSuggestions(false, object : PackListCallback<SearchSuggest> {
            override fun onSuccess(cacheOrRefresh: Boolean, hasMore: Boolean, list: List<SearchSuggest>) {
                lifecycleScope.launch(Dispatchers.Main) {
                    hotWordAdapter.setWords(list.filter { !TextUtils.isEmpty(it.key) }.toMutableList())
                    hotWordAdapter.notifyDataSetChanged()
                    binding?.hotWordsLoading?.visibility = View.GONE
                }
            }

            override fun onError(fallback: List<SearchSuggest>?, msg: String?) {
                lifecycleScope.launch(Dispatchers.Main) { binding?.hotWordsLoading?.visibility = View.GONE }
            }
        })
    }

    private fun hideKeyboard() {
        EditTextUtils.hideKeyboard(context, listOf(binding?.input))
    }

    /** Draws text in the material's text style into its region of a 512x512 bitmap and hands it to the callback. */
    private fun renderText(text: String, material: Material, callback: (Material, Bitmap) -> Unit) {
        synchronized(textCache) {
            textCache[material]?.let {
                if (TextUtils.equals(it.first, text)) {
                    callback.invoke(material, it.second)
                    return
                }
            }
        }
        val container = binding?.textCreatorContainer ?: return
        val textStyle = material.textStyle ?: return
        val creator = LayoutInflater.from(context).inflate(R.layout.fragment_mix_tool_editor_creator, container, false)
        container.addView(creator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val editText = creator.findViewById<StyleEditText>(R.id.text)
        editText.setFontResId(textStyle.getFontResId(AppContext.get()))
        editText.setFontSize(TextStyle.convertFontSize(textStyle.fontSize))
        editText.setStyles(textStyle.styleTextColor, textStyle.styleTextStrokeColor, textStyle.styleTextBgColor, textStyle.styleTextShadow)
        editText.setText(text)
        editText.requestLayout()
        // A layout pass first, so that the snapshot has the text's size.
        editText.postDelayed({
            val ratio = DensityUtils.screenWidth(AppContext.get()) * 1.0f / 512
            val src = editText.getScrollScreenShot()
            container.removeView(creator)
            if (src == null) return@postDelayed
            try {
                val scaled = Bitmap.createScaledBitmap(src, maxOf(1, (src.width / ratio).toInt()), maxOf(1, (src.height / ratio).toInt()), true)
                val texted = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                val matrix = Matrix()
                StyleEditText.fitRegionToBounds(matrix, scaled, 512F, material.region, true)
                Canvas(texted).drawBitmap(scaled, matrix, null)
                synchronized(textCache) { textCache[material] = Pair(text, texted) }
                callback.invoke(material, texted)
            } catch (e: Exception) {
            }
        }, 50)
    }
}
