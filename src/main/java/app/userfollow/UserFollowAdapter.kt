/*
 * Pages a list of users into rows showing name, description and avatar. PagingDataAdapter takes
 * items from PagingData, and diffCallback decides which rows changed. There is a single view type,
 * so every holder is a FollowViewHolder. Item clicks are forwarded to the listener set through
 * setOnItemClick.
 */
package app.userfollow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemUserFollowBinding
import app.util.ImageLoader
import com.bratelio.sticker.data.api.http.UserFollow

class UserFollowAdapter : PagingDataAdapter<UserFollow, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Nullable listeners: when one is null, the safe invoke makes the click do nothing.
     */
    private var onItemClick: ((UserFollow) -> Unit)? = null
    private var onFollowClick: ((UserFollow) -> Unit)? = null

    fun setOnFollowClick(listener: ((UserFollow) -> Unit)?) {
        onFollowClick = listener
    }

    fun setOnItemClick(listener: ((UserFollow) -> Unit)?) {
        onItemClick = listener
    }

    class FollowViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            ItemUserFollowBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
    ) {
        val binding = ItemUserFollowBinding.bind(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when(holder) {
            is FollowViewHolder -> {
                // getItem can return null for placeholders; in that case the holder keeps the
                // views and listener it already had.
                if(item != null){
                    holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
                    with(holder.binding){
                        name.text = item.name
                        // A null description clears the text, so a recycled row does not show the
                        // previous user's description.
                        desc.text  = item.desc ?: ""
                        ImageLoader.loadAvatar(avatar,item.photoUrl,item.name)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FollowViewHolder(parent)
    }


    companion object {
        /**
         * Rows match by id, and content uses UserFollow's equals. A changed field on the same id
         * redraws that row in place instead of treating it as a removal and insertion.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<UserFollow>() {
            override fun areItemsTheSame(oldItem: UserFollow, newItem: UserFollow): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: UserFollow,
                newItem: UserFollow
            ): Boolean {
                return oldItem == newItem
            }
        }
    }

}
