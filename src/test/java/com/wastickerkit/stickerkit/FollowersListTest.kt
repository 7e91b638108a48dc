/*
 * Checks that a signed-in user shows up in the designer's followers list. The test starts the
 * backend, signs in on the Mine tab, follows the designer, and polls the store's follows.json
 * until it contains the user id. It then opens the followers screen through ContentOpener, and
 * builds whatever activity class that intent names. names lays the list out at a fixed size so
 * rows exist, then reads their name texts. The expected content is exactly the local account name.
 */
package com.wastickerkit.stickerkit

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.sticker6.FollowHelper
import com.calrolin.uc.UserCenter
import com.google.android.gms.auth.api.signin.SignInHubActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A user signed in on the Mine tab follows the server's designer; the designer's "followers" list (built by
 * the server from the users the app registered) shows that user.
 */
@RunWith(RobolectricTestRunner::class)
class FollowersListTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    @Test
    fun followersListShowsTheSignedInFollower() {
        backend.start()
        val main = PackTestConfig.mineSignedIn(backend.store())
        FollowHelper.followUserById("designer", "Profile")
        val uid = UserCenter.getInstance().userId
        // The result is not asserted here; a timeout surfaces in the list check below.
        PackTestConfig.until { PackTestConfig.read(File(backend.store(), "follows.json")).contains(uid) }
        ContentOpener.openFollowers(main, "designer", "Profile")
        val intent = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity<Activity>(cls, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content_rv)!!
        PackTestConfig.until { names(list).isNotEmpty() }
        assertEquals(listOf(SignInHubActivity.LOCAL_ACCOUNT_NAME), names(list))
    }

    private fun names(list: RecyclerView): List<String> {
        // A RecyclerView has no child rows until it is measured and laid out, so it is given a
        // fixed 1080x2000 area.
        list.measure(1080, 2000)
        list.layout(0, 0, 1080, 2000)
        // mapNotNull drops rows that have no name view.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString() }
    }
}
