/*
 * Backs a sticker picker grid with a mutable list of AdapterItem. The list holds an optional fixed
 * item at index 0, local and downloading sticker items, and a recommend footer at the end. Callers
 * change the list through addPreviewItem, submitItems, addRecommendItem and updateRecommendState.
 * Of these, only updateRecommendState notifies the adapter, so after the others the caller must
 * notify it. Binding reads StickerSelectViewModel's selection to draw badges and to block mixing
 * animated with static stickers. Permitted clicks go to onItemSelected, and clicks on the fixed
 * item go to onRetryClick.
 */
package app.picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gallery.select.LocalStickerSelectViewModel
import app.sticker.viewholder.FullSpanHolder
import app.sticker.viewholder.PackViewHolder
import app.sticker.viewholder.SelectedStickerHolder
import app.util.ImageLoader
import app.util.ToastUtils
import binding.CardGridBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.StickerSelectViewModel
import com.bratelio.sticker.lib_renrizo.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import app.pelrimex.ConfigLoader as RemoteConfig
import core.AppContext
import item.AdapterItem
import item.DownloadingItem
import item.FixedItem
import item.LocalStickerItem
import item.RecommendItem
import item.SelectionSource
import service.ServiceLocator
import logging.Logger
import prefs.Prefs

/**
 * Every recommend holder created by this adapter wraps the single recommendView passed in here.
 */
class StickerSelectAdapter(
    private val onRetryClick: (() -> Unit)?,
    val stickerSelectViewModel: StickerSelectViewModel,
    private val localStickerSelectViewModel: LocalStickerSelectViewModel,
    private var recommendView: View,
    private val onItemSelected: ((SelectedStickerEntity) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The list is public and is changed in place. The helpers below keep a fixed item first when
     * one is present and a recommend item last.
     */
    val items = mutableListOf<AdapterItem>()

    /**
     * Idempotent at the head: a FixedItem is inserted at index 0 only when the list is empty or
     * does not already start with one. Each insert creates a new anonymous object.
     */
    fun addPreviewItem() {
        if (items.isEmpty()) {
            items.add(object : FixedItem {})
        } else {
            when (items.first()) {
                is FixedItem -> {
                }

                else -> {
                    items.add(0, object : FixedItem {})
                }
            }

        }
    }

    /**
     * Idempotent at the tail: a RecommendItem with the initial flags (true, false) is appended
     * only when the last item is not already one.
     */
    fun addRecommendItem() {

        if (items.isEmpty()) {
            items.add(RecommendItem(true, false))
        } else {
            when (items.last()) {
                is RecommendItem -> {
                }

                else -> {
                    items.add(RecommendItem(true, false))
                }
            }
        }
    }

    /**
     * Acts only when the last item is a RecommendItem. Its flags are changed in place, then the
     * last position is notified with the item as payload. Since the last item exists, itemCount -
     * 1 is its index.
     */
    fun updateRecommendState(isGone: Boolean, isLoading: Boolean) {
        items.lastOrNull()?.let {
            Logger.log(
                "StickerSelectAdapter",
                "updateRecommendItemState: ${it.javaClass.name}"
            )
            if (it is RecommendItem) {
                Logger.log(
                    "StickerSelectAdapter",
                    "updateRecommendItemState: isGone $isGone isLoading $isLoading"
                )
                it.isGone = isGone
                it.isLoading = isLoading
                Logger.log(
                    "StickerSelectAdapter",
                    "updateRecommendItemState: item ${getItemViewType(itemCount - 1)}"
                )
                notifyItemChanged(itemCount - 1, it)
            }
        }
    }
    /**
     * Ids come from each item's hashCode, so items that hash alike get the same id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun getItemCount(): Int = items.size


    // View types: 128 fixed item, 256 recommend item, 512 local sticker, 1024 downloading sticker
    override fun getItemViewType(position: Int): Int {
        // Any AdapterItem type not listed falls back to 512 and goes through the local sticker
        // bind, which casts it to LocalStickerEntity.
        return when (items[position]) {
            is FixedItem -> 128
            is LocalStickerItem -> 512
            is RecommendItem -> 256
            is DownloadingItem -> 1024
            else -> 512
        }

    }

    /**
     * Type 128 inflates the fixed layout into a PackViewHolder, and 256 wraps the shared
     * recommendView. Every other type, including 1024, uses a CardGridBinding inside a
     * SelectedStickerHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            128 -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_sticker_select_fixed, parent, false)
                PackViewHolder(v)
            }
            256 -> {
                val fullSpanHolder = FullSpanHolder(recommendView)
                fullSpanHolder.makeFullSpan()
                fullSpanHolder
            }

            else -> {
                val b = CardGridBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return SelectedStickerHolder(b.root)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // The footer reads the list's last item rather than items[position]. It is hidden
            // outright when the stored "has_custom_all_related" string equals the remote
            // customAllRelatedId as text; a missing pref yields "-100". For example, a pref of
            // "42" and a config id of 42 hide it; otherwise isGone and isLoading decide.
            256 -> {
                val fullSpanHolder = holder as FullSpanHolder
                val lastItem = items.lastOrNull()
                if (lastItem != null && lastItem is RecommendItem) {
                    Logger.log("StickerSelectAdapter", "onBindViewHolder: RecommendItem ")
                    val b = fullSpanHolder.binding
                    if (Prefs.get()
                            .getString("has_custom_all_related", "-100") ==
                        ServiceLocator.get(RemoteConfig::class.java).customAllRelatedId().toString()
                    ) {
                        b.root.visibility = View.INVISIBLE
                        b.loadingIndicator.visibility = View.GONE
                    } else {
                        b.root.visibility = if (lastItem.isGone) View.INVISIBLE else View.VISIBLE
                        b.loadingIndicator.visibility =
                            if (lastItem.isLoading) View.VISIBLE else View.GONE
                    }
                }

            }

            // The fixed item hides its frame, and the whole row acts as the retry button.
            128 -> {
                val viewHolder = holder as PackViewHolder
                viewHolder.binding.apply {
                    frame.visibility = View.INVISIBLE
                    viewHolder.itemView.setOnClickListener {
                        onRetryClick?.invoke()
                    }
                }
            }

            512 -> {
                val viewHolder = holder as SelectedStickerHolder
                // Any item bound as type 512 must be a LocalStickerEntity; any other type throws
                // ClassCastException here.
                val item = items[position] as LocalStickerEntity
                val stickerSelected = SelectedStickerEntity(SelectionSource.STICKER, items[position] as LocalStickerEntity)
                // Selection badges are drawn before the mixing check, so even a blocked item shows
                // its badge state.
                viewHolder.bind(stickerSelected, stickerSelectViewModel.selectedStickers.value)
                val localList = localStickerSelectViewModel.localStickers.value
                ImageLoader.load(
                    viewHolder.binding.iconEnd,
                    item.uri.toString(),
                    R.drawable.sticker_placeholder,
                    8,
                )

                // This is the same mixing rule as in the gallery grid: once anything is selected,
                // stickers whose isAnim differs from the first selection show secondaryCard and
                // only show a toast. The return skips the selection listener.
                if (stickerSelectViewModel.selectedStickers.value.isNotEmpty()) {
                    if (item.isAnim != stickerSelectViewModel.isFirstSelectedAnim()) {
                        viewHolder.binding.secondaryCard.visibility = View.VISIBLE
                        viewHolder.binding.overlay.visibility = View.GONE
                        holder.itemView.setOnClickListener {
                            ToastUtils.showShortToast(
                                AppContext.get(),
                                "Can not mix anim sticker with static sticker"
                            )
                        }
                        return
                    } else {
                        // This resets the views only if the recycled holder was previously shown
                        // as blocked.
                        if (viewHolder.binding.secondaryCard.visibility == View.VISIBLE) {
                            viewHolder.binding.secondaryCard.visibility = View.GONE
                            viewHolder.binding.overlay.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (viewHolder.binding.secondaryCard.visibility != View.GONE) {
                        viewHolder.binding.secondaryCard.visibility = View.GONE
                        viewHolder.binding.overlay.visibility = View.VISIBLE
                    }
                }


                // The listener is set again on each bind to replace a toast listener left on a
                // recycled holder.
                holder.itemView.setOnClickListener {
                    onItemSelected?.invoke(stickerSelected)
                }


            }

            // Downloading items show tertiaryCard and use the same mixing check. Their selection
            // badge is bound only when the item is not blocked, since the blocked branch returns
            // first. This branch sets no selection click listener.
            1024 -> {
                val viewHolder = holder as SelectedStickerHolder
                viewHolder.binding.tertiaryCard.visibility = View.VISIBLE
                val item = items[position] as LocalDownLoadingStickerEntity
                val sticker = SelectedStickerEntity(SelectionSource.STICKER, item)
                ImageLoader.load(
                    viewHolder.binding.iconEnd,
                    item.uri.toString(),
                    R.drawable.sticker_placeholder,
                    8,
                )
                if (stickerSelectViewModel.selectedStickers.value.isNotEmpty()) {
                    if (item.isAnim != stickerSelectViewModel.isFirstSelectedAnim()) {
                        viewHolder.binding.secondaryCard.visibility = View.VISIBLE
                        viewHolder.binding.overlay.visibility = View.GONE
                        holder.itemView.setOnClickListener {
                            ToastUtils.showShortToast(
                                AppContext.get(),
                                "Can not mix anim sticker with static sticker"
                            )
                        }
                        return
                    } else {
                        if (viewHolder.binding.secondaryCard.visibility == View.VISIBLE) {
                            viewHolder.binding.secondaryCard.visibility = View.GONE
                            viewHolder.binding.overlay.visibility = View.VISIBLE
                        }
                    }
                } else {
                    if (viewHolder.binding.secondaryCard.visibility != View.GONE) {
                        viewHolder.binding.secondaryCard.visibility = View.GONE
                        viewHolder.binding.overlay.visibility = View.VISIBLE
                    }
                }



                viewHolder.bind(sticker, stickerSelectViewModel.selectedStickers.value)
            }
        }
    }

    /**
     * The first call adds every item. Later calls insert at index 1, right after the leading item,
     * only those whose LocalStickerEntity id is not already in the list. For example, existing ids
     * {1, 2} and incoming {2, 3} insert only 3. Duplicates within the incoming list are kept, and
     * nothing is notified.
     */
    fun submitItems(items: List<LocalStickerItem>) {
        if (this.items.isEmpty()) {
            this.items.addAll(items)
        } else {
            val oldItems = this.items.filterIsInstance<LocalStickerItem>()
            val oldIds = oldItems.map { (it as LocalStickerEntity).id }
            val limitItem = items.filter { !oldIds.contains((it as LocalStickerEntity).id) }
            this.items.addAll(1, limitItem)
        }
    }

}
