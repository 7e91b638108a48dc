/*
 * Shows TagPacksFragment full screen in a FrameLayout built in code and passes the tag and text
 * extras on as fragment arguments. The container's generated id is saved in onSaveInstanceState
 * and reused when the activity is recreated, so the restored fragment finds its container again.
 */
package com.bratelio.sticker.moudle.main.packs.tag

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.tags.TagPacksFragment

class TagPackActivity : AppCompatActivity() {

    companion object {
        private const val KEY_CONTAINER_ID = "container_id"
    }

    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CONTAINER_ID, containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are required; a missing one makes the !! throw NullPointerException.
        val tag = intent.getStringExtra("tag")!!
        val text = intent.getStringExtra("text")!!
        val container: FrameLayout = FrameLayout(this)
        container.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // The fragment container is referenced by id, so the code-built layout needs one generated
        // at runtime and kept across recreation.
        container.id = savedInstanceState?.getInt(KEY_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        containerId = container.id
        setContentView(container)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it into the same id, and replacing it again would discard that state.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            replace(container.id, TagPacksFragment().apply {
                arguments = Bundle().apply {
                    putString("tag", tag)
                    putString("text", text)
                }
            })
            commit()
        }
    }
}
