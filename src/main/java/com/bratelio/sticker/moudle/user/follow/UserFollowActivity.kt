/*
 * Shows one user's follow list inside this screen. createIntent packs a user id, a following flag
 * and a portal string into extras. onCreate inflates the layout, reads the extras back under the
 * same keys and puts a UserFollowListFragment, built from the id and flag, into the content
 * container.
 */
package com.bratelio.sticker.moudle.user.follow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.activity.BaseActivity
import app.binding.UserFollowBinding
import com.wastickerkit.stickerkit.R

/**
 * 粉丝/关注列表容器Activity
 */
class UserFollowActivity : BaseActivity(){
    private lateinit var activityUserFollowBinding: UserFollowBinding

    companion object Launcher {
        /**
         * The extra keys written here must match the strings onCreate reads back.
         */
        fun createIntent(context: Context, userId: String,following:Boolean,portal:String)
                : Intent {
            val intent = Intent(context, UserFollowActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("following", following)
            intent.putExtra("portal", portal)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        super.onCreate(savedInstanceState)
        activityUserFollowBinding = UserFollowBinding.inflate(layoutInflater)
        setContentView(activityUserFollowBinding.root)
        // Throws NullPointerException if the Intent carries no "user_id", for example when it was
        // not built by createIntent.
        val userId = intent.getStringExtra("user_id")!!
        // A missing extra falls back to false.
        val followList = intent.getBooleanExtra("following",false)
        val  portal = intent.getStringExtra("portal")
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_container,
            UserFollowListFragment.newInstance(userId,followList))
            .commit()
    }
}
