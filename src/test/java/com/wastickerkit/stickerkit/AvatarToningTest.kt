/*
 * Loads template avatar0 through the editor view model and shows the skin toning's palette in
 * ToningFragment2. The test clicks one colour and checks the toned face image. The view model
 * comes from the activity, and the assertion on viewModel.tonings relies on the fragment's click
 * reaching that activity-scoped instance. The face component's image is then fetched from its URL,
 * decoded and passed through ToningRenderer.applyToning with the picked colour. One pixel is
 * sampled at the centre and one near the corner.
 */
package com.wastickerkit.stickerkit

import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.toning.EditorViewModel
import app.toning.ToningFragment2
import app.toning.ToningRenderer
import core.AppContext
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
import org.robolectric.annotation.GraphicsMode
import prefs.Prefs
import java.net.URL

/**
 * The avatar editor's colour toning. The editor's view model loads the seeded template from the replacement
 * server; the palette of the face layer's toning (ToningFragment2) picks a colour, and ToningRenderer maps the
 * face component's image onto that colour's gradient.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AvatarToningTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        backend.start()
    }

    @Test
    fun paletteColourTonesTheLayer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity).get(EditorViewModel::class.java)
        // loadTemplate returns before the data arrives, so the test waits until editorDataLive
        // holds a value.
        viewModel.loadTemplate("avatar0")
        PackTestConfig.waitFor { viewModel.editorDataLive.value != null }
        val data = viewModel.editorDataLive.value!!
        // single fails the test if the template has no toning with id skin, or more than one.
        val toning = data.tonings!!.single { it.id == "skin" }

        val container = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // commitNow attaches the fragment at once so its views exist. The idle that follows runs
        // anything the fragment posted before the grid is searched.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ToningFragment2.newInstance(toning)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment's layout is not known to the test, so its list is found by searching the
        // content view.
        val grid = findRecycler(container)!!
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, grid.measuredHeight)
        // cell 0 is "none", then the toning's colours: pick the second ("dark")
        grid.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Runs the work posted by the click, so the choice is stored in viewModel.tonings before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val picked = viewModel.tonings.value!!["skin"]!!
        assertEquals("dark", picked.id)

        val face = data.layers.single { it.id == "face" }.components.first()
        // Reads the face image over HTTP from the URL the template gives; use closes the stream
        // after decoding.
        val source = URL(face.imageUrl).openStream().use { BitmapFactory.decodeStream(it) }
        val toned = ToningRenderer.applyToning(source, picked)
        // A width of 512 makes (256, 256) the centre pixel sampled below.
        assertEquals(512, toned.width)
        // inside the drawn shape the colour lies on the black..#8D5524 gradient; outside stays transparent
        val inside = toned.getPixel(256, 256)
        assertEquals(255, Color.alpha(inside))
        // #8D5524 is (141, 85, 36), and any point between black and it is that colour scaled by a
        // factor t, so red >= green >= blue holds. For example t = 0.5 gives about (70, 42, 18).
        assertTrue(Color.red(inside) >= Color.green(inside) && Color.green(inside) >= Color.blue(inside))
        // Red at most 0x8D (141) keeps the colour on the gradient; at least 1 rules out pure
        // black.
        assertTrue(Color.red(inside) in 1..0x8D)
        assertEquals(0, Color.alpha(toned.getPixel(2, 2)))
    }

    /**
     * Returns the first RecyclerView in a depth-first search in child order, including the view
     * itself, or null if there is none under it.
     */
    private fun findRecycler(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findRecycler(view.getChildAt(i))?.let { return it }
        return null
    }
}
