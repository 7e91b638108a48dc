/*
 * Shows IconItem actions as icon-and-subtitle rows; a tap reports an analytics event, runs the
 * item's reset() and then calls onItemActionDone.
 */
package app.share3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdItemBinding
import app.mine.source.IconItem
import com.wastickerkit.stickerkit.R
import events.Analytics

class ShareDialogAdapter : RecyclerView.Adapter<ShareDialogAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = AdItemBinding.bind(itemView)
    }

    var onItemActionDone: (()-> Unit)? = null
    var eventPrefix: String = ""
    var eventSuffix: String = ""
    /**
     * Assigning items does not notify the adapter; the caller must do that.
     */
    var items: List<IconItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.icon.setImageResource(item.icon)
        holder.binding.title.text = item.subtitle
        holder.binding.root.setOnClickListener {
            // For example, prefix "Editor" and suffix "Share" give
            // "Editor_ShareDlg_Feature_Item_Click"; with both left empty the name is
            // "_Dlg_Feature_Item_Click".
            Analytics.track("${eventPrefix}_${eventSuffix}Dlg_Feature_Item_Click", mapOf("portal" to item.label))
            item.reset()
            onItemActionDone?.invoke()
        }
    }
}
