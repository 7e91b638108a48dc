/*
 * Runs the app's API clients against the test server and checks what reaches their callbacks and
 * flows. setUp signs in anonymously to get a uid and writes users.json and follows.json into the
 * store before starting the server. It then points tenor_api_host at the server's base URL and
 * registers AppConfig and the API in ServiceLocator. Callback-based clients are awaited with a
 * CountDownLatch for up to 20 seconds; flow-based ones run inside runBlocking and take the first
 * emission. The private call helper turns one HttpApiHelper request into the name of the callback
 * that fired plus its Result.
 */
package com.wastickerkit.stickerkit

import android.app.Application
import app.callback.PackListCallback
import app.sticker3.EmotionTextRepository
import app.sticker3.OnlinePackApi
import app.sticker3.TagListLoader
import app.sticker3.TrendingRepository
import app.sticker3.UserRelations
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.OnlineTag
import com.google.firebase.auth.FirebaseAuth
import config.ApiConfig
import config.AppConfig
import core.AppContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.Prefs
import service.ServiceLocator
import stubserver.ReplacementServer
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The app's API clients against the replacement server, started in-process on a free port; the API host
 * setting ("super_api_host", "tenor_api_host") points the clients at it, and requests carry the ID token of
 * an anonymous sign-in through the Firebase Auth stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendClientsTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    /**
     * Set in setUp from backend.start(); used for the host setting and to check media URLs.
     */
    private lateinit var server: ReplacementServer
    /**
     * The anonymous user's id, used in both seeded files and in the follower assertions.
     */
    private lateinit var uid: String

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        // Reading result at once relies on the sign-in task being complete when it returns.
        uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        val store = backend.store()
        // a user of the store follows the designer the store seeds
        File(store, "users.json").writeText("""{"$uid":{"id":"$uid","name":"Tester","updateTime":5}}""")
        // The entry with from set to the uid and to set to designer makes the user a follower of
        // designer, which the follow test reads back from both sides.
        File(store, "follows.json").writeText("""{"$uid>designer":{"from":"$uid","to":"designer","updateTime":5}}""")
        server = backend.start()
        // Only the Tenor host is set here; the trending test checks that media URLs start with
        // this same base URL.
        Prefs.getInstance().putString("tenor_api_host", server.baseUrl())
        // what MainApplication registers; its ApiConfig (AppConfigProvider) waits for UserCenter, so the
        // token comes straight from the Auth stand-in here
        ServiceLocator.register(AppConfig::class.java, PackTestConfig.service(AppConfig::class.java, emptyMap()))
        PackTestConfig.registerApi(PackTestConfig::authToken)
    }

    @Test
    fun successReachesOnSuccessWithTheDataAndFailureOnError() {
        // A tag request the store can answer: onSuccess must fire, with a body that mentions the
        // tag happy.
        val ok = call { HttpApiHelper.get("/r/t/tags", mapOf("limit" to 30), null, false, 0L, it) }
        assertEquals("onSuccess", ok.first)
        assertTrue(ok.second.content, ok.second.content.contains("\"happy\""))
        // An unknown id fills the {packId} placeholder, and the 404 is expected to reach onError
        // with its code given as -404.
        val missing = call { HttpApiHelper.get("/r/p/packs/{packId}", null, mapOf("packId" to "none"), false, 0L, it) }
        assertEquals("onError", missing.first)
        assertEquals(-404, missing.second.code)
    }

    @Test
    fun tagListShowsTheServersTags() {
        val names = AtomicReference<List<String>>()
        val done = CountDownLatch(1)
        // onFailed also releases the latch but leaves names unset, so a failure shows up as a null
        // list in the equality check rather than as a timeout.
        TagListLoader.loadTagList("tags", true, false, object : PackListCallback<OnlineTag> {
            override fun onLoaded(cacheOrRefresh: Boolean, hasMore: Boolean, list: List<OnlineTag>) {
                names.set(list.map { it.name })
                done.countDown()
            }

            override fun onFailed(fallback: List<OnlineTag>, msg: String?) {
                done.countDown()
            }
        })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        // The expected order is the server's order, not an alphabetical one.
        assertEquals(listOf("cat", "happy", "love", "funny"), names.get())
    }

    @Test
    fun followShowsInTheFollowerLists() = runBlocking {
        val followers = UserRelations().getFollowers("designer", null, 20).firstOrNull()
        // The single follows.json entry is seen from both sides: designer's followers list the
        // user, and the user's following lists designer.
        assertEquals(listOf(uid), followers!!.map { it.id })
        val following = UserRelations().getFollowing(uid, null, 20).firstOrNull()
        assertEquals(listOf("designer"), following!!.map { it.id })
    }

    @Test
    fun emotionTextsAndTenorFeaturedComeFromTheStore() = runBlocking {
        assertTrue(EmotionTextRepository.fetchEmotionTexts()!!.contains("So happy"))
        // Asks for the first page with a size of 4. With 4 results, next is expected to be "4",
        // the position where the following page starts.
        val page = TrendingRepository().fetchTrending(null, 4).firstOrNull()
        assertNotNull(page)
        assertEquals(4, page!!.results!!.size)
        // Media URLs must point at this server's /files/ path.
        assertTrue(page.results!![0].media!!.gif!!.url!!.startsWith(server.baseUrl() + "/files/"))
        assertEquals("4", page.next)
    }

    @Test
    fun onlinePackListShowsTheServersPacks() {
        val names = AtomicReference<List<String>>()
        val done = CountDownLatch(1)
        OnlinePackApi.loadPortalPacks("news", "test", true, true, 0, null, null, false,
            object : PackListCallback<OnlineStickerPack> {
                override fun onLoaded(cacheOrRefresh: Boolean, hasMore: Boolean, list: List<OnlineStickerPack>) {
                    names.set(list.map { it.name })
                    done.countDown()
                }

                override fun onFailed(fallback: List<OnlineStickerPack>, msg: String?) {
                    done.countDown()
                }
            })
        assertTrue(done.await(20, TimeUnit.SECONDS))
        // The expected order is the order of the packs the server returns.
        assertEquals(listOf("happy pack", "cat pack"), names.get())
    }

    /** Runs one request and waits for whichever callback answers it. */
    private fun call(request: (ResultCallback) -> Unit): Pair<String, Result> {
        val answer = AtomicReference<Pair<String, Result>>()
        val done = CountDownLatch(1)
        request(object : ResultCallback {
            override fun onSuccess(result: Result) {
                // Only one answer is expected per request; the latch reaches zero on the first
                // callback, and a later one would only overwrite the pair.
                answer.set("onSuccess" to result)
                done.countDown()
            }

            override fun onError(result: Result) {
                answer.set("onError" to result)
                done.countDown()
            }
        })
        // Twenty seconds bounds the wait; if neither callback fires, the assertion fails instead
        // of hanging.
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return answer.get()
    }

    /** An implementation of a service interface: the given members, its default methods, else zero values. */
}
