/*
 * Draws a card in a grid of selected stickers. It numbers each one by its order in the selection
 * and switches the border colour between the selected and unselected states.
 */
package app.sticker.viewholder

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import core.AppContext
import binding.CardGridBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import textdrawable.TextDrawableBuilder

class SelectedStickerHolder(rootView : View) : RecyclerView.ViewHolder(rootView) {
    /**
     * 实体绑定
     */
    val binding: CardGridBinding = CardGridBinding.bind(rootView)


    fun bind(
        current: SelectedStickerEntity,
        selects : List<SelectedStickerEntity>
    ){
        // With selects [a, b, c] and current c, the badge reads "3", from indexOf plus one. A
        // duplicate takes its first position.
        if (selects.contains(current)){
            val drawable = TextDrawableBuilder.builder()
                .rect()
                .font(ResourcesCompat.getFont(AppContext.get(), R.font.multi_num_font))
                .fontSize(11f.floatDpToPx())
                .buildConfig()
                .buildText("${selects.indexOf(current) + 1}", ContextCompat.getColor(itemView.context, R.color.multi_num_color))
            // The badge drawable is built anew on each selected bind, loading the font through the
            // app context.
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
                // The badge is hidden but still laid out, so switching selection does not move the
                // card contents.
                visibility = View.INVISIBLE
            }
            binding.primaryCard.apply {
                strokeColor = Color.parseColor("#CCCCCC")
                strokeWidth = 1.5f.floatDpToPx()
            }
        }
    }



}
