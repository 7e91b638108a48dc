package com.wastickerkit.stickerkit

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** G4: a profile's "followers" opens the follow list, which shows the users the server says follow that user. */
@RunWith(RobolectricTestRunner::class)
class FollowersListTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    @Test
    fun followersListShowsTheServersFollowers() {
        val store = backend.store()
        File(store, "users.json").writeText("""{"designer":{"id":"designer","name":"Designer","updateTime":1},
            "ann":{"id":"ann","name":"Ann","updateTime":3},"bob":{"id":"bob","name":"Bob","updateTime":2}}""")
        File(store, "follows.json").writeText("""{"ann>designer":{"from":"ann","to":"designer"},
            "bob>designer":{"from":"bob","to":"designer"}}""")
        backend.start()
        val profile = Robolectric.buildActivity(Activity::class.java).setup().get()
        ContentOpener.openFollowers(profile, "designer", "Profile")
        val intent = shadowOf(profile).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity<Activity>(cls, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.content_rv)!!
        PackTestConfig.until { names(list).size >= 2 }
        assertEquals(listOf("Ann", "Bob"), names(list))
    }

    private fun names(list: RecyclerView): List<String> {
        list.measure(1080, 2000)
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.name)?.text?.toString() }
    }
}
