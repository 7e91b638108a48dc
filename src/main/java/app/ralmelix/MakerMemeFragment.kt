/*
 * Shows a three-column grid of paged meme entries and passes the "meme_tag" argument to the view
 * model's setCaption. onViewCreated builds the grid, sends that argument, then feeds the view
 * model's pager into the adapter for as long as the view lives. A host registers a selection
 * callback with setOnMemeSelected. The adapter receives that callback only once, when it is first
 * created, so the callback must be set before onViewCreated runs.
 */
package app.ralmelix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import binding.FragmentMakerMemeBinding
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.meme.maker.MemeViewModel

class MakerMemeFragment : BaseFragment() {

    private val logTag = "MakerMeme"

    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: FragmentMakerMemeBinding? = null

    // The view model is scoped to this fragment itself.
    private val storeOwner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) { this }
    /**
     * Fragment always implements HasDefaultViewModelProviderFactory, so the cast succeeds and the
     * fallback branch would yield the same factory anyway.
     */
    private val viewModel: MemeViewModel by createViewModelLazy(
        MemeViewModel::class,
        { storeOwner.viewModelStore },
        factoryProducer = {
            (storeOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
                ?: defaultViewModelProviderFactory
        },
    )

    private var onMemeSelected: ((MakerMemeEntity) -> Unit)? = null

    private fun requireBinding(): FragmentMakerMemeBinding = binding!!

    /**
     * Built on first access and kept for the fragment's lifetime, so it outlives view recreation
     * and keeps its paging state.
     */
    private val adapter: MemeAdapter by lazy {
        createAdapter()
    }

    private fun createAdapter(): MemeAdapter {
        return MemeAdapter().apply {
            // Copies the callback value at this moment; a later setOnMemeSelected does not reach
            // an adapter that already exists.
            setMemeClickListener(onMemeSelected)
        }
    }

    private fun setupRecycler() {
        requireBinding().recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 3)
            adapter = this@MakerMemeFragment.adapter
        }
    }

    fun setOnMemeSelected(listener: ((MakerMemeEntity) -> Unit)?) {
        onMemeSelected = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMakerMemeBinding.inflate(inflater, container, false)
        return requireBinding().root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        // Null when the fragment has no arguments or the key is absent.
        viewModel.setCaption(arguments?.getString("meme_tag"))
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a pending submitData when newer PagingData arrives, and the
            // scope ends with the view, so collection restarts for each new view.
            viewModel.pager.collectLatest { data: PagingData<MakerMemeEntity> ->
                adapter.submitData(data)
            }
        }
    }
}
