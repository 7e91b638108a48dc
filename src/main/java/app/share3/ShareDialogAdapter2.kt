/*
 * Lists share targets from items in a RecyclerView, binding each row's icon and title and sending
 * taps to the tapped target. A tap logs an analytics event, then shares the data from resolver, or
 * the last selected data when resolver gives none.
 */
package app.share3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdItemBinding
import app.mine.source.MineSource
import com.wastickerkit.stickerkit.R
import events.Analytics
import share.ShareData

class ShareDialogAdapter2 :
    RecyclerView.Adapter<ShareDialogAdapter2.ViewHolder>() {

    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val binding = AdItemBinding.bind(itemView)
    }

    var selected: ShareData? = null
    var resolver: ((String?) -> ShareData?)? = null

    private var shareKey: String? = null

    var pagePrefix: String = ""
    var pageName: String = ""

    var items: List<MineSource> = emptyList()

    /** 点击事件函数 */
    private fun onItemClick(item: MineSource, v: View) {
        // The event name joins the prefix and page name, so "home" and "Pack" give
        // "home_PackDlg_Item_Click".
        Analytics.track(
            pagePrefix + '_'+ pageName + "Dlg_Item_Click", mapOf("portal" to item.portal())
        )
        // shareKey is passed as it is; when resolver is absent or returns null, the earlier
        // selected data is reused, and if that is also null nothing is shared.
        val data = resolver?.invoke(shareKey) ?: selected
        selected = data
        data?.let {
            item.share(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        // 绑定图标和文字
        holder.binding.icon.setImageResource(item.iconRes())
        holder.binding.title.text = item.title()

        // 设置点击事件
        holder.binding.root.setOnClickListener {
            onItemClick(item, it)
        }
    }

    override fun getItemCount(): Int = items.size
}
