/*
 * Lists MineSource share channels as rows with the ad view hidden. A tap reports the channel to
 * onShareListener and, when linkProvider is set, fetches ShareData for that channel and shares it
 * through the item.
 */
package app.share3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdItemBinding
import app.mine.source.MineSource
import callbacks2.DialogListener
import com.wastickerkit.stickerkit.R
import events.Analytics
import logging.Logger
import share.ShareData
import share.ShareInfo

class ShareTargetAdapter : RecyclerView.Adapter<ShareTargetAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = AdItemBinding.bind(itemView)
    }

    var shareInfo: ShareInfo? = null
    var items: List<MineSource>? = null
    var onAfterClick: (() -> Unit)? = null
    var linkProvider: ((String) -> ShareData?)? = null
    var onShareListener: DialogListener? = null

    override fun getItemCount(): Int {
        // A null items list shows no rows, and binding returns early for it.
        return items?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_dialog, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items?.get(position) ?: return
        holder.binding.icon.setImageResource(item.iconRes)
        holder.binding.ad.visibility = View.GONE
        holder.binding.title.text = item.title
        holder.binding.root.setOnClickListener {
            val info = shareInfo
            // Tracked only when both shareInfo and onShareListener are set. For example, prefix
            // Home and suffix Share give "Home_ShareDlg_Click", with the channel under "Chat".
            if (info != null && onShareListener != null) {
                Analytics.track("${info.eventPrefix}_${info.eventSuffix}Dlg_Click", mapOf("Chat" to item.channel))
            }
            // onError receives the channel on every tap, before any share.
            onShareListener?.onError(item.channel)
            // onAfterClick runs even when the provider returns null, but not when linkProvider is
            // unset.
            linkProvider?.let { link->
                val shareData = link.invoke(item.channel)
                Logger.debug(TAG, "onBindViewHolder: sharelink = ${shareData?.shareLink} shareDefaultLink = ${shareData?.shareDefaultLink} imgFile = ${shareData?.image?.file?.absolutePath} imgShare = ${shareData?.image?.imgShare}")
                shareData?.let {
                    item.share(it)
                }
                onAfterClick?.invoke()
            }
        }
    }

    companion object {
        private const val TAG = "ShareAdapter"
    }
}
