package com.wastickerkit.stickerkit

import android.app.Application
import app.sticker6.FollowHelper
import app.sticker3.UserRelations
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Following from a profile (FollowHelper, through UserApi and the user's API token from UserCenter) puts the
 * user among the artist's followers on the replacement server; a second tap unfollows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FollowUserTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    private lateinit var uid: String

    @Before
    fun setUp() {
        // signed in as the app starts; the API token is UserCenter's
        backend.signedIn(RuntimeEnvironment.getApplication(), emptyMap())
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    @Test
    fun followThenUnfollowTheArtist() {
        FollowHelper.followUserById("designer", "Profile")
        assertTrue(FollowHelper.isFollowingId("designer"))
        assertTrue(PackTestConfig.until { uid in followersOfDesigner() })

        FollowHelper.followUserById("designer", "Profile")
        assertFalse(FollowHelper.isFollowingId("designer"))
        assertTrue(PackTestConfig.until { uid !in followersOfDesigner() })
        assertEquals(emptyList<String>(), runBlocking { UserRelations().getFollowing(uid, null, 30).firstOrNull() }!!.map { it.id })
    }

    private fun followersOfDesigner(): List<String?> =
        runBlocking { UserRelations().getFollowers("designer", null, 30).firstOrNull() }.orEmpty().map { it.id }
}
