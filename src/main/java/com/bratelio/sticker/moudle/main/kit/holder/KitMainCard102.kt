/*
 * A gallery preview card that shows either a permission prompt or a horizontal list of media
 * items, depending on whether gallery permission is granted. refreshPermission runs on bind, on
 * each fragment resume while the card is attached to a window, and after the permission result
 * callback of an NGalleryFragment host. It builds the list only when the state moves from denied
 * to granted, and the hasPermission field tracks that state. See all logs an analytics event and
 * opens the gallery through the fragment's child fragment manager.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import binding.KitMainCard102Binding
import app.gallery.GalleryPermissionRequester
import app.gallery.MediaFilePageSource
import app.kit.gallery.NGalleryFragment
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import events.EventParams
import gallery.GalleryAdapter
import logging.Logger

class KitMainCard102(itemView: View, fragment: Fragment?) :
    KitMainCard(itemView, fragment) {

    /**
     * The last permission state seen by refreshPermission. It starts false, so the first granted
     * check builds the list.
     */
    private var hasPermission = false
    private val kitItems = MediaFilePageSource(8, 0)

    private val binding = KitMainCard102Binding.bind(itemView)

    init {
        // This observer is registered only while itemView is attached to a window, so only cards
        // on screen refresh on resume.
        val observer = object : DefaultLifecycleObserver {

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                Logger.log(tag, "onResume")
                refreshPermission()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                // The observer removes itself when the lifecycle ends, so it is not left
                // registered if the view never detaches.
                owner.lifecycle.removeObserver(this)
                Logger.log(tag, "onDestroy")
            }
        }
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Adding an observer to an already resumed lifecycle replays onResume, so each
                // attach also refreshes permission.
                fragment?.lifecycle?.addObserver(observer)
            }

            override fun onViewDetachedFromWindow(v: View) {
                fragment?.lifecycle?.removeObserver(observer)
            }
        })
    }

    override fun bindEntity(entity: KitMainCenterEntity) {
        binding.tvTitle.text = title
        binding.seeAll.setOnClickListener {
            onSeeAllClick(it)
        }
        binding.btnPermission.setOnClickListener {
            onPermissionClick(it)
        }
        // This runs on every bind, but the list is rebuilt only on a denied-to-granted change.
        refreshPermission()
    }

    // Shows the gallery preview once permission is granted, otherwise the permission prompt
    protected fun refreshPermission() {
        val context: Context = itemView.context
        val hasPermission = GalleryPermissionRequester.hasPermissions(context)
        // Denied then granted builds the list once. Granted then granted again changes nothing.
        // Granted then denied shows the prompt and hides the list, but the old adapter stays on
        // rv102.
        if (hasPermission && !this.hasPermission) {
            with(binding) {
                permissionView.visibility = View.INVISIBLE
                rv102.visibility = View.VISIBLE
            }
            binding.rv102.layoutManager =
                LinearLayoutManager(
                    itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            // Queries a page of 8 items and hands the first component of the result to the
            // adapter.
            binding.rv102.adapter =
                GalleryAdapter(fragment, kitItems.queryMediaPage(8, 0, 0).first)
        } else if (!hasPermission) {
            with(binding) {
                permissionView.visibility = View.VISIBLE
                rv102.visibility = View.INVISIBLE
            }
        }
        // Stored last, so the next call compares against this check.
        this.hasPermission = hasPermission
    }

    private fun onPermissionClick(it: View) {
        // Only an NGalleryFragment host registers a callback, which re-checks permission. For any
        // other fragment, or none, the click does nothing.
        when (val fragment = fragment) {
            is NGalleryFragment -> {
                fragment.setResultCallback {
                    refreshPermission()
                }
            }
        }
    }

    private fun onSeeAllClick(v: View) {
        Analytics.logEvent(
            "Main_Make_SeeAll_Click", EventParams.fromSource("Gallery")
        )
        // If there is no fragment, a null fragment manager is passed on.
        ToolsMakerProcess.CREATOR.create()
            .openGalleryByManager(fragment?.childFragmentManager,"MakeList")
    }

}
