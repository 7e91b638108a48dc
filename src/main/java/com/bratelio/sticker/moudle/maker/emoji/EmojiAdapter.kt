/*
 * Shows a list of EvmeRio items as emoji text in RecyclerView rows and lets a row be dragged after
 * a short hold. Each bind attaches a new RepeatTouchListener, and its delayed callback calls
 * startDrag, which starts a platform drag-and-drop. The drag carries the row position as ClipData
 * text and the emoji view as local state. The touch events and the delayed callback both run on
 * the main looper, so the pressed flag is only read and written on that thread.
 */
package com.bratelio.sticker.moudle.maker.emoji

import android.content.ClipData
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmojiItemBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.inflateView

class EmojiAdapter(private val emojis: List<EvmeRio>) :
    RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder>() {

    class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = EmojiItemBinding.bind(itemView)
    }

    // Runs block once the touch has been held down for delayMillis.
    class RepeatTouchListener(private val block: () -> Unit) : View.OnTouchListener {
        /**
         * Hold time in milliseconds: a touch released or cancelled within 100 ms never reaches
         * block.
         */
        private val delayMillis = 100L

        private var pressed = false
        private val handler = Handler(Looper.getMainLooper())

        /**
         * Checks the flag again when the post runs, as a second guard besides removing the
         * callback on release.
         */
        private fun invokeIfPressed(listener: RepeatTouchListener) {
            if (listener.pressed) {
                listener.block.invoke()
            }
        }

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    pressed = true
                    handler.postDelayed(
                        {
                            invokeIfPressed(this@RepeatTouchListener)
                        },
                        delayMillis
                    )
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    pressed = false
                    // The handler belongs to this listener alone, so clearing all of its messages
                    // drops only this listener's pending start.
                    handler.removeCallbacksAndMessages(null)
                }
            }
            // Returning true consumes every event, so the view gets the later UP or CANCEL, and no
            // click handling on it runs.
            return true
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        return EmojiViewHolder(parent.context.inflateView(R.layout.item_mix_emoji))
    }

    override fun getItemCount() = emojis.size

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        // If the position is out of range, the holder is left untouched and keeps whatever it
        // showed before.
        emojis.getOrNull(position)?.let { evmeRio ->
            holder.binding.emoji.tag = evmeRio
            holder.binding.emoji.text = evmeRio.emoji
            // Each bind puts a new listener on the view, replacing the one from the previous bind.
            holder.binding.emoji.setOnTouchListener(
                RepeatTouchListener {
                    // Uses the position captured at bind time, not a position read from the holder
                    // when the drag starts.
                    startDrag(holder, position)
                }
            )
        }
    }

    private fun startDrag(holder: EmojiViewHolder, position: Int) {
        val emojiShadow = View.DragShadowBuilder(holder.binding.emoji)
        // The ClipData label is "position" and its text is the index, for example "3" for the
        // fourth row.
        val dragData = ClipData.newPlainText("position", position.toString())
        // The drag starts from the row's root, while the shadow is drawn from the emoji view,
        // which also goes as local state.
        holder.binding.root.startDragAndDrop(dragData, emojiShadow, holder.binding.emoji, View.DRAG_FLAG_OPAQUE)
    }
}
