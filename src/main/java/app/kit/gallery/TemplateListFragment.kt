/*
 * Shows emoji templates in a three-column grid fed by paged data from MakerViewModel.
 * Pull-to-refresh reloads the pages, and the spinner follows the adapter's refresh load state.
 * Tapping a template records it and logs an analytics event. PageChangeAdsV2 then runs before the
 * emoji editor opens for that template's id. onViewCreated must build the adapter in setupViews
 * before the two collectors start, since both of them use it.
 */
package app.kit.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.binding.FragmentKitMainCenterEmojiBinding
import app.sticker6.PageChangeAdsV2
import app.util.ViewUtils
import androidx.paging.LoadState
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import events.EventParams
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TemplateListFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    private lateinit var binding: FragmentKitMainCenterEmojiBinding
    
    // MVVM 架构：使用 ViewModel 管理数据
    private val viewModel: MakerViewModel by viewModels()
    
    // 适配器用于 XML 方式的 RecyclerView
    private lateinit var templateAdapter: CenterEmojiAdapter
    
    private var selectedTemplate: KitMainCenterEmoji? = null

    companion object {

        fun newInstance(): TemplateListFragment {
            return TemplateListFragment()
        }
        
        /**
         * Returned unchanged by defaultTemplates.
         */
        val TAG = "Ojn8eacE"

        /** The emoji template the editor opens with when no template was picked. */
        @JvmStatic
        fun defaultTemplates(): String = TAG
    }


    /**
     * 初始化视图和设置。
     */
    private fun setupViews() {
        // 设置 RecyclerView
        setupRecyclerView()
        
        // 设置 SwipeRefreshLayout
        setupSwipeRefresh()
    }
    
    /**
     * 设置 RecyclerView（使用 XML）
     */
    private fun setupRecyclerView() {
        // Every tap goes through onTemplateClicked, which handles analytics and the ad step before
        // navigation.
        templateAdapter = CenterEmojiAdapter { template ->
            onTemplateClicked(template)
        }
        
        binding.recyclerView.apply {
            // Three columns; each item spans one cell, since no span size lookup is set.
            layoutManager = GridLayoutManager(context, 3)
            adapter = templateAdapter
        }
    }
    
    /**
     * 设置 SwipeRefreshLayout
     */
    private fun setupSwipeRefresh() {
        // refresh asks the adapter to reload its paging data from the start. The spinner is turned
        // off by the load-state collector in onViewCreated, not here.
        binding.swipeRefresh.setOnRefreshListener {
            // 重新加载分页数据
            templateAdapter.refresh()
        }
        
        ViewUtils.applyRefreshColors(binding.swipeRefresh)
    }
    
    /**
     * 处理模板点击事件
     */
    private fun onTemplateClicked(template: KitMainCenterEmoji) {
        selectedTemplate = template
        Analytics.logEvent("Main_Make_Item_Click", EventParams.of("Emoji"))
        // openEditor runs only from the callback handed to showAdOrNext, so the editor opens only
        // when that call invokes it.
        PageChangeAdsV2.showAdOrNext { 
            openEditor(template)
        }
    }
    
    /**
     * 打开编辑器
     */
    private fun openEditor(template: KitMainCenterEmoji) {
        // Does nothing when the fragment is detached, because there is no activity to start the
        // editor from.
        activity?.let {
            val templateId = template.tid
            ToolsMakerProcess.CREATOR.getInstance().openEmojiEditor(it, templateId, "List")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentKitMainCenterEmojiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        
        // 使用 lifecycleScope.launch 收集 Paging 数据并更新适配器
        viewLifecycleOwner.lifecycleScope.launch {
            // submitData suspends while a stream is active. collectLatest cancels it when newer
            // paging data arrives, so only the newest stream feeds the adapter.
            viewModel.uiState.collectLatest { pagingData ->
                templateAdapter.submitData(pagingData)
            }
        }
        
        // 观察加载状态，控制刷新动画
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the refresh state drives the spinner, so loading further pages while scrolling
            // does not show it.
            templateAdapter.loadStateFlow.collect { loadStates ->
                val isRefreshing = loadStates.refresh is LoadState.Loading
                binding.swipeRefresh.isRefreshing = isRefreshing
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
