/*
 * Shows one radio-style row per sticker pack and turns a tap on a row into a selection in the
 * shared view model. Both the rows and their count are read from the view model's current pack
 * list, and the checked state comes from comparing each pack's identifier with the selected one.
 */
package com.bratelio.sticker.lib_renrizo.save.to.pack

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import binding.RadioItemBinding
import com.bratelio.sticker.pojo.StickerPack
import app.config2.countUserStickers
import sticker.savepack.SaveToPackViewModel

class StickerPackAdapter(private val viewModel: SaveToPackViewModel) :
    RecyclerView.Adapter<StickerPackAdapter.ViewHolder>() {

    /**
     * Read again on each access, so getItemCount and binding see the flow's current value.
     */
    val packs: List<com.bratelio.sticker.pojo.StickerPack>
        get() = viewModel.packListFlow.value

    fun bindPack(holder: ViewHolder, position: Int) {
        val pack = packs[position]
        holder.binding.titleText.text = pack.name
        holder.binding.subtitleText.text =
            "${pack.countUserStickers()} Stickers"

        val oldPack = viewModel.selectedPackFlow.value
        // Comparing identifiers rather than objects also checks a different instance of the same
        // pack. With no selection, no row is checked.
        holder.binding.selectButton.isChecked = oldPack?.identifier == pack.identifier
        // The radio button ignores taps, so each tap reaches the row's click listener.
        holder.binding.selectButton.isClickable = false
        holder.binding.packIsAnim.visibility = if (pack.isAnimatedStickerPack()) View.VISIBLE else View.GONE

        // Only the view model changes here; a row's checked state updates when it is bound again.
        holder.itemView.setOnClickListener {
            viewModel.selectPack(pack)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RadioItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return packs.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindPack(holder, position)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = RadioItemBinding.bind(itemView)
    }
}
