/*
 * Shows a sticker card whose look depends on whether it is in the selection list. A selected card
 * shows its 1-based position as a text badge and a white border. An unselected card hides the
 * badge and gets a grey border of the same width.
 */
package app.sticker.viewholder

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import binding.CardPairBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import textdrawable.TextDrawableBuilder

class SelectableStickerHolder(rootView : View) : RecyclerView.ViewHolder(rootView) {
    /**
     * 实体绑定
     */
    val binding: CardPairBinding = CardPairBinding.bind(rootView)


    fun bind(
        current: SelectedStickerEntity,
        selects : List<SelectedStickerEntity>
    ){
        // Membership and position both use equals, and indexOf returns the first match, e.g.
        // current at index 1 of selects shows "2".
        if (selects.contains(current)){
            val drawable = TextDrawableBuilder.builder()
                .rect()
                .font(ResourcesCompat.getFont(AppContext.get(), R.font.multi_num_font))
                .fontSize(11f.floatDpToPx())
                .buildConfig()
                .buildText("${selects.indexOf(current) + 1}", ContextCompat.getColor(itemView.context, R.color.multi_num_color))
            binding.iconStart.apply {
                visibility = View.VISIBLE
                setImageDrawable(drawable)
            }
            binding.primaryCard.apply {
                strokeColor = Color.parseColor("#FFFFFF")
                strokeWidth = 1.5f.floatDpToPx()
            }
        } else {
            binding.iconStart.apply {
                // INVISIBLE keeps the badge's space, so the card layout does not shift when the
                // selection changes.
                visibility = View.INVISIBLE
            }
            binding.primaryCard.apply {
                strokeColor = Color.parseColor("#CCCCCC")
                strokeWidth = 1.5f.floatDpToPx()
            }
        }
    }



}
