package com.wastickerkit.stickerkit

import android.app.Application
import android.os.Looper
import app.pelrimex.ConfigLoader
import app.install.PropertyUserLogin
import app.sticker6.FollowHelper
import com.calrolin.uc.UserCenter
import app.sticker3.UserRelations
import appinfo.AppInfo
import com.google.firebase.auth.FirebaseAuth
import config.ApiConfig
import config.AppConfig
import core.AppContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import prefs.Prefs
import service.ServiceLocator
import stubserver.ReplacementServer
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.concurrent.FutureTask

/**
 * G3: following from a profile (FollowHelper, through UserApi and the user's API token from UserCenter) puts the
 * user among the artist's followers on the replacement server; a second tap unfollows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // MainApplication is not in the build yet
class FollowUserTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: ReplacementServer
    private lateinit var uid: String
    private val center by lazy { UserCenter.getInstance() }

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        uid = FirebaseAuth.getInstance().signInAnonymously().result.user!!.uid
        val store = tmp.newFolder("server")
        File(store, "users.json").writeText("""{"$uid":{"id":"$uid","name":"Tester","updateTime":5}}""")
        server = ReplacementServer(store).start(0)
        Prefs.getInstance().putString("super_api_host", server.baseUrl())
        // what MainApplication registers; the API token is UserCenter's
        ServiceLocator.register(ConfigLoader::class.java, ConfigLoader.getInstance())
        ServiceLocator.register(AppConfig::class.java, service(AppConfig::class.java, emptyMap()))
        ServiceLocator.register(AppInfo::class.java, AppInfo { "Sticker Kit" })
        ServiceLocator.register(ApiConfig::class.java, service(ApiConfig::class.java, mapOf(
            "getApiAuthorization" to { center.apiAuthorization },
            "getHttpApisConf" to { ConfigLoader.getInstance().httpApisConf },
            "getStickerKitName" to { "stickerkit" })))
        PropertyUserLogin.instance.setFactory { false }
        center.restoreUser()
        idle()
        // the first token waits for the Auth stand-in's listener on the main looper; later ones come from Prefs
        val token = FutureTask { center.apiAuthorization }
        Thread(token).start()
        while (!token.isDone) {
            idle()
            Thread.sleep(5)
        }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun followThenUnfollowTheArtist() {
        FollowHelper.followUserById("designer", "Profile")
        assertTrue(FollowHelper.isFollowingId("designer"))
        assertTrue(eventually { uid in followersOfDesigner() })

        FollowHelper.followUserById("designer", "Profile")
        assertFalse(FollowHelper.isFollowingId("designer"))
        assertTrue(eventually { uid !in followersOfDesigner() })
        assertEquals(emptyList<String>(), runBlocking { UserRelations().getFollowing(uid, null, 30).firstOrNull() }!!.map { it.id })
    }

    private fun followersOfDesigner(): List<String?> =
        runBlocking { UserRelations().getFollowers("designer", null, 30).firstOrNull() }.orEmpty().map { it.id }

    private fun eventually(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            if (check()) return true
            idle()
            Thread.sleep(20)
        }
        return false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> service(type: Class<T>, members: Map<String, () -> Any?>): T {
        val handler = InvocationHandler { proxy, method, args ->
            val member = members[method.name]
            when {
                member != null -> member()
                method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
                method.name == "toString" -> type.simpleName
                method.name == "hashCode" -> System.identityHashCode(proxy)
                method.name == "equals" -> proxy === args!![0]
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                method.returnType == String::class.java -> ""
                else -> null
            }
        }
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler))
    }
}
