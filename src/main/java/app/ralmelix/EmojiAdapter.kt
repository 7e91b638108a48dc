/*
 * Shows a fixed list of Unicode code points as emoji text in a RecyclerView, one EmojiViewHolder
 * per entry. Binding turns each code point into a string for the preview TextView. It also
 * installs a click handler that draws the same string centred on a new 170 px square bitmap, logs
 * an analytics event and hands the result to the listener set through setEmojiSelectListener.
 * Bitmaps are drawn only on click, and each click draws a fresh one.
 */
package app.ralmelix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.StickerBitmap
import events.Analytics

class EmojiAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read at click time rather than at bind time, so a listener set or cleared after items are
     * bound still takes effect. When it is null, a click still draws the bitmap and logs the
     * event, but nothing receives the result.
     */
    private var onEmojiSelected: ((StickerBitmap) -> Unit)? = null

    /**
     * Each entry is a code point passed to Character.toChars: values above 65535 become a two-char
     * surrogate pair and smaller ones a single char. List order is grid order, and the list size
     * is the item count.
     */
    private val emojis = listOf(
        128512, 128515, 128516, 128513, 128518, 128517, 129315, 128514,
        128579, 128521, 128522, 128519, 129392, 128525, 129321, 128536, 9786, 128538, 129394, 128523, 128540,
        129322, 129297, 129303, 129323, 129300, 129296, 129320, 128528, 128566, 128527, 128580, 129317, 128524,
        128532, 129316, 128554, 128564, 128567, 129298, 129301, 129314, 129326, 129319, 129397, 129398, 129396,
        128565, 129327, 129312, 129395, 129400, 128526, 129299, 129488, 128562, 128563, 129402, 128551, 128552,
        128560, 128546, 128557, 128561, 128534, 128542, 128553, 129393, 128548, 128545, 128544, 129324, 128520,
        128127, 128128, 9760, 128169, 129313, 128121, 128123, 128125, 128570, 128568, 128569, 128571, 128573,
        128576, 128575, 128574, 128584, 128585, 128586, 128139, 128152, 128157, 128150, 128151, 128147, 128158,
        128149, 10083, 128148, 10084, 129505, 128155, 128154, 128153, 129294, 128420, 128162, 128165, 128168,
        128371, 128163, 128173, 128164, 128075, 128406, 128076, 129295, 9996, 129310, 129304, 128072, 128073,
        128070, 128071, 128077, 128078, 9994, 128074, 128079, 129309, 128591, 128133, 128170, 129504, 128064,
        128069, 128068, 128118, 129490, 128102, 128103, 129489, 129399, 128119, 129332, 128120, 128115, 128114,
        129493, 129333, 128112, 127877, 129334, 129464, 129465, 129498, 129499, 129500, 129501, 128134, 128131,
        128378, 128111, 129494, 129495, 129338, 127943, 9975, 127938, 127948, 127940, 128018, 8001, 129454, 128058,
        129418, 129437, 128049, 129409, 128047, 128052, 128046, 128055, 128061, 128060, 128062, 128020, 128375,
        127801, 128144, 129344, 9752, 127809, 127817, 127819, 127820, 127825, 127814, 127805, 129374, 127830,
        129472, 127831, 127828, 127839, 127829, 127789, 127790, 129370, 127863, 127866, 127867, 11088, 127774,
        127775, 9925, 9928, 127780, 127781, 127783, 127785, 127752, 9748, 9889, 9731, 128293, 128167, 127754,
        127875, 10024, 127881, 127882, 127873, 128176, 128188, 128138
    )

    fun setEmojiSelectListener(listener: ((StickerBitmap) -> Unit)?) {
        this.onEmojiSelected = listener
    }

    override fun getItemCount() = emojis.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmojiViewHolder) {
            val emojiCode = emojis[position]
            holder.setEmoji(emojiCode)

            // Every bind replaces the previous listener, and the lambda captures this position's
            // emojiCode, so a recycled view always reports the code point it currently shows.
            holder.itemView.setOnClickListener {
                // The canvas is a fixed 170 px square whatever the screen density, while the text
                // size below scales with density and is reduced when the glyph would not fit.
                val stickerSize = 170
                val bitmap = Bitmap.createBitmap(stickerSize, stickerSize, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                paint.textAlign = Paint.Align.CENTER
                paint.textSize = DensityUtils.dpToPx(44f).toFloat()
                val textExtent = paint.descent() - paint.ascent()
                // Example: if descent minus ascent came to 200 px, the size is scaled by 170/200,
                // so a 132 px text size becomes 112.2 px and the line height fits the canvas.
                if (textExtent > stickerSize) {
                    paint.textSize = paint.textSize * stickerSize / textExtent
                }

                val xPos = canvas.width / 2
                // Ascent is negative and descent positive, so subtracting their mean centres the
                // glyph box rather than the baseline: with ascent -100 and descent 30, yPos is 85
                // + 35 = 120.
                val yPos = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2).toInt()

                val emojiChars = Character.toChars(emojiCode)
                val emojiText = String(emojiChars)

                canvas.drawText(emojiText, xPos.toFloat(), yPos.toFloat(), paint)

                Analytics.logEvent("DIYMaker_EmojiEdit_Item_Click")
                // The analytics event is logged before the listener runs.
                onEmojiSelected?.invoke(StickerBitmap(1, emojiText, bitmap))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emoji_preview, parent, false)
        return EmojiViewHolder(view)
    }

    inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val preview: TextView = itemView.findViewById(R.id.preview)

        fun setEmoji(emojiCode: Int) {
            val emojiText = String(Character.toChars(emojiCode))
            preview.text = emojiText
        }
    }
}
