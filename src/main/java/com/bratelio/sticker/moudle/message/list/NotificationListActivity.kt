/*
 * Shows the stored user notifications in a RecyclerView under a header titled with the
 * user_notification string. The adapter is built once in onCreate from what the view model
 * returns.
 */
package com.bratelio.sticker.moudle.message.list

import android.os.Bundle
import androidx.activity.viewModels
import app.activity.BaseActivity
import app.binding.NotificationListBinding
import app.notification.ui.NotificationAdapter
import com.wastickerkit.stickerkit.R
import viewmodel.NotificationListViewModel

class NotificationListActivity : BaseActivity() {

    /**
     * viewModels() keeps one view model per screen across configuration changes, so a recreated
     * activity gets the same instance.
     */
    private val viewModel: NotificationListViewModel by viewModels()
    private var binding: NotificationListBinding? = null
    private var adapter: NotificationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewBinding = NotificationListBinding.inflate(layoutInflater)
        binding = viewBinding
        setContentView(viewBinding.root)
        binding?.titleView?.setTitleText(resources.getString(R.string.user_notification))
        // The list is passed in when the adapter is built; nothing else in this activity hands it
        // new data.
        val adapter = NotificationAdapter(viewModel.getNotifications())
        this.adapter = adapter
        binding?.recyclerView?.adapter = adapter
    }
}
