package com.wastickerkit.stickerkit

import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.avatar.preview.AvatarTemplateLoader
import app.bridge.AndroidBridgeProxy
import app.bridge.UnityBridgeProxy
import com.unity3d.player.UnityPlayer
import core.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import prefs.Prefs
import rensalin.EditorViewModel
import rensalin.ToningFragment
import java.io.File

/**
 * The Unity avatar editor (the parts in the build; AvatarUnityActivity waits for the ad manager and ToolsMakerProcess): the
 * template loader fetches the seeded template and its component images from the replacement server, the Unity
 * editor's view model drives the Unity stand-in through UnityBridgeProxy, and its answers come back through
 * AndroidBridgeProxy: the editor opens, a random pick resets, a palette colour is applied, the save writes the
 * picture and reports its path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AvatarUnityBridgeTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        backend.start()
    }

    @After
    fun tearDown() {
        AndroidBridgeProxy.setListener(null)
    }

    @Test
    fun unityEditorOpensTonesAndSaves() {
        val loaded = CoroutineScope(Dispatchers.IO).async { AvatarTemplateLoader.loadTemplate("avatar0", null) }
        PackTestConfig.waitFor { loaded.isCompleted }
        assertTrue(loaded.getCompleted())
        val data = AvatarTemplateLoader.getTemplate("avatar0")!!
        // the component images are downloaded to where the editor reads them
        val face = data.layers.single { it.id == "face" }.components.first()
        assertEquals(512, BitmapFactory.decodeFile(face.localPath).width)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val player = UnityPlayer(activity)
        activity.findViewById<ViewGroup>(android.R.id.content)!!.addView(player)
        AndroidBridgeProxy.setListener(object : AndroidBridgeProxy.Listener {
            override fun onOpen() { events.add("open") }
            override fun onClose() { events.add("shown") }
            override fun onReset() { events.add("reset") }
            override fun onMessage(msg: String?) { events.add("saved:$msg") }
        })
        player.resume()
        PackTestConfig.waitFor { "shown" in events }

        val viewModel = ViewModelProvider(activity).get(EditorViewModel::class.java)
        assertTrue(viewModel.loadTemplate("avatar0"))
        assertTrue(UnityBridgeProxy.initData(viewModel.editorData.value!!))
        PackTestConfig.waitFor { "open" in events }
        assertTrue(viewModel.applyTonings())
        PackTestConfig.waitFor { "reset" in events }
        assertTrue(viewModel.components.value!!.any { it.lid == "face" })

        val toning = data.tonings!!.single { it.id == "skin" }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ToningFragment.newInstance(toning)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = findRecycler(activity.findViewById(android.R.id.content)!!)!!
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, grid.measuredHeight)
        // the random pick chose a skin colour; pick the other one (cell 0 is "none", then light, dark)
        val other = if (viewModel.getTonings().value?.get("skin")?.id == "light") 2 else 1
        grid.findViewHolderForAdapterPosition(other)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(toning.colors[other - 1].id, viewModel.getTonings().value!!["skin"]!!.id)

        val path = File(activity.filesDir, "sticker_emoji_test.webp").absolutePath
        assertTrue(UnityBridgeProxy.save(path))
        PackTestConfig.waitFor { "saved:$path" in events }
        assertTrue(BitmapFactory.decodeFile(path).width > 0)
    }

    private fun findRecycler(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findRecycler(view.getChildAt(i))?.let { return it }
        return null
    }
}
