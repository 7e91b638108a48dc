/*
 * Shows a full-height bottom sheet where the user picks an emotion template sticker or a photo of
 * their own, then reports the choice through a callback and dismisses. The list starts on
 * TemplateAdapter, which is fed asset names from viewModel.loadingState. Once the paged
 * stickerAdapter finishes a refresh with items, the list switches to it, wrapped with a load-state
 * footer. The refresh button restarts paging and spins an icon, and the animator is kept in
 * refreshBtn.tag so repeat taps are ignored. The dismiss and selection callbacks must be set by
 * the caller before the sheet is used.
 */
package app.emotion

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.EmotionTemplateBinding
import app.binding.ItemEmotionTemplateStickerBinding
import app.binding.RectPreviewBinding
import app.gallery.PhotoChooser
import app.util.ImageLoader
import app.config2.DefaultConfigs as ItemDecorationFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bratelio.sticker.moudle.maker.emotion.EmotionViewModel
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import events.Analytics
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger

class EmotionTemplateDialogFragment : BottomSheetDialogFragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView; animator callbacks use safe calls
     * because they can fire after it is cleared.
     */
    private var binding: EmotionTemplateBinding? = null
    private var adapter: TemplateAdapter? = null
    private var onStickerSelected: ((String, String?) -> Unit)? = null
    private var onDismissListener: (() -> Unit)? = null
    /**
     * True when the previous paging load-state emission was a refresh in progress; read before it
     * is updated, so it says "a refresh just finished".
     */
    private var loading = false

    private val stickerAdapter = EmotionStickerAdapter()

    private val viewModel by activityViewModels<EmotionViewModel>()

    /**
     * Lambdas defer requireContext/requireActivity until the picker runs, since the fragment is
     * not attached when this field is built.
     */
    private val photoPicker = PhotoChooser(
        { requireContext() },
        { requireActivity() },
        { this },
        { childFragmentManager },
        this
    )

    override fun getTheme() = com.wastickerkit.stickerkit.R.style.AppBottomSheetDialogTheme

    /**
     * The picker only learns about the chosen image through this forwarded result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        photoPicker.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmotionTemplateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a refresh spinner still running, so it does not outlive the view it drives.
        runCatching { (binding?.refreshBtn?.tag as? ValueAnimator)?.cancel() }
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.invoke()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)

            // Height and peek height both become screen height minus floatDpToPx(60f), so the
            // sheet opens expanded; e.g. 2000 px screen and 180 px offset give 1820.
            bottomSheet.layoutParams.height = resources.displayMetrics.heightPixels - floatDpToPx(60f)

            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.peekHeight = resources.displayMetrics.heightPixels - floatDpToPx(60f)

            view?.requestLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeStickers()

        photoPicker.setSourceTag("EmotionTemplate")
    }

    /**
     * Throws if used outside the view lifecycle; every collector below runs in viewLifecycleOwner
     * scope, so they stop before binding is cleared.
     */
    private val requiredBinding get() = binding!!

    /**
     * Fallback list: row 0 is the add-photo cell and every later row is an asset sticker, so rows
     * are offset by one from items.
     */
    inner class TemplateAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val items = mutableListOf<String>()

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 0 else 1
        }

        fun submitList(source: List<String>) {
            items.clear()
            items.addAll(source)
            notifyDataSetChanged()
        }

        /**
         * The extra row is the add cell; 3 names give 4 rows, and position 2 shows items[1].
         */
        override fun getItemCount(): Int {
            return items.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is AddViewHolder) {
                holder.itemView.setOnClickListener { onAddClicked(it) }
            } else if (holder is StickerViewHolder) {
                val sticker = items[position - 1]
                val uri = "asset:///emotion/$sticker"
                ImageLoader.load(holder.binding.image, uri, com.wastickerkit.stickerkit.R.color.sticker_bg)
                holder.itemView.setOnClickListener { onStickerItemClicked(uri, sticker, it) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                AddViewHolder(LayoutInflater.from(parent.context).inflate(com.wastickerkit.stickerkit.R.layout.item_emotion_template_add, parent, false))
            } else {
                StickerViewHolder(LayoutInflater.from(parent.context).inflate(com.wastickerkit.stickerkit.R.layout.item_emotion_template_sticker, parent, false))
            }
        }

        inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val binding = RectPreviewBinding.bind(itemView)
        }

        inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val binding = ItemEmotionTemplateStickerBinding.bind(itemView)
        }

        /**
         * The listener gets the asset URI and the name up to its first dot, e.g. "smile.png" gives
         * "smile".
         */
        private fun onStickerItemClicked(uri: String, id: String, it: View) {
            if (it.isFullyVisible()) {
                return
            }
            Analytics.logEvent("EmotionTemplate_Item_Click")
            getStickerSelectedListener()?.invoke(uri, id.split(".").firstOrNull())
            dismiss()
        }

        private fun onAddClicked(it: View) {
            if (it.isFullyVisible()) {
                return
            }
            Analytics.logEvent("EmotionTemplate_Photo_Click")
            photoPicker.pickImage(-1, -1, this::onAddPhotoPicked)
        }

        /**
         * Dismisses whether or not a photo came back; only a non-null URI is reported.
         */
        private fun onAddPhotoPicked(uri: Uri?) {
            if (uri != null) {
                getStickerSelectedListener()?.invoke(uri.toString(), null)
                dismiss()
            } else {
                dismiss()
            }
        }
    }

    /**
     * With no cached stickers it fills TemplateAdapter from the current loadingState value and
     * then follows its updates. Otherwise it shows the cache at once in stickerAdapter behind an
     * "Add" entry.
     */
    private fun observeStickers() {
        val cache = viewModel.emotionCache.items
        if (cache.isEmpty()) {
            viewModel.loadingState.value?.let {
                adapter?.submitList(it)
            }
            viewModel.loadingState.observe(viewLifecycleOwner) { list ->
                adapter?.submitList(list!!)
            }
        } else {
            // The entry with id "Add" goes first so the cached list keeps a leading add slot, like
            // TemplateAdapter's row 0.
            viewLifecycleOwner.lifecycleScope.launch {
                val list = cache.toMutableList()
                list.add(0, OnlineSticker().apply {
                    id = "Add"
                })
                stickerAdapter.submitData(PagingData.from(list))
            }
        }

        // One coroutine feeds paged data into stickerAdapter, and the other reacts to its load
        // states to swap adapters and stop the spinner.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.stickerFlow.collectLatest {
                    stickerAdapter.submitData(it)
                }
            }

            launch {
                stickerAdapter.loadStateFlow.collectLatest { loadState ->
                    Logger.loge("EmotionTemplateDialogFragment", "loadStateFlow -> ${loadState.refresh}")
                    // A finished refresh with at least one item marks the view model ready, so a
                    // later sheet starts on the paged list directly.
                    if (loadState.refresh is LoadState.NotLoading) {
                        if (stickerAdapter.itemCount > 0) {
                            viewModel.isReady = true
                            // 为了让adapter 后面始终跟着 footer
                            if (requiredBinding.stickerRv.tag != true) {
                                // The tag marks that the footer-wrapped adapter is installed, so
                                // it is built only once.
                                requiredBinding.stickerRv.tag = true
                                requiredBinding.stickerRv.adapter = stickerAdapter.withLoadStateFooter(LoadStateFooterAdapter(this@EmotionTemplateDialogFragment::retryLoad))
                            }
                            // Only after a refresh that was in progress on the previous emission,
                            // such as one started by the refresh button.
                            if (loading) {
                                requiredBinding.stickerRv.smoothScrollToPosition(0)
                            }
                        }
                    }

                    // 取消动画
                    if (loading && loadState.refresh !is LoadState.Loading && requiredBinding.refreshBtn.tag is ValueAnimator) {
                        // When the previous emission was loading and this one is not, the spinner
                        // stored in the tag is cancelled and the tag cleared, which lets the
                        // button start another refresh.
                        runCatching {
                            (requiredBinding.refreshBtn.tag as ValueAnimator).cancel()
                        }
                        requiredBinding.refreshBtn.tag = null
                    }
                    loading = loadState.refresh is LoadState.Loading
                }
            }
        }

        // Same submit-and-swap logic as above, without the spinner or scroll handling.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                viewModel.stickerFlow.collectLatest {
                    stickerAdapter.submitData(it)
                }
            }

            launch {
                stickerAdapter.loadStateFlow.collectLatest { loadState ->
                    if (loadState.refresh is LoadState.NotLoading && stickerAdapter.itemCount > 0) {
                        viewModel.isReady = true
                        if (requiredBinding.stickerRv.tag != true) {
                            requiredBinding.stickerRv.tag = true
                            requiredBinding.stickerRv.adapter = stickerAdapter.withLoadStateFooter(LoadStateFooterAdapter(this@EmotionTemplateDialogFragment::retryLoad))
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the starting adapter. A ready view model goes straight to the paged list and sets
     * the tag so it is not installed again. Otherwise TemplateAdapter is shown until paging
     * delivers items.
     */
    private fun setupViews() {
        adapter = TemplateAdapter()

        stickerAdapter.setOnStickerClickListener(this::onStickerClicked)
        stickerAdapter.setOnAddClickListener(this::onPickPhotoClicked)

        requiredBinding.stickerRv.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        requiredBinding.stickerRv.addItemDecoration(ItemDecorationFactory.create())

        if (viewModel.isReady) {
            requiredBinding.stickerRv.tag = true
            requiredBinding.stickerRv.adapter = stickerAdapter.withLoadStateFooter(LoadStateFooterAdapter(this::retryLoad))

        } else {
            requiredBinding.stickerRv.adapter = adapter
        }

        requiredBinding.backBtn.setOnClickListener(this::onCloseClicked)
        requiredBinding.refreshBtn.setOnClickListener(this::onRefreshClicked)
    }

    /**
     * Stickers without an original URL are ignored and the sheet stays open.
     */
    private fun onStickerClicked(sticker: OnlineSticker) {
        Analytics.logEvent("EmotionTemplate_Item_Click")
        val original = sticker.original ?: return
        onStickerSelected?.invoke(
            original,
            sticker.id
        )
        dismiss()
    }

    /**
     * Paged-list counterpart of TemplateAdapter's add cell.
     */
    private fun onPickPhotoClicked() {
        Analytics.logEvent("EmotionTemplate_Photo_Click")
        photoPicker.pickImage(-1, -1, this::onPhotoPicked)
    }

    /**
     * As with TemplateAdapter's picker, it dismisses either way and reports only a non-null URI.
     */
    private fun onPhotoPicked(uri: Uri?) {
        if (uri != null) {
            onStickerSelected?.invoke(uri.toString(), null)
            dismiss()
        } else {
            dismiss()
        }
    }

    /**
     * Called from the footer to retry the last failed page load.
     */
    private fun retryLoad() {
        stickerAdapter.retry()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onRefreshClicked(view: View) {
        if (view.isFullyVisible()) {
            return
        }

        // A spinner in the tag means a refresh is still running, so the tap is dropped.
        if (requiredBinding.refreshBtn.tag is ValueAnimator) {
            return
        }

        Analytics.logEvent("EmotionTemplate_Refresh_Click")

        runCatching { (binding?.refreshIcon?.tag as? ValueAnimator)?.cancel() }

        // Each 500 ms pass maps 0..1 to 0..360 degrees, so 0.25 gives 90 degrees. A repeat count
        // of -1 repeats until cancelled.
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            binding?.refreshIcon?.rotation = value * 360f
        }
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = -1
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                // Also kept on the icon so a later tap can cancel it before starting a new one.
                binding?.refreshIcon?.tag = animator
            }

            override fun onAnimationEnd(animator: Animator) {
                // End and cancel both reset the icon to upright.
                binding?.refreshIcon?.rotation = 0f
            }

            override fun onAnimationCancel(animator: Animator) {
                binding?.refreshIcon?.rotation = 0f
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        animator.start()
        // Set after start; the load-state collector cancels and clears it when the refresh
        // completes.
        requiredBinding.refreshBtn.tag = animator

        // Restarts paging from the first page, and the resulting Loading and NotLoading states
        // drive the scroll and spinner stop.
        stickerAdapter.refresh()
    }

    /**
     * Runs on every dismissal, including those after a selection.
     */
    fun setOnDismissListener(
        listener: (() -> Unit)?,
    ) {
        this.onDismissListener = listener
    }

    /**
     * Receives either an asset or sticker URL with an id, or a picked photo URI with a null id.
     */
    fun setOnStickerSelected(
        listener: ((uri: String, id: String?) -> Unit)?,
    ) {
        this.onStickerSelected = listener
    }

    /**
     * Lets TemplateAdapter reach the selection callback set on the fragment.
     */
    fun getStickerSelectedListener(): ((String, String?) -> Unit)? {
        return onStickerSelected
    }

}
