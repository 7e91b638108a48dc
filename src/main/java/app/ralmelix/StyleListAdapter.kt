/*
 * Paged grid adapter for maker styles: position 0 is drawn as the "no style" cell and every later
 * position as a thumbnail. Clicks only report the tapped entity to the StyleSelectListener, and
 * the highlight moves only when setSelectedStyle is called. That method records the old and new
 * ids. updateSelection then flips isSelected on the matching loaded entities and rebinds those two
 * positions. bindItemBackground also marks an entity as selected when it binds with the current
 * id, which covers items paged in after the change.
 */
package app.ralmelix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemNoStyleBinding
import app.binding.PhotoItemBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import logging.Logger
import app.util.ImageLoader
import app.util.StringUtils

class StyleListAdapter :
    PagingDataAdapter<MakerStyleEntity, RecyclerView.ViewHolder>(object :
        DiffUtil.ItemCallback<MakerStyleEntity>() {
        /**
         * Uses the entity's equals and additionally requires the same isSelected flag.
         */
        override fun areItemsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity
        ): Boolean {
            return oldItem == newItem && oldItem.isSelected == newItem.isSelected
        }

        /**
         * Same id and same selection flag count as unchanged content, so a flag change alone
         * triggers a rebind.
         */
        override fun areContentsTheSame(
            oldItem: MakerStyleEntity,
            newItem: MakerStyleEntity
        ): Boolean {
            return oldItem.id == newItem.id && oldItem.isSelected == newItem.isSelected
        }
    }) {
    private val TYPE_NO_STYLE = 1
    private val TYPE_STYLE = 2
    private var listener: StyleListFragment.StyleSelectListener? = null
    // Current selection; setSelectedStyle shifts it into previousStyleId before storing the new
    // id.
    private var selectedStyleId: String = ""
    private var previousStyleId: String = ""

    class StyleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = PhotoItemBinding.bind(view)
    }

    class NoStyleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = ItemNoStyleBinding.bind(view)
    }

    // Only ever sets the flag to true; clearing a stale flag is left to updateSelection, which
    // changes the flag before requesting the rebind.
    private fun bindItemBackground(entity: MakerStyleEntity, view: View) {
        if (entity.id == selectedStyleId) {
            entity.isSelected = true
        }
        val bgRes = if (entity.isSelected) {
            R.drawable.bg_maker_style_item_select
        } else {
            R.drawable.bg_maker_style_item_unselect
        }
        view.setBackgroundDrawable(view.context.resources.getDrawable(bgRes))
    }

    private fun onThumbClick(entity: MakerStyleEntity, view: View) {
        listener?.onStyleSelected(entity)
    }

    private fun onNoneClick(entity: MakerStyleEntity, view: View) {
        listener?.onStyleSelected(entity)
    }

    // Clears the flag on the previously selected item and sets it on the new one.
    private fun updateSelection() {
        // Mutates the entities held in the snapshot in place; placeholders are null and never
        // match, so an item not yet loaded gives -1 and is skipped.
        val list = snapshot()
        val previousIndex = list.indexOfFirst { it?.id.equals(previousStyleId) }
        val selectedIndex = list.indexOfFirst { it?.id.equals(selectedStyleId) }
        Logger.log(
            "StyleListAdapter",
            "old position =" + previousIndex + " new position = " + selectedIndex
        )
        // For example, moving from id a at index 2 to id b at index 5 clears item 2, sets item 5
        // and rebinds both; if b is not loaded yet, only item 2 changes.
        if (previousIndex != -1) {
            list.getOrNull(previousIndex)?.run {
                isSelected = false
            }
            notifyItemChanged(previousIndex)
        }
        if (selectedIndex != -1) {
            list.getOrNull(selectedIndex)?.run {
                isSelected = true
            }
            notifyItemChanged(selectedIndex)
        }
    }

    // Chosen by position alone, so the first entry of the paged list always uses the no-style
    // layout, and its entity is what a tap on that cell reports.
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_NO_STYLE
        } else {
            TYPE_STYLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.log(
            "StyleListAdapter", "onBindViewHolder = " + position
        )
        // Placeholder positions return null and are left unbound.
        val item: MakerStyleEntity = getItem(position) ?: return
        if (holder is StyleViewHolder) {
            ImageLoader.load(holder.binding.img, item.thumb)
            holder.binding.imgBg.setOnClickListener {
                onThumbClick(item, it)
            }
            bindItemBackground(item, holder.binding.itemBg)
        } else if (holder is NoStyleViewHolder) {
            holder.binding.imgBg.setOnClickListener {
                onNoneClick(item, it)
            }
            bindItemBackground(item, holder.binding.itemBg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_NO_STYLE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_no_style, parent, false)
            NoStyleViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_maker_style, parent, false)
            StyleViewHolder(view)
        }
    }

    fun setSelectedStyle(newStyleId: String) {
        Logger.log(
            "StyleListAdapter",
            "new style id = " + newStyleId + " cur style id = " + selectedStyleId + " old style id = " + previousStyleId
        )
        // Reselecting the current id is ignored, so previousStyleId keeps pointing at the real
        // prior selection.
        if (StringUtils.isEqual(selectedStyleId, newStyleId)) return
        previousStyleId = selectedStyleId
        selectedStyleId = newStyleId
        updateSelection()
    }

    fun setListener(listener: StyleListFragment.StyleSelectListener?) {
        this.listener = listener
    }

    companion object
}
