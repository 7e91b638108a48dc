/*
 * Checks that the text-style and meme-template repositories parse what the replacement server
 * holds. Before each test, setUp initialises the app context and prefs, signs in anonymously and
 * writes styles.json and memes.json into the backend store. It then starts the server and
 * registers an AppConfig with no values and the API with the test auth token. Each test takes only
 * the first value of a repository flow. The expected orders follow updateTime from high to low: s1
 * (9) before s2 (5) and s3 (1), and m2 (8) before m1 (7).
 */
package com.wastickerkit.stickerkit

import android.app.Application
import com.bratelio.sticker.moudle.maker.anim.paging.repository.MakerMemeRepository
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.google.firebase.auth.FirebaseAuth
import config.AppConfig
import core.AppContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import java.io.File

/**
 * The makers' text styles and meme templates, loaded by the app's repositories from the
 * replacement server (store seeded here with two styles, one sent as an embedded object and one
 * as a JSON string, and two memes).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MakerTemplatesTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        FirebaseAuth.getInstance().signInAnonymously()
        val store = backend.store()
        // The gradient style's content is written into the store as a JSON object. Its textColor
        // direction 2 is what the test later reads as the fill's orientation.
        val gradient = """{"material":"text","text":"","region":{"scale":1.2,"cx":256,"cy":400,"rotation":10},""" +
            """"textStyle":{"fontSize":60,"fontFamily":"Chewy","align":"start",""" +
            """"textColor":{"mode":"gradient","colors":["#FF006D","#5900FF"],"direction":2},""" +
            """"stroke":"#000000","strokeWidth":4,"textShadow":{"dx":2,"dy":3,"color":"#80000000","radius":5}}}"""
        // The solid style has one colour, "#ffffff". It is later expected to parse to Color.WHITE.
        val solid = """{"material":"text","text":"","region":{"scale":1,"cx":256,"cy":256,"rotation":0},""" +
            """"textStyle":{"fontSize":52,"fontFamily":"Anton","align":"center","textColor":{"mode":"solid","colors":["#ffffff"]}}}"""
        // s2's content goes through Gson's toJson on a String, which wraps the JSON text in quotes
        // and escapes it. So s2 reaches the client as a JSON string, not an object.
        File(store, "styles.json").writeText(
            """{"s1":{"id":"s1","thumb":"https://img.example/s1.webp","updateTime":9,"content":$gradient},""" +
                """"s2":{"id":"s2","thumb":"https://img.example/s2.webp","updateTime":5,"content":${com.google.gson.Gson().toJson(solid)}}}"""
        )
        File(store, "memes.json").writeText(
            """{"m1":{"id":"m1","thumb":"https://img.example/m1.webp","updateTime":7},""" +
                """"m2":{"id":"m2","thumb":"https://img.example/m2.webp","updateTime":8}}"""
        )
        backend.start()
        ServiceLocator.register(AppConfig::class.java, PackTestConfig.service(AppConfig::class.java, emptyMap()))
        // The API is registered with the test auth-token function, so repository requests carry a
        // token.
        PackTestConfig.registerApi(PackTestConfig::authToken)
    }

    @Test
    fun textStylesArriveAsStyledMaterials() = runBlocking {
        // A null page key asks for the first page; first() takes the first emitted list and ends
        // the collection.
        val styles = StyleListRepository().loadPage(null).first()
        assertEquals(listOf("s1", "s2"), styles.map { it.id })
        val first = styles[0].content
        assertEquals("text", first.material)
        // The zero delta means the float values from the region must match exactly.
        assertEquals(400f, first.region!!.cy, 0f)
        assertEquals(10f, first.region!!.rotation, 0f)
        val style = first.textStyle!!
        assertEquals("Chewy", style.fontFamily)
        // the gradient reaches the text fill with its direction
        val fill = style.styleTextColor
        assertTrue(fill.isGradient)
        // The orientation comes from the direction field, 2 in the seeded JSON.
        assertEquals(2, fill.orientation)
        // the style sent as a JSON string parses the same way
        assertEquals("Anton", styles[1].content.textStyle!!.fontFamily)
        assertEquals(android.graphics.Color.WHITE, styles[1].content.textStyle!!.styleTextColor.color)
    }

    @Test
    fun aStyleWithoutContentKeepsThePageLoading() = runBlocking {
        // a third, older style whose content is not there yet
        val stored = File(backend.store(), "styles.json")
        // Trailing whitespace and the outer closing brace are removed, then ,"s3":{…}} is
        // appended, which adds s3 and closes the object again. s3 has no content field.
        stored.writeText(stored.readText().trimEnd().removeSuffix("}") +
            ""","s3":{"id":"s3","thumb":"https://img.example/s3.webp","updateTime":1}}""")
        val styles = StyleListRepository().loadPage(null).first()
        // s3 still appears, last because of its updateTime of 1, so a style with no content does
        // not stop the page.
        assertEquals(listOf("s1", "s2", "s3"), styles.map { it.id })
        // The styles that do have content are still parsed when s3's is absent.
        assertEquals("Chewy", styles[0].content.textStyle!!.fontFamily)
    }

    @Test
    fun memeTemplatesArriveNewestFirst() = runBlocking {
        val memes = MakerMemeRepository().observeMemes("cat").first()
        // m2 has updateTime 8 and m1 has 7, so m2 comes first.
        assertEquals(listOf("m2", "m1"), memes.map { it.id })
        assertEquals("https://img.example/m2.webp", memes[0].thumb)
    }
}
