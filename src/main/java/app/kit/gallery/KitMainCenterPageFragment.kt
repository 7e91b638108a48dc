/*
 * Shows a header area, a Compose segmented tab row and a ViewPager2 whose pages are built from the
 * tab names in the kit center config. Pager scroll and selection callbacks push values into three
 * StateFlows, and the tab row collects them. Tapping a tab calls setCurrentItem directly.
 * onViewCreated reads the saved-state flag before initView runs, so restoreSelectedTab can skip
 * jumping to the configured "make" tab when the fragment is recreated. restoreSelectedTab also
 * raises initialTabApplied so that the selection it triggers is not logged as a user tab click.
 */
package app.kit.gallery

import ad.manager.AdManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.pelrimex.ConfigLoader
import app.ads.AdConfig
import app.base.BaseFragment
import app.binding.FragmentKitMainCenterPageBinding
import app.sticker6.PageChangeAdsV2
import com.calrolin.common.utils.DensityUtils
import com.bratelio.sticker.data.config.KitCenterContentConfig
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import core.AppContext
import events.Analytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.tenor.TenorFragment as HeaderItem
import ui.PickerComposable as AppTheme

/**
 * Kit 主页中心页 Fragment。
 *
 * 顶部为 SegmentTabRow，下方为 ViewPager2；Tab 列表取自 [KitCenterContentConfig]。
 * 页面滚动状态（scrollPageFlow / selectedPageFlow / scrollOffsetFlow）以 StateFlow 驱动 Tab 条。
 *
 * Tab 结构：
 * - Template：[TemplateFragment]
 * - Emoji：[TemplateListFragment]
 * - Gallery：[KitMainCenterGalleryFragment]
 * - Animated：Tenor 入口
 * - 其他：[TemplateFragment]
 */
class KitMainCenterPageFragment : BaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; initView returns early when it is
     * null.
     */
    private var centerBinding: FragmentKitMainCenterPageBinding? = null

    /** 入口来源，取自 arguments 中的 "portal"。 */
    private var portal: String? = null

    /**
     * Set just before the programmatic setCurrentItem in restoreSelectedTab. The next
     * onPageSelected clears it, so exactly one selection goes unlogged.
     */
    private var initialTabApplied = false

    /**
     * True only when onViewCreated receives a saved Bundle carrying "isConfigChange". Only
     * restoreSelectedTab reads it.
     */
    private var configChanged = false

    /**
     * scrollPageFlow holds the page left of the scroll and scrollOffsetFlow the fraction towards
     * the next one. Halfway from tab 1 to tab 2 emits 1 and 0.5. selectedPageFlow holds the
     * settled page.
     */
    private val scrollPageFlow = MutableStateFlow(0)
    private val selectedPageFlow = MutableStateFlow(0)
    private val scrollOffsetFlow = MutableStateFlow(0f)

    /** Tab 内容配置 */
    private val centerConfig: KitCenterContentConfig by lazy {
        // Lazy, so the config is fetched on first use inside initView. The adapter, item count,
        // tab row and restore logic all read the same tab list from it.
        ConfigLoader.getInstance().kitCenterContentConfig
    }


    private fun initView() {
        val binding = centerBinding ?: return

        binding.composeView.setContent {
            MainCenterBackdrop()
        }

        binding.headerToolView.setContent {
            AppTheme {
                Box {
                    KitCenterHeader(Modifier.fillMaxSize(), centerConfig)
                }
            }
        }

        binding.headerCreateView.setContent {
            AppTheme {
                Box(Modifier.padding(horizontal = 8.dp)) {
                    KitCenterHeaderCreate(
                        Modifier.fillMaxSize(),
                        this@KitMainCenterPageFragment,
                        centerConfig
                    )
                }
            }
        }

        // SegmentTabRow Compose 子树：订阅 scrollPageFlow / selectedPageFlow / scrollOffsetFlow。
        binding.tabLayout.setContent {
            AppTheme {
                Box(
                    Modifier
                        .fillMaxSize()
                        .padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
                ) {
                    // The click lambda jumps without smooth scrolling. The resulting
                    // onPageSelected is logged as Make_Tab_Click unless initialTabApplied is still
                    // set.
                    SegmentTabRow(
                        scrollPageFlow,
                        selectedPageFlow,
                        scrollOffsetFlow,
                        centerConfig.tabs
                    ) { index ->
                        binding.viewPager.setCurrentItem(index, false)
                    }
                }
            }
        }

        binding.viewPager.adapter = object :
            FragmentStateAdapter(this@KitMainCenterPageFragment) {
            override fun createFragment(position: Int): Fragment {
                // getOrNull sends out-of-range positions to the else branch, and so do
                // unrecognised names, so both get a TemplateFragment.
                val fragment = when (centerConfig.tabs.getOrNull(position)) {
                    "Template" -> {TemplateFragment.create()}
                    "Emoji" -> {TemplateListFragment.newInstance()}
                    "Gallery" -> {KitMainCenterGalleryFragment.newInstance()}
                    "Animated" -> HeaderItem().apply {
                        // A sticker click always logs the event, but it opens the editor with the
                        // sticker url only while the Tenor fragment still has a context.
                        setOnStickerClickCallback { url, _, _ ->
                        Analytics.logEvent(
                            "Main_Make_Item_Click",
                            mapOf("portal" to "Tenor")
                        )
                        val ctx = this@apply.context
                        if (ctx != null) {
                            ToolsMakerProcess.create()
                                .withSuffix("NGallery")
                                .openEditorSave(
                                    ctx,
                                    null,
                                    url,
                                    null,
                                    "tenor",
                                    "Tenor",
                                    ArrayList()
                                )
                        }
                    } }
                    else -> {TemplateFragment.create()}
                }
                return fragment
            }

            override fun getItemCount(): Int = centerConfig.tabs.size
        }

        // 状态栏占位
        binding.statusbarView.updateLayoutParams<ViewGroup.LayoutParams> {
            height = DensityUtils.statusBarHeight(AppContext.getContext())
        }
        // Keeps every tab's page alive instead of recreating pages when they scroll off screen.
        binding.viewPager.offscreenPageLimit = centerConfig.tabs.size
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Each callback launches in the view lifecycle scope, so emissions stop once the
                // view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch {
                    scrollPageFlow.emit(position)
                    scrollOffsetFlow.emit(positionOffset)
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewLifecycleOwner.lifecycleScope.launch {
                    selectedPageFlow.emit(position)
                }

                // Consumes the flag set by restoreSelectedTab.
                if (initialTabApplied) {
                    // restoreSelectedTab 触发的首次选中不计埋点。
                    initialTabApplied = false
                    return
                }
                // A position with no tab name is logged with the portal value "Template".
                val tabName = centerConfig.tabs.getOrNull(position)
                Analytics.logEvent(
                    "Make_Tab_Click",
                    mapOf("portal" to (tabName ?: "Template"))
                )
            }
        })

        restoreSelectedTab()
    }

    /**
     * 根据配置中的 "make" 入口名称找到对应 tab 并切换。
     * 配置变更重建时跳过。
     */
    private fun restoreSelectedTab() {
        if (configChanged) return
        // Matching is case-insensitive. A key of "gallery" matches "Gallery" at index 2, and the
        // pager moves there with the default smooth scroll. When nothing matches, indexOfFirst
        // returns -1 and the current page stays.
        val key = ConfigLoader.getInstance().getAppEntrance("make", "")
        val tabs = centerConfig.tabs
        val index = tabs.indexOfFirst { it.equals(key, ignoreCase = true) }
        if (index != -1) {
            initialTabApplied = true
            centerBinding?.viewPager?.setCurrentItem(index)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        centerBinding = FragmentKitMainCenterPageBinding.inflate(inflater, container, false)
        return centerBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        centerBinding = null
    }

    override fun onResume() {
        super.onResume()
        // Requests an ad preload on every resume, not just the first.
        PageChangeAdsV2.preloadAdV2(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Every save writes true, so any later recreation from this Bundle counts as a config
        // change and skips restoreSelectedTab.
        outState.putBoolean("isConfigChange", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, because initView calls restoreSelectedTab, which reads
        // configChanged.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConfigChange")) {
            configChanged = true
        }
        initView()
        // Read after initView, so the views set up there cannot see portal yet.
        portal = arguments?.getString("portal")
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo("esb1"))
    }
}
