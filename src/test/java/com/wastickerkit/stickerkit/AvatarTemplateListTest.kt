/*
 * Checks that the template list view model's paging data reaches TemplateAdapter and that a tap on
 * a cell reports its template. setUp initializes AppContext and Prefs and starts the test server
 * before the test creates any view model. The test builds its own two-column grid in a bare
 * FragmentActivity and collects pagingData into the adapter on the activity's lifecycle scope. It
 * waits for items, then measures and lays out the grid by hand so the first view holder exists,
 * and clicks it.
 */
package com.wastickerkit.stickerkit

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.avatar.data.Template
import com.wastickerkit.stickerkit.R
import core.AppContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import prefs.Prefs
import template.TemplateAdapter
import template.TemplateListViewModel

/**
 * The avatar template list (the list; TemplateFragment waits for the ad manager and the editor): the template list's view model pages
 * the "dailyTop" templates from the replacement server into TemplateAdapter's grid, and a tap hands the
 * template on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AvatarTemplateListTest {

    @get:Rule
    val backend = PackTestConfig.Backend()

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        Prefs.init(null)
        backend.start()
    }

    @Test
    fun dailyTopTemplatesFillTheGrid() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: Template? = null
        // The click callback only records the tapped template, so the last assertion can check
        // which one was handed on.
        val adapter = TemplateAdapter { picked = it }
        val grid = RecyclerView(activity)
        grid.layoutManager = GridLayoutManager(activity, 2)
        grid.adapter = adapter
        activity.setContentView(grid)
        val viewModel = ViewModelProvider(activity).get(TemplateListViewModel::class.java)
        // submitData suspends, so it runs in a coroutine; collectLatest cancels a submission still
        // running when a newer paging snapshot arrives.
        activity.lifecycleScope.launch { viewModel.pagingData.collectLatest { adapter.submitData(it) } }
        // Once at least one item has arrived, the store is expected to have produced exactly one
        // template.
        PackTestConfig.until { adapter.itemCount > 0 }
        assertEquals(1, adapter.itemCount)
        // Measured at exactly 1080 wide and at most 1920 tall, then laid out, so RecyclerView
        // binds its visible cells; without a layout, findViewHolderForAdapterPosition returns
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        grid.layout(0, 0, 1080, grid.measuredHeight)
        val cell = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Round face", cell.findViewById<TextView>(R.id.name)!!.text.toString())
        cell.performClick()
        assertTrue(picked?.id == "avatar0")
    }
}
