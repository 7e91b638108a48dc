/*
 * Inflates the search layout and finishes right away in onCreate, so this activity closes as soon
 * as it is created.
 */
package com.bratelio.sticker.moudle.search

import android.os.Bundle
import app.activity.BaseActivity
import com.wastickerkit.stickerkit.R

class SearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        finish()
    }

    companion object
}
