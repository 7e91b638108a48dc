/*
 * Lists share channels (MineSource) and editor actions (IconItem) in one list of rows. Tapping a
 * channel reports the click. Depending on isLoginRequired and the UserCenter login state, it may
 * show a login dialog first. The share goes through startShare, which awaits the suspend
 * onShareSelected callback for the data and hands it to the channel. Tapping an action runs its
 * reset() and calls onDismissListener. Callback properties are read when a row is tapped, not when
 * it is bound.
 */
package app.share3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.OpenListener
import app.binding.AdItemBinding
import app.mine.source.IconItem
import app.mine.source.Labeled
import app.mine.source.MineSource
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import kotlinx.coroutines.Dispatchers
import events.Analytics
import events.EventParams
import share.ShareData
import sticker.menu.actions.DownloadAction
import sticker.menu.actions.SaveToPackAction

class ShareFunctionAdapter: RecyclerView.Adapter<ShareFunctionAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = AdItemBinding.bind(itemView)
    }

    var fragmentManager: FragmentManager? = null
    private var onItemActionDone: (()-> Unit)? = null
    var onShareSelected: (suspend ()-> ShareData?)? = null
    var onShareStarted: (()-> Unit)? = null
    var onDismissListener: (()-> Unit)? = null
    /**
     * Invoked up to twice per tap; null or false skips both the login dialog and onShareStarted.
     */
    var isLoginRequired: (()-> Boolean)? = null
    var shareSource: String = ""
    private var shareExtra: String = ""
    /**
     * Rows are bound by type; an item that is neither a MineSource nor an IconItem gets no icon,
     * title or click listener set.
     */
    var items: List<Labeled> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_share_function_mix, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        if (item is MineSource) {
            holder.binding.icon.setImageResource(item.iconRes)
            holder.binding.title.text = item.title()
            holder.binding.root.setOnClickListener {
                Analytics.report("EditorSave_Share_${item.channel}_Click", EventParams.create(shareSource))
                // Three paths follow. Login required and logged out: the login dialog opens and
                // sharing happens from its callbacks. Required and logged in: onShareStarted, then
                // the share. Not required: the share alone, without onShareStarted.
                if (isLoginRequired?.invoke() == true && UserCenter.getInstance().loginState == UserCenter.LoginState.NOT_LOGIN) {
                    UserCenter.showLoginDialog(fragmentManager, 2, "EditorSave", object: OpenListener {
                        override fun onIdReceived(type: String){}
                        override fun onEnabledChanged(enabled: Boolean) {
                            // Only enabled == true continues to the share.
                            if (enabled) {
                                onShareStarted?.invoke()
                                startShare(holder.binding.root.context, item)
                            }
                        }
                        override fun onCountChanged(count: Int) {
                            // Count 2 acts like a successful enable, 3 shares without
                            // onShareStarted, and other counts do nothing.
                            when (count) {
                                2 -> {
                                    onShareStarted?.invoke()
                                    startShare(holder.binding.root.context, item)
                                }
                                3 -> startShare(holder.binding.root.context, item)
                            }
                        }
                    })
                } else if (isLoginRequired?.invoke() == true && UserCenter.getInstance().loginState != UserCenter.LoginState.NOT_LOGIN) {
                    onShareStarted?.invoke()
                    startShare(holder.binding.root.context, item)
                } else {
                    startShare(holder.binding.root.context, item)
                }
            }
        }

        if (item is IconItem) {
            holder.binding.icon.setImageResource(item.icon)
            holder.binding.title.text = item.subtitle
            holder.binding.root.setOnClickListener {
                // Download and save-to-pack actions are not reported here.
                if (item !is DownloadAction && item !is SaveToPackAction) {
                    Analytics.report("EditorSave_${item.label}_Click",  EventParams.create(shareSource))
                }
                item.reset()
                onDismissListener?.invoke()
            }
        }


    }


    private fun startShare(context: Context, item: MineSource) {
        // Runs on the main dispatcher through launchOnLifecycle on the row's context; if
        // onShareSelected is unset or returns null, nothing is shared.
        context.launchOnLifecycle(Dispatchers.Main) {
            val shareData = onShareSelected?.invoke()
            shareData?.let { item.share(it) }
        }
    }
}
