/*
 * Shows an entity's cards in a horizontal list that each holder builds once.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import gallery.MakeCardAdapter
import app.config2.DefaultConfigs as ItemDecorationFactory

class KitMainCard101(itemView: View, fragment: Fragment?) : KitMainCard(itemView, fragment) {

    override fun bindEntity(entity: KitMainCenterEntity) {
        // With no cards, bindEntity leaves the list as it is and builds nothing.
        if (items.isNullOrEmpty()) return
        itemView.findViewById<RecyclerView>(R.id.rv_101).run {
            // A layout manager that is already set marks the list as built. Here return leaves
            // bindEntity itself, because run is inline, so later binds keep the first adapter and
            // its items.
            if (layoutManager != null) {
                return
            }
            val context = itemView.context
            this.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.addItemDecoration(ItemDecorationFactory.create())
            // items was checked non-empty above and only bind sets it, so the non-null assertion
            // holds here.
            this.adapter = MakeCardAdapter(items!!)
        }
    }

}
