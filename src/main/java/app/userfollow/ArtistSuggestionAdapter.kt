/*
 * Binds a list of suggested artists into rows with an avatar, name, description and a follow
 * button. The caller fills items directly. onCreateViewHolder stores the parent's context, and the
 * follow click handler later casts it to a FragmentActivity to show the login dialog. Follow state
 * is read from FollowHelper both at bind time and right after each follow click. A follow started
 * while logged out is finished by FollowLoginCallback once login returns.
 */
package app.userfollow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.activity.ContentOpener
import app.activity.DefaultListener
import app.binding.UserItemBinding
import app.sticker6.FollowHelper
import app.util.ImageLoader
import app.util.StringUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import events.Analytics

class ArtistSuggestionAdapter: RecyclerView.Adapter<ArtistSuggestionAdapter.ArtistViewHolder>() {

    /**
     * Public and mutable, and nothing in this class calls a notify method, so whoever changes the
     * list must also notify the adapter.
     */
    val items = mutableListOf<SearchArtistEntity>()
    private val itemParams = LinearLayout.LayoutParams(52f.floatDpToPx(), 52f.floatDpToPx()).apply {
        marginStart = 5f.floatDpToPx()
        marginEnd = 5f.floatDpToPx()
    }
    /**
     * Set in every onCreateViewHolder. A holder is always created before any bind, so this is
     * initialized by the time a follow click reads it.
     */
    lateinit var context: Context

    class ArtistViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = UserItemBinding.bind(itemView)
    }

    // Follows the artist once the login started from the follow button returns.
    class FollowLoginCallback(private val userId: String) : DefaultListener() {
        override fun onIdReceived(resultTag: String) {
            // Only this result tag triggers the follow; any other tag leaves the artist
            // unfollowed.
            if (resultTag == "LOGIN_RETURN_MINE_TAG") {
                FollowHelper.followUserById(userId, "PgcList")
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArtistViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_following_suggest_artist_list, parent, false)
        return ArtistViewHolder(view)
    }

    private fun updateFollowButton(userId: String, holder: ArtistViewHolder) {
        // The text, color and background are all chosen from FollowHelper's current answer, so
        // calling this again after the state changes repaints the button.
        val isFollowed = FollowHelper.isFollowingId(userId)
        val resources = holder.binding.itemView.resources

        val buttonText: String
        val textColor: Int
        val buttonBackground: Int

        if (isFollowed) {
            buttonText = resources.getString(R.string.user_following)
            textColor = resources.getColor(R.color.design_hint)
            buttonBackground = R.drawable.bg_followed
        } else {
            buttonText = resources.getString(R.string.user_follow)
            textColor = resources.getColor(R.color.white)
            buttonBackground = R.drawable.bg_following_follow
        }

        holder.binding.follow.text = buttonText
        holder.binding.follow.setTextColor(textColor)
        holder.binding.follow.setBackgroundResource(buttonBackground)
    }


    override fun onBindViewHolder(holder: ArtistViewHolder, position: Int) {
        val artistEntity = items.get(position)
        val userId = artistEntity.id
        holder.binding.nickname.text = artistEntity.name
        ImageLoader.loadWithPlaceholder(
            holder.binding.avatar,
            artistEntity.avatar,
            R.color.color_f2f3f4
        )
        // An empty description gets fallback text and a different background, so the description
        // slot is never blank.
        if(StringUtils.isEmpty(artistEntity.desc)){
            holder.binding.desc.setBackgroundResource(R.drawable.bg_user_following_suggest_empty)
            holder.binding.desc.text = "You may be interested"
        }else{
            holder.binding.desc.setBackgroundResource(R.drawable.bg_user_following_suggest_had)
            holder.binding.desc.text = artistEntity.desc
        }
        // The id is assumed non-null here; the !! throws for an entity without one, and both click
        // listeners below capture the unwrapped value.
        updateFollowButton(userId!!, holder)
        holder.itemView.setOnClickListener {
            Analytics.logEvent("Packs_Artist_item_click", mapOf("user" to UserCenter.getInstance().userId))
            ContentOpener.openUserProfileById(holder.itemView.context,userId, "PgcList")
        }

        holder.binding.follow.setOnClickListener {
            // A logged-in user follows at once. Otherwise the login dialog gets a
            // FollowLoginCallback holding this userId, and the follow happens only after login
            // returns. If context is not a FragmentActivity, a null fragment manager is passed.
            if (UserCenter.getInstance().isLoggedIn) {
                FollowHelper.followUserById(userId, "PgcList")
            } else {
                UserCenter.showLoginDialog(
                    (context as? FragmentActivity)?.supportFragmentManager,
                    0,
                    "PgcList",
                    FollowLoginCallback(userId)
                )
            }
            // Animates the change that updateFollowButton makes on the next line, using whatever
            // FollowHelper reports right after the follow call.
            TransitionManager.beginDelayedTransition(holder.binding.itemView)
            updateFollowButton(userId, holder)
            // The follow event is logged only when FollowHelper already reports the follow at this
            // point, so it is skipped whenever the state has not changed yet.
            if(FollowHelper.isFollowingId(userId)){
                Analytics.logEvent("Packs_Artist_item_follow", mapOf("user" to UserCenter.getInstance().userId))
            }
        }
    }

    companion object {
        const val SPACING = 8
    }
}
