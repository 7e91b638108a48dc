/*
 * Shows a fixed list of StickerItem notifications, one row each with author, rounded image and a
 * relative or dated time. Tapping a row opens the item's title as a sticker or as a pack id,
 * chosen by getType, with noti_List as the source tag.
 */
package app.notification.ui

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.binding.NotificationBinding
import ir.StickerItem
import app.util.ImageLoader
import com.bratelio.sticker.utils.extensions.isFullyVisible
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.Hours

class NotificationAdapter(
    private val dataList: List<StickerItem>
) : RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder>() {

    class NotificationViewHolder(binding: NotificationBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val titleView: AppCompatTextView = binding.title
        val imageView: ImageView = binding.img
        val dateView: AppCompatTextView = binding.date
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val binding = NotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NotificationViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return if (dataList.isNullOrEmpty()) 0 else dataList.size
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        bind(holder, position)
    }

    /**
     * Returns null for a zero timestamp, which clears the date text. Within three days it gives
     * whole days as "Nd ago", or else hours with a floor of 1: 26 hours ago gives "1d ago" and 20
     * minutes gives "1h ago". A future time also lands here and gives "1h ago". Older times print
     * as yyyy.MM.dd.
     */
    private fun formatTime(time: Long): String? {
        if (time == 0L) return null
        val nowTime = System.currentTimeMillis()
        val now = DateTime(nowTime)
        val date = DateTime(time)
        var string: String? = ""
        if (nowTime - time < DateUtils.DAY_IN_MILLIS * 3) {
            val getDays = Days.daysBetween(date, now)
            val getHours = Hours.hoursBetween(date, now)
            string =
                if (getDays.days > 0) getDays.days.toString() + "d" else (if (getHours.hours > 0) getHours.hours else 1).toString() + "h"
            string += " ago"
        } else {
            string = date.toString("yyyy.MM.dd")
        }
        return string
    }

    private fun bind(holder: NotificationAdapter.NotificationViewHolder, position: Int) {
        val item = dataList[position]
        holder.titleView.text = item.getAuthor()
        ImageLoader.loadUrlRounded(holder.imageView, item.getPath(), 8, 0)
        holder.dateView.text = formatTime(item.getTimestamp())
        holder.itemView.setOnClickListener {
            if (it.isFullyVisible()) return@setOnClickListener
            openItem(holder.itemView.context, item)
        }
    }

    /**
     * getTitle is passed on as the sticker key or pack id; types other than 0 and 1 do nothing.
     */
    private fun openItem(context: Context, item: StickerItem) {
        val key = item.getTitle()
        val type = item.getType()
        // 0 opens a single sticker, 1 opens a pack
        if (type == 0){
            ContentOpener.openStickerWithCheck(context, key, "noti_List")
        } else if (type == 1){
            ContentOpener.openPackIdAsync(context, key, "noti_List")
        }
    }

}
