/*
 * Fills in a content-creator row (avatar, nickname and follow button) and keeps the follow
 * button's label and colour in step with FollowHelper's follow state. bindPgcUser sets the views
 * and wires the click listeners. A follow click runs FollowHelper.followUser and then redraws the
 * button through updateFollowState. A click on the avatar and name group opens the user's profile
 * and logs an analytics event. setVerifiedIcon separately adds or clears a badge next to a name.
 */
package app.sticker6

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import app.activity.ContentOpener
import app.clicks.ClickListenerHelper
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ViewUtils
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import core.AppContext

object PgcHelper {
    private val scope = MainScope()

    fun bindPgcUser(
        context: Context,
        avatarView: ImageView,
        pgcFollow: TextView,
        pgcNickname: TextView,
        avatarNameGroup: LinearLayout,
        user: User
    ) {
        // An invalid context returns before any view is touched.
        if (ViewUtils.isContextInvalid(context)) return
        // The binding is dispatched as a coroutine on the main thread, so the views are filled in
        // after this method has returned, not during it.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                Logger.d("PgcHelper", "pgc user info = $user")
                pgcNickname.text = user.name
                ImageLoader.loadAvatar(
                    avatarView,
                    user.photoUrl,
                    user.name,
                    R.color.color_f2f3f4
                )
                pgcFollow.visibility = View.VISIBLE
                updateFollowState(
                    context,
                    pgcFollow,
                    user
                )
                // The cast needs the context to be an AppCompatActivity; otherwise the exception
                // is caught below and logged, and the avatar group's click listener is never set.
                pgcFollow.setOnClickListener(
                    ClickListenerHelper.createClickListener(
                        context as AppCompatActivity,
                        "SDFollow",
                        { followAndRefresh(user, "StickerDetail", context, pgcFollow) })
                )
                val function: (
                        View?
                ) -> Unit =
                    { openUserProfile(context, user, "StickerDetail", it) }
                avatarNameGroup.setOnClickListener(
                    function
                )
            } catch (e: Exception) {
                Logger.e("PgcHelper", "pgc user error ", e)
            }
        }
    }

    /**
     * 设置官方账号的标志
     */
    fun setVerifiedIcon(view: TextView?, z: Boolean) {
        Logger.d("PgcHelper", "pgc user flag try add")
        if (view != null) {
            // The badge goes in the right-hand drawable slot; passing false clears it, and the
            // other three slots are always left empty.
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, if (z) ContextCompat.getDrawable(
                AppContext.getContext(), R.drawable.icon_pl_vuser) else null, null)
            Logger.d("PgcHelper", "pgc user flag added")
        }
    }

    fun updateFollowState(
        context: Context,
        pgcFollow: TextView,
        user: User
    ) {
        Logger.d("PgcHelper", "updateFollow: " + FollowHelper.isFollowing(user))
        try {
            // INVISIBLE rather than GONE keeps the button's space in the layout when the shown
            // user is the signed-in user.
            pgcFollow.visibility = if (StringUtils.isEqual(UserCenter.getInstance().userId, user.id)) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
            // Following shows a grey label; not following shows a blue one.
            if (FollowHelper.isFollowing(user)) {
                pgcFollow.text = context.getString(R.string.user_following)
                pgcFollow.setTextColor(Color.parseColor("#FF999999"))
            } else {
                pgcFollow.text = context.getString(R.string.user_follow)
                pgcFollow.setTextColor(Color.parseColor("#FF5DA8FF"))
            }
        } catch (e: Exception) {
            Logger.e("PgcHelper", "pgc user error ", e)
        }
    }

    private fun followAndRefresh(user: User, source: String, context: Context, view: TextView) {
        FollowHelper.followUser(user, source)
        updateFollowState(context, view, user)
    }

    private fun openUserProfile(context: Context, user: User, source: String, view: View?) {
        ContentOpener.openUserProfile(context, user, source)
        Analytics.logEvent(source + "_User_Click")
    }

}
