package landevan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.recyclerview.widget.GridLayoutManager
import app.activity.ContentOpener
import app.base.BaseFragment
import app.binding.SearchStickerBinding
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.photo.StyleEditText
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import core.AppContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mix.search.LandeVanPagingSource
import mix.search.LandeVanRepository
import mix.search.LandeVanState
import mix.search.MixSearchRepository

/**
 * The mix tool's content (LandeVanActivity's extras as arguments: "route", a LandeVanState, and
 * "enterFrom"). The typed text is drawn on each template sticker of the list; a tap merges the two
 * into a MixSticker, opened on its detail page.
 */
class LandeVanFragment : BaseFragment() {

    private var binding: SearchStickerBinding? = null
    private val route: LandeVanState by lazy { arguments?.getSerializable("route") as? LandeVanState ?: LandeVanState() }
    private val enterFrom: Int by lazy { arguments?.getInt("enterFrom") ?: 0 }
    private var keyword: String = ""

    private val adapter by lazy {
        LandeVanAdapter(lifecycleScope, ::renderText).apply {
            portal = route.title
            onMixResult = { ContentOpener.openMixSticker(context, it, "MixSticker") }
        }
    }

    private val pagingFlow by lazy {
        Pager(PagingConfig(pageSize = 50)) {
            LandeVanPagingSource(LandeVanRepository(), MixSearchRepository(), route.keyword, null) { keyword }
        }.flow.cachedIn(lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_maker_meme, container, false)
        binding = SearchStickerBinding.bind(root)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = binding ?: return
        vb.back.setOnClickListener { activity?.finish() }
        vb.del.setOnClickListener { vb.input.text.clear() }
        vb.stickerRv.layoutManager = GridLayoutManager(context, 3)
        vb.stickerRv.adapter = adapter
        vb.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString()?.trim() ?: ""
                adapter.refresh()
            }
        })
        lifecycleScope.launch { pagingFlow.collectLatest { adapter.submitData(it) } }
        LandeVanAnalytics.logPageOrDialogShow(route.source, enterFrom)
        vb.input.setText(route.keyword)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Draws the text with the material's style into the material's region of a 512 x 512 sticker. */
    private fun renderText(text: String, material: Material, callback: (Material, Bitmap) -> Unit) {
        val vb = binding ?: return
        val textStyle = material.textStyle ?: return
        val creator = LayoutInflater.from(context).inflate(R.layout.fragment_mix_tool_editor_creator, vb.textCreatorContainer, false)
        vb.textCreatorContainer.addView(creator, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val editText = creator.findViewById<StyleEditText>(R.id.text)
        editText.setFontResId(textStyle.getFontResId(AppContext.get()))
        editText.setFontSize(TextStyle.convertFontSize(textStyle.fontSize))
        editText.setStyles(textStyle.styleTextColor, textStyle.styleTextStrokeColor, textStyle.styleTextBgColor, textStyle.styleTextShadow)
        editText.setText(text)
        // Captured after a layout pass.
        editText.postDelayed({
            val shot = editText.getScrollScreenShot()
            vb.textCreatorContainer.removeView(creator)
            if (shot != null) {
                val ratio = DensityUtils.screenWidth(AppContext.get()) * 1.0f / 512
                val scaled = Bitmap.createScaledBitmap(shot, (shot.width / ratio).toInt().coerceAtLeast(1), (shot.height / ratio).toInt().coerceAtLeast(1), true)
                val result = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                val matrix = Matrix()
                StyleEditText.fitRegionToBounds(matrix, scaled, 512f, material.region, true)
                Canvas(result).drawBitmap(scaled, matrix, null)
                callback(material, result)
            }
        }, 50)
    }
}
