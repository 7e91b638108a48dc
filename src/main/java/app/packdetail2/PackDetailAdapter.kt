/*
 * Feeds the related-packs list of the pack detail screen on top of FeedAdapter: online and local
 * packs become OnlinePackItem and LocalPackItem rows, and two caller-supplied views fill the
 * feed's header and footer slots. setOnlinePacks and setLocalPacks each swap out only their own
 * kind of row and then refresh the whole list, while hideReportedPacks filters online rows
 * afterwards. The PelriMex style flag picks between two row layouts at creation and again picks
 * the binder at bind time. Click callbacks sit in fields read when a tap happens, so they can be
 * set or replaced after rows are bound.
 */
package app.packdetail2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.config.PelriMex
import app.binding.ItemPackRelatedABinding
import app.binding.StickerCountItemBinding
import prefs.Prefs
import app.sticker.feed.FeedItemFactory as FeedTypeItem
import app.list.ListItem
import logging.Logger
import local.LocalPack
import app.sticker6.FollowHelper
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.FeedItemType
import com.bratelio.sticker.feed.FeedViewHolder
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.utils.extensions.compactNumber
import com.bratelio.sticker.utils.extensions.setGone
import com.bratelio.sticker.utils.extensions.shouldIgnoreClick

class PackDetailAdapter : FeedAdapter {
    /**
     * Called with the tapped row's pack; while null, taps on pack rows do nothing.
     */
    private var onOnlinePackClick: ((OnlineStickerPack) -> Unit)? = null
    private var onLocalPackClick: ((LocalPack) -> Unit)? = null

    /**
     * The view from setOnlineHeaderView fills the header slot and the one from setLocalHeaderView
     * fills the footer slot; each must be set before its holder is created.
     */
    private var onlineHeaderView: View? = null
    private var localHeaderView: View? = null

    constructor(inflater: LayoutInflater) : super(inflater)


    /**
     * A non-null item that is not a ListItem makes this cast throw ClassCastException.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder?, item: Any?) {
        onBindItem(holder, item as ListItem?)
    }

    /* -------------------------- Feed callbacks ------------------------------- */

    override fun getFooterViewHolder(inflater: LayoutInflater?, group: ViewGroup?): RecyclerView.ViewHolder {
        // Wraps the stored view instead of inflating one, so each footer holder gets that same
        // view.
        return FeedViewHolder(localHeaderView)
            .also { makeFullSpan(it) }
    }

    override fun getHeaderViewHolder(inflater: LayoutInflater?, group: ViewGroup?): RecyclerView.ViewHolder {
        return FeedViewHolder(onlineHeaderView)
            .also { makeFullSpan(it) }
    }

    /**
     * Both pack row types share one layout and holder class, with the layout chosen by the style
     * flag when the holder is created; any other view type is left to FeedAdapter.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater?, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (OnlinePackItem.isViewType(viewType)) {
            val view = LayoutInflater.from(parent.context)
                .inflate(PackViewHolder.getLayoutRes(), parent, false)
            return PackViewHolder(view)
                .also { makeFullSpan(it) }
        }
        if (LocalPackItem.isViewType(viewType)) {
            val view = LayoutInflater.from(parent.context)
                .inflate(PackViewHolder.getLayoutRes(), parent, false)
            return PackViewHolder(view)
                .also { makeFullSpan(it) }
        }
        return super.onCreateViewHolder(inflater, parent, viewType)
    }

    /**
     * Only pack items on a PackViewHolder are handled here, and the style flag picks the binder.
     * Each binder acts only when the holder's binding class matches its layout, so a holder built
     * under the other style stays unbound.
     */
    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        when {
            holder is PackViewHolder && item is OnlinePackItem -> {
                if (PackViewHolder.isNewStyle()) {
                    bindOnlinePack(holder, item)
                } else {
                    bindOnlinePackStickers(holder, item)
                }
            }
            holder is PackViewHolder && item is LocalPackItem -> {
                if (PackViewHolder.isNewStyle()){
                    bindLocalPack(holder, item)
                }
                else{
                    bindLocalPackStickers(holder, item)
                }
            }
            else -> super.onBindItem(holder, item)
        }
    }


    /**
     * Binds the compact row: title, author, total sticker count and a tray icon from the first
     * sticker's file path. A pack with no stickers leaves trayIcon as it was.
     */
    private fun bindLocalPack(holder: PackViewHolder, item: LocalPackItem) {
        when (val viewBinding = holder.binding) {
            is ItemPackRelatedABinding -> {
                val p = item.pack

                val binding = viewBinding as ItemPackRelatedABinding
                // The listener captures this bind's pack, so a recycled row reports the pack it
                // currently shows.
                holder.itemView.setOnClickListener { view ->
                    if (view.shouldIgnoreClick()) return@setOnClickListener
                    onLocalPackClick?.invoke(p)
                }


                val fireView = binding.fireFlag
                // setGone gets false only for pack rows at index 0, 1 or 2 among pack items; the
                // fourth pack row gets 3 and an item not found gets -1, both giving true.
                val packItemIndex = indexOfPackItem(item)
                fireView.setGone(packItemIndex !in 0..2)

                binding.title.text = p.name
                binding.author.text = p.author
                binding.stickerCount.text = "${p.stickers.size} stickers"

                p.stickers.firstOrNull()?.let { sticker ->
                    val file = sticker.path
                    ImageLoader.loadRounded(binding.trayIcon,
                        "file://" + file,
                        4,
                        R.color.sticker_bg)
                }
            }
        }
    }

    /**
     * Same row as bindLocalPack, but the author comes from authorInfo and the tray icon from
     * trayImageFile.
     */
    private fun bindOnlinePack(holder: PackViewHolder, item: OnlinePackItem) {
        when (val viewBinding = holder.binding) {
            is ItemPackRelatedABinding -> {
                val p = item.pack

                val binding = viewBinding as ItemPackRelatedABinding

                val fireView = binding.fireFlag
                val packItemIndex = indexOfPackItem(item)
                fireView.setGone(packItemIndex !in 0..2)

                binding.title.text = p.name
                binding.author.text = p.authorInfo.name
                binding.stickerCount.text = "${p.stickers.size} stickers"

                ImageLoader.loadRounded(binding.trayIcon,
                    p.trayImageFile,
                    4,
                    R.color.sticker_bg)

                holder.itemView.setOnClickListener { view ->
                    if (view.shouldIgnoreClick()) return@setOnClickListener
                    onOnlinePackClick?.invoke(p)
                }
            }

        }
    }

    /**
     * Older-style row for a local pack. The download count and icon are made invisible here and
     * visible in bindOnlinePackStickers, because a recycled holder may have shown either kind of
     * pack.
     */
    private fun bindLocalPackStickers(holder: PackViewHolder, item: LocalPackItem) {
        when (val viewBinding = holder.binding) {
            is StickerCountItemBinding -> {
                val p = item.pack
                val binding = viewBinding as StickerCountItemBinding
                binding.numDownload.visibility = View.INVISIBLE
                binding.icDownload.visibility  = View.INVISIBLE
                holder.itemView.setOnClickListener { view ->
                    if (view.shouldIgnoreClick()) return@setOnClickListener
                    onLocalPackClick?.invoke(p)
                }
                binding.let {
                    it.title.text = p.name
                    bindGroupCount(p.stickers.size, it)
                    // A null source empties the slot and drops a load still running into it.
                    ImageLoader.load(it.img1, null, 0, 0)
                    ImageLoader.load(it.img2, null, 0, 0)
                    ImageLoader.load(it.img3, null, 0, 0)
                    if (p.stickers.firstOrNull() != null) {
                        // Only the first three stickers fill img1 to img3. With fewer stickers,
                        // the remaining image views stay empty.
                        for ((i, sticker) in p.stickers.withIndex()) {
                            when (i) {
                                0 -> ImageLoader.loadRounded(it.img1, "file://" + sticker.path, 4, R.color.sticker_bg)
                                1 -> ImageLoader.loadRounded(it.img2, "file://" + sticker.path, 4, R.color.sticker_bg)
                                2 -> ImageLoader.loadRounded(it.img3, "file://" + sticker.path, 4, R.color.sticker_bg)
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Older-style row for an online pack: title, overflow count, the download count from getdCount
     * shortened by compactNumber, and up to three previews loaded from each sticker's original
     * source.
     */
    private fun bindOnlinePackStickers(holder: PackViewHolder, item: OnlinePackItem) {
        when (val viewBinding = holder.binding) {
            is StickerCountItemBinding -> {
                val p = item.pack
                val binding = viewBinding as StickerCountItemBinding

                binding.let {
                    it.title.text = p.name
                    val stickers = p.stickers
                    bindGroupCount(stickers.size, it)

                    it.numDownload.visibility = View.VISIBLE
                    it.icDownload.visibility  = View.VISIBLE
                    it.numDownload.text = p.getdCount().toString().compactNumber()

                    holder.itemView.setOnClickListener { view ->
                        if (view.shouldIgnoreClick()) return@setOnClickListener
                        onOnlinePackClick?.invoke(p)
                    }

                    // Stickers past index 2 are iterated but not loaded anywhere.
                    for ((i, sticker) in stickers.withIndex()) {
                        when (i) {
                            0 -> ImageLoader.loadRounded(it.img1, sticker.original, 4, R.color.sticker_bg)
                            1 -> ImageLoader.loadRounded(it.img2, sticker.original, 4, R.color.sticker_bg)
                            2 -> ImageLoader.loadRounded(it.img3, sticker.original, 4, R.color.sticker_bg)
                        }
                    }
                }
            }

        }
    }



    /**
     * Shows how many stickers go beyond four. With 7 stickers more is 3 and the group shows "3+";
     * with 4 or fewer, more is 0 or negative and the group is gone, though the text is still set.
     */
    private fun bindGroupCount(count: Int, binding: StickerCountItemBinding) {
        val more = count - 4
        binding.stickerCountGroup.visibility = if (more > 0) View.VISIBLE else View.GONE
        binding.stickerCount.text = "$more+"
    }

    /**
     * Position among pack rows only, skipping other item types; indexOf scans the filtered list on
     * every bind and gives -1 for an item not present.
     */
    private fun indexOfPackItem(item: ListItem): Int = items
        .filter { it is LocalPackItem || it is OnlinePackItem }
        .indexOf(item)
    /**
     * Also sets footerItem to a FOOTER feed item; getFooterViewHolder then wraps this view for
     * that slot.
     */
    fun setLocalHeaderView(view: View) {
        localHeaderView = view
        footerItem = FeedTypeItem(FeedItemType.FOOTER)
    }

    /**
     * Counterpart for the header slot, paired with a HEADER feed item.
     */
    fun setOnlineHeaderView(view: View) {
        onlineHeaderView = view
        headerItem = FeedTypeItem(FeedItemType.HEADER)
    }

    /**
     * Drops online rows whose non-blank identifier is in the stored report_pack_ids array, or
     * whose author's non-blank id is among FollowHelper's reported user ids. Since && binds
     * tighter than ||, either test alone removes a row; local rows are never touched.
     */
    fun hideReportedPacks() {
        val onlineItems = items.filterIsInstance<OnlinePackItem>()
        val reportedUserIds = FollowHelper.getReportedUserIds()
        val reportedPackIds = Prefs.getInstance().getStringArray("report_pack_ids").toList()
        val itemsToRemove = onlineItems.filter {
            it.pack.identifier?.isNotBlank() == true && reportedPackIds.contains(it.pack.identifier) ||
            it.pack.authorInfo?.id?.isNotBlank() == true && reportedUserIds.contains(it.pack.authorInfo.id)
        }
        removeItems(itemsToRemove)
        notifyDataSetChanged()
    }

    /**
     * Replaces only the local rows: old LocalPackItem entries are removed from items directly and
     * the new ones go through addItems. An empty list just clears the local rows.
     */
    fun setLocalPacks(localPacks: List<LocalPack>) {
        Logger.d("PackDetail2Adapter", "setLocalPacks: ")
        // Remove previous local packs.
        items.filterIsInstance<LocalPackItem>().let { items.removeAll(it) }

        // Add latest local packs.
        localPacks.map { LocalPackItem(it) }.also { addItems(it) }
        notifyDataSetChanged()
        Logger.d("PackDetail2Adapter", "setLocalPacks: localPack")
    }
    fun setOnLocalPackClickListener(listener: ((LocalPack) -> Unit)?) {
        onLocalPackClick = listener
    }

    fun setOnOnlinePackClickListener(listener: ((OnlineStickerPack) -> Unit)?) {
        onOnlinePackClick = listener
    }

    /**
     * Removes previous online rows and passes index 0 to addItemsAt, putting the new ones ahead of
     * the remaining items.
     */
    fun setOnlinePacks(onlinePacks: List<OnlineStickerPack>) {
        items.filterIsInstance<OnlinePackItem>().let { removeItems(it) }
        onlinePacks.map { OnlinePackItem(it) }.also { addItemsAt(0, it) }
        notifyDataSetChanged()
    }

    /**
     * Wraps a local pack as a row; its fixed view type differs from OnlinePackItem's, so
     * onCreateViewHolder can tell the two apart.
     */
    class LocalPackItem(val pack: LocalPack) : ListItem(pack) {
        override fun getViewType(): Int = VIEW_TYPE
        companion object {
            private const val VIEW_TYPE = -1627348488
            fun isViewType(viewType: Int): Boolean = VIEW_TYPE == viewType
        }
    }

    class OnlinePackItem(val pack: OnlineStickerPack) : ListItem(pack) {
        override fun getViewType(): Int = VIEW_TYPE
        companion object {
            private const val VIEW_TYPE = 2103874663
            fun isViewType(viewType: Int): Boolean = VIEW_TYPE == viewType
        }
    }

    /**
     * Picks its binding class with the same flag getLayoutRes uses, so bind matches the layout
     * just inflated as long as the flag does not change in between.
     */
    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            /**
             * The new style, item_pack_related_a, applies when PACKDETAIL_RELATED_STYLE reports
             * isDefault.
             */
            fun isNewStyle(): Boolean = PelriMex.PACKDETAIL_RELATED_STYLE.isDefault()
            fun getLayoutRes(): Int =
                if (isNewStyle()) R.layout.item_pack_related_a
                else R.layout.item_pack_related_b
        }
    
        val binding: ViewBinding = if (isNewStyle()) {
            ItemPackRelatedABinding.bind(itemView)
        } else {
            StickerCountItemBinding.bind(itemView)
        }
    }
}
